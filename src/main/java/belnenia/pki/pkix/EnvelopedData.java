package belnenia.pki.pkix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;

import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.EncryptedContentInfo;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.exts.SubjectKeyID;

/**
 * EnvelopedData ASN.1<br>
 */
public class EnvelopedData {
    private belnenia.pki.pkcs.EnvelopedData ed;
    private RecipientInfo[] recipients = null;
    private PrivateKey privKey;

    /**
     * ByteArray에서 읽기 위한 생성자
     *
     * @param message DER로 인코딩된 정보
     * @throws PKCSException
     */
    public EnvelopedData(byte[] message)
        throws PKCSException {
        ed = new belnenia.pki.pkcs.EnvelopedData(message);
        recipients = ed.getRecipientInfos();
    }

    /**
     * 스트림에서 읽기 위한 생성자
     *
     * @param is
     * @throws PKCSException
     * @throws IOException
     */
    public EnvelopedData(InputStream is)
        throws PKCSException, IOException {
        ed = new belnenia.pki.pkcs.EnvelopedData(is);
        recipients = ed.getRecipientInfos();
    }

    public EnvelopedData(byte[] content, AlgorithmID algorithm)
        throws NoSuchAlgorithmException {
        ed = new belnenia.pki.pkcs.EnvelopedData(content,
                                                  algorithm == null ?
                                                  AlgorithmID.
                                                  des_EDE3_CBC : algorithm);
    }

    public EnvelopedData(byte[] content, AlgorithmID algorithm, ObjectID oid)
        throws
        NoSuchAlgorithmException {
        ed = new belnenia.pki.pkcs.EnvelopedData(content,
                                                  algorithm == null ?
                                                  AlgorithmID.
                                                  des_EDE3_CBC : algorithm,
                                                  oid);
    }

    public InputStream getInputStream() {
        return ed.getInputStream();
    }

    /**
     * 수신자를 지정한다.<br>
     * @param recpCertPath
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     */
    public void addRecipient(String recpCertPath) throws IOException,
        CertificateException, NoSuchAlgorithmException {
        File f = new File(recpCertPath);
        byte[] buf = new byte[ (int) f.length()];
        FileInputStream fin = new FileInputStream(f);
        fin.read(buf);
        fin.close();

        addRecipient(buf);
    }

    /**
     * 설정된 수신자 정보 배열을 받는다.
     *
     * @return
     */
    public RecipientInfo[] getRecipients() {
        return recipients;
    }

    /**
     * 수신자를 각각 지정한다.
     *
     * @param recipientCert
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     */
    public void addRecipient(byte[] recipientCert) throws CertificateException,
        NoSuchAlgorithmException {
        X509Certificate cert = new X509Certificate(recipientCert);
        if (recipients == null) {
            recipients = new RecipientInfo[1];
        } else {
            recipients = (RecipientInfo[]) JetsUtil.resizeArray(recipients,
                recipients.length + 1);
        }
        recipients[recipients.length - 1] =
            new RecipientInfo(cert, AlgorithmID.rsaEncryption);
    }

    /**
     * 이미 암호화된 수신자 키로 수신자를 지정한다.
     *
     * @param recipientCert 수신자 인증서
     * @param encryptedKey 공개키암호화 된 수신자의 키
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     */
    public void addRecipient(byte[] recipientCert, byte[] encryptedKey)
        throws CertificateException, NoSuchAlgorithmException {
        X509Certificate cert = new X509Certificate(recipientCert);
        if (recipients == null) {
            recipients = new RecipientInfo[1];
        } else {
            recipients = (RecipientInfo[]) JetsUtil.resizeArray(recipients,
                recipients.length + 1);
        }
        recipients[recipients.length - 1] =
            new RecipientInfo(cert, AlgorithmID.rsaEncryption, encryptedKey);
    }

    /**
     * 수신자의 개인키를 설정한다.<br>
     * 파일에서 암호화된 개인키를 읽어 비밀번호로 복호화한다.
     *
     * @param recpKeyPath 개인키 파일 경로
     * @param passwd 비밀번호
     */
    public void setRecipientKey(String recpKeyPath, String passwd) throws
        InvalidKeyException,
        IOException, NoSuchAlgorithmException, GeneralSecurityException,
        NoSuchProviderException {

        FileInputStream userKey = new FileInputStream(recpKeyPath);
        EncPrivateKeyInfo recipientKey = new EncPrivateKeyInfo(userKey);
        userKey.close();

        privKey = recipientKey.decrypt(passwd.toCharArray());
    }

    /**
     * 수신자의 개인키를 설정한다.<br>
     * 수신자의 개인키를 Byte[]형태로 받아서 복호화를 처리
     *
     * @param recpKey
     * @param passwd
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     */
    public void setRecipientKey(byte[] recpKey, String passwd) throws
        InvalidKeyException, NoSuchAlgorithmException,
        GeneralSecurityException, NoSuchProviderException {

        EncPrivateKeyInfo recipientKey = new EncPrivateKeyInfo(recpKey);

        privKey = recipientKey.decrypt(passwd.toCharArray());
    }

    /**
     * 인덱스 값 리턴
     *
     * @param cert_buf
     * @return int 값 (리턴값 : -1 해당수신자없음)
     * @throws PKCSException 수신자 존재하지 않음.
     * @throws CertificateException
     */
    public int findRecipientInfo(byte[] cert_buf) throws PKCSException,
        CertificateException {
        if (cert_buf == null) {
            throw new PKCSException("수신자의 인증서를 설정해 주세요.");
        }
        if (recipients == null) {
            throw new PKCSException("수신자의 정보가 없습니다.");
        }

        X509Certificate cert = new X509Certificate(cert_buf);

        Principal issuer_name = cert.getIssuerDN();
        BigInteger sn = cert.getSerialNumber();

        for (int idx = 0; idx < recipients.length; idx++) {
            RecipientInfo ri = recipients[idx];
            if (ri.getVersion() == 0) {
                IssuerAndSerialNumber isn = ri.getIssuerAndSerialNumber();
                if (isn.getIssuer().equals(issuer_name) &&
                    isn.getSerialNumber().equals(sn)) {
                    return idx;
                }
            } else if (ri.getVersion() == 2) {
                SubjectKeyID skid = ri.getSubjectKeyIdentifier();
                SubjectKeyID s = cert.getSubjectKeyID();
                if (skid.equals(s)) {
                    return idx;
                }
            }
        }
        return -1;
    }

    /**
     * 복호화를 사용할 수신자의 정보를 설정한다.
     *
     * @param cert_buf 수신자의 인증서
     * @param keybuf 수신자의 개인키
     * @param passwd 비밀번호
     * @throws PKCSException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     */
    public void setupCipher(byte[] cert_buf, byte[] keybuf, String passwd) throws
        PKCSException, NoSuchAlgorithmException, InvalidKeyException,
        GeneralSecurityException, NoSuchProviderException {

        EncPrivateKeyInfo recipientKey = new EncPrivateKeyInfo(keybuf);
        privKey = recipientKey.decrypt(passwd.toCharArray());

        int idx = findRecipientInfo(cert_buf);
        if (idx == -1) {
            throw new PKCSException("주어진 인증서에 해당하는 수신자가 없습니다.");
        }
        ed.setupCipher(privKey, idx);
    }

    /**
     * 비밀키를 설정한다.<br>
     * <p>
     * 수신자의 개인키를 받지 않고 비밀키를 직접 설정한다.
     * </p>
     * @param key 비밀키
     */
    public void setupCipher(Key key) throws PKCSException,
        NoSuchAlgorithmException, InvalidKeyException,
        GeneralSecurityException, NoSuchProviderException {
        ed.setupCipher(key);
    }

    /**
     * 비밀키를 설정한다.<br>
     * <p>
     * 수신자의 개인키를 받지 않고 비밀키를 직접 설정한다.
     * </p>
     * @param key 비밀키의 Encoded
     */
    public void setupCipher(byte[] key) throws PKCSException,
        NoSuchAlgorithmException, InvalidKeyException,
        GeneralSecurityException, NoSuchProviderException {
        AlgorithmID encAlgorithm = ed.getEncAlgorithm();
        String algName = null;

        try {
            algName = encAlgorithm.getImplName().split("/")[0];
        } catch (NoSuchAlgorithmException e) {
            throw new PKCSException(e.getMessage());
        }

        SecretKey secretKey = new RawSecretKey(key, algName);
        ed.setupCipher(secretKey);
    }

    /**
     * 암 복호화 된 Content의 byte Array를 가져온다.
     *
     * @return
     */
    public byte[] getContent() {
        return ed.getContent();
    }

    /**
     * EnvelopedData의 버전을 가져온다.
     *
     * @return
     */
    public int getVersion() {
        return ed.getVersion();
    }

    /**
     * 암호화된 컨텐츠 정보를 가져온다.
     *
     * @return
     */
    public EncryptedContentInfo getEncryptedContentInfo() {
        return (EncryptedContentInfo) ed.getEncContentInfo();
    }

    /**
     * EnvelopedData는 EncryptedContentInfo와 RecipientInfo의 집합으로 이루어져 있다.
     * DER 인코딩된 데이터를 가져와 사용한다.<br>
     * @return EnvelopedData
     * @throws PKCSException
     *         RecipientInfo 없을때 발생
     */
    public byte[] envelop() throws ASN1Exception, PKCSException {
        if (recipients == null) {
            throw new PKCSException("수신자의 정보가 설정되지 않았습니다.");
        }
        // Recipients already in ed (read from the message, or added by an earlier call) are not
        // added again.
        for (int i = ed.getRecipientInfos().length; i < recipients.length; i++) {
            ed.addRecipientInfo(recipients[i]);
        }

        ASN1Info asn = new ASN1Info(ed.toASN1());
        return asn.toByteArray();
    }

    /**
     * PKCS#7 ContentInfo의 비밀키를 가져온다.
     *
     * @return RecipientInfo의 비밀키
     */
    public byte[] getSecretKey() {
        return ed.getSecretKey();
    }

    public byte[] getEncryptedKey(int i) throws PKCSException {
        if (recipients == null) {
            throw new PKCSException("수신자의 정보가 설정되지 않았습니다.");
        }
        if ( (i < recipients.length) && (i >= 0)) {
            return recipients[i].getEncryptedKey();
        }
        throw new PKCSException("잘못된 인덱스입니다." + i);
    }

    public byte[] getEncryptedKey(byte[] cert_buf) throws PKCSException,
        CertificateException {
        int idx = findRecipientInfo(cert_buf);
        return getEncryptedKey(idx);
    }

    public AlgorithmID getEncAlgorithm() {
        return ed.getEncAlgorithm();
    }

    public byte[] getIV() {
        ASN1 param = getEncAlgorithm().getParameter();
        if (param == null) {
            return null;
        } else if (param instanceof OctetString) {
            return (byte[]) ( (OctetString) param).getValue();
        } else {
            return null;
        }
    }
}
