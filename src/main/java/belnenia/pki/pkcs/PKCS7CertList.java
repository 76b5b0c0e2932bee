package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkix.X509CRL;
import belnenia.pki.pkix.X509Certificate;

/** 인증서와 CRL을 한번에 전송하여 인증서 검증에 필요한 정보 전송
 */
public class PKCS7CertList implements Serializable {

    private static final long serialVersionUID = 1L;

    /** signedData 구조체 */
    private SignedData signedData;

    /** 빈 구조체로 생성 */
    public PKCS7CertList() {
        // Certificates and CRLs are set later, and the content type is pkcs7_data.
        signedData = new SignedData(ObjectID.pkcs7_data);
    }

    /** 스트림에서 읽은 ContentInfo의 SignedData로 생성 */
    public PKCS7CertList(InputStream input)
        throws IOException,PKCSException {
        ContentInfo ci = new ContentInfo(input);
        // The stream must hold a ContentInfo whose content is SignedData, or the cast fails.
        signedData = (SignedData) ci.getContent();
    }

    /**
     * 저장된 인증서 배열 추출
     * @return X509Certificate[]
     */
    public X509Certificate [] getCertificateList() {
        return signedData.getCertificates();
    }

    public X509CRL[] getCRLList() {
        return signedData.getCRLs();
    }

    /**
     * SignedData에 인증서 배열을 저장
     */
    public void setCertificateList(X509Certificate [] certificates) {
        signedData.setCertificates(certificates);
    }

    /**
     * SignedData에 CRL 배열을 저장
     */
    public void setCRLList(X509CRL [] crls) {
        signedData.setCRLs(crls);
    }

    public void writeTo(OutputStream os)
        throws IOException {
        try {
            ContentInfo ci = new ContentInfo(signedData);
            // A new ContentInfo wraps signedData on each write, and PKCSException is rethrown as
            // IOException.
            DERCoder.encodeTo(ci.toASN1(),os);
        }
        catch(PKCSException e) {
            throw new IOException(e.toString());
        }
    }

    public byte [] toByteArray()
        throws PKCSException {
        ContentInfo ci = new ContentInfo(signedData);
        return ci.toByteArray();
    }

    public String toString() {
        return signedData.toString(true);
    }

    /** CMS 구조체에 내포된 SignedData 객체 분석
     * 다른 CMS 구조와는 다르게 Certificate과 CRLs만 포함되어 있기 때문에
     * 다른 작업이 추가적으로 필요 없음.
     */
    private void readObject(ObjectInputStream ois)
        throws ClassNotFoundException, IOException {
        // Reads the DER written by writeObject instead of default fields, so the two methods must
        // keep the same format.
        try {
            ContentInfo ci = new ContentInfo(ois);
            signedData = (SignedData) ci.getContent();
        }
        catch(PKCSException e) {
            throw new IOException(e.toString());
        }
    }

    /** SignedData 구조를 CMS 구조체에 내포해서 객체 직렬화
     * 다른 CMS 구조와는 다르게 Certificate과 CRLs만 포함되어 있기 때문에
     * 다른 작업이 추가적으로 필요 없음.
     */
    private void writeObject(ObjectOutputStream oos)
        throws IOException {
        try {
            // Writes the ContentInfo DER bytes only; defaultWriteObject is not called.
            oos.write(toByteArray());
        }
        catch(PKCSException e) {
            throw new IOException(e.toString());
        }
    }

}
