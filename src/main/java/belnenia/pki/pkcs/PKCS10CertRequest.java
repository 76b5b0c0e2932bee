/*
 * Holds a PKCS#10 certification request that is either parsed from DER input or built from a
 * public key and subject name and then signed. The parsing constructors wrap the input in
 * ASN1Info, and parse() fills the fields from the request-info sequence at component 0. The
 * key-and-name constructor leaves info null until sign() rebuilds the request-info from the
 * fields, signs its encoding and stores the outer sequence {request-info, algorithm, signature
 * bits}. toByteArray, writeTo, getFingerprint, toString and verify all read info, so they need a
 * parsed or signed request. verify checks components 1 and 2 of info against the stored
 * request-info bytes using publicKey.
 */
package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509PublicKeyInfo;

/** PKCS#10 인증서 요청
 * <p>선택사항인 속성들을 포함할 수 있습니다.
 * PKCS#10에 서명, 검증할수 있으며, ASN.1 인코딩된 바이트 배열로 변환 할 수 있습니다.
 */
public class PKCS10CertRequest implements Serializable,CertificateRequest {

    private static final long serialVersionUID = 1L;
    /** ASN.1 인코딩되어 저장된 인증서 요청  */
    private ASN1Info info;
    /** 버전 */
    private int version;
    /** 소유자의 DN */
    private Name subject;
    /** PKCS#10 서명/검증에 사용된 서명 객체 */
    private Signature signature;
    /** PKCS#10 서명시 사용된 알고리즘 ID */
    private AlgorithmID sigAlgId;
    /** 소유자의 공개키 */
    private PublicKey publicKey;
    /** 선택사항인 기타 속성들 */
    private Attribute [] attributes;

    public PKCS10CertRequest(InputStream inputstream)
        throws IOException,PKCSException {
        try {
            info = new ASN1Info(inputstream);
            // info must be assigned before parse(), which reads only from it.
            this.parse();
        }
        catch(ASN1Exception e) {
            // ASN.1 failures are rewrapped as PKCSException carrying only the original exception's
            // text.
            throw new PKCSException(e.toString());
        }
    }

    public PKCS10CertRequest(byte [] info)
        throws PKCSException {
        try {
            this.info = new ASN1Info(info);
            this.parse();
        }
        catch(ASN1Exception e) {
            throw new PKCSException(e.toString());
        }
    }

    /**
     * Only version, key and subject are set here; info, sigAlgId and attributes stay null until
     * sign() or the attribute setters run.
     */
    public PKCS10CertRequest(PublicKey publickey,Name dn)
        throws InvalidKeyException {
        version = 0;
        this.publicKey = publickey;
        this.subject = dn;
    }

    /**
     * Reads the request-info by position: 0 is the version, 1 the subject name, 2 the
     * SubjectPublicKeyInfo and an optional 3 the attribute set.
     */
    private void parse()
        throws PKCSException {
        ASN1 certReqInfo;
        try {
            // ASN.1 Object로 변환
            certReqInfo = info.getComponentAt(0);
            // version number
            version = ((BigInteger) certReqInfo.getComponentAt(0).getValue()).intValue();
            // distinguished name;
           subject = new Name(certReqInfo.getComponentAt(1));
        }
        catch (ASN1Exception e1) {
            throw new PKCSException(e1.toString());
        }
        try {

            // subjectPublicKeyInfo
            publicKey = X509PublicKeyInfo.getPublicKey(
            		certReqInfo.getComponentAt(2));

            // attribute (optional field)
            if(certReqInfo.countComponents() > 3) {
                // A fourth component must carry context tag 0. Its implicit tag is set to Sequence
                // before the value is read, so the tagged content can be taken as a list of
                // Attribute elements.
                ASN1 conSpec = certReqInfo.getComponentAt(3);
                ((ConSpec)conSpec).setImplicitTag(ASN1Type.Sequence);
                if(conSpec.getAsn1Type().getTagNumber() != 0)
                    throw new PKCSException(
                    		conSpec.getAsn1Type().getTagNumber()
                    		+ "는 알 수 없는 ConSpec 태그입니다.");
                ASN1 attrs = (ASN1) conSpec.getValue();
                this.attributes = (Attribute [])
                		SEQUENCE.parse(attrs,Attribute.class);
            }
        }
        catch(ASN1Exception e2) {
            // Every ASN.1 failure in the key or attribute part is reported with the same
            // public-key message.
            throw new PKCSException(
        		"PublicKey를 생성할 수 없습니다: " + e2.toString());
        }
        catch(InvalidKeyException e3) {
            throw new PKCSException(e3.toString());
        }
    }

    /**
     * Builds the request-info from the current fields rather than from info, so attributes added
     * after parsing are included in the next signature. The key's encoded bytes are decoded back
     * into an ASN.1 structure so they nest as a component.
     */
    private ASN1 buildCertReqInfo()
        throws ASN1Exception {
        SEQUENCE certReqInfo = new SEQUENCE();
        // version
        certReqInfo.addComponent(new INTEGER(version));
        // subject
        certReqInfo.addComponent(subject.toASN1());
        // publickey
        certReqInfo.addComponent(DERCoder.decode(publicKey.getEncoded()));
        // attribute (optional)
        if(attributes != null) {
            // A null array omits the field entirely, while an empty array still emits an empty set
            // under tag 0, the same tag parse() accepts.
            certReqInfo.addComponent(new ConSpec(0,new SET(attributes),true));
        }
        return certReqInfo;
    }

    /** 속성을 추가 합니다.
     */
    public void addAttribute(Attribute attribute) {
        // The array grows by one on each call. For example, with 2 attributes a length-3 copy is
        // made and the new one goes at index 2.
        if (attributes == null) {
            attributes = new Attribute[1];
            attributes[0] = attribute;
            return;
        }
        Attribute [] temp = new Attribute[attributes.length + 1];
        System.arraycopy(attributes,0,temp,0,attributes.length);
        // new Attribute
        temp[attributes.length] = attribute;
        // set a temp to the attributes
        attributes = temp;
    }

    /**
     * Stores the given array reference as is. Passing null drops the attribute field from the next
     * sign().
     */
    public void setAttributes(Attribute [] attributes) {
        this.attributes = attributes;
    }

    /**
     * The steps must run in order: build the request-info, init with the key, feed its DER bytes,
     * then assemble the outer sequence. Replacing info discards any previously parsed encoding.
     */
    public void sign(AlgorithmID sigAlgId,PrivateKey key)
        throws SignatureException,InvalidKeyException,NoSuchAlgorithmException {
        this.sigAlgId = sigAlgId;
        signature = (Signature) sigAlgId.getInstance();
        try {
            ASN1 certReqInfo = this.buildCertReqInfo();
            signature.initSign(key);
            signature.update(new ASN1Info(certReqInfo).toByteArray());
            BitString signature = new BitString(this.signature.sign());
            SEQUENCE certReq = new SEQUENCE();
            certReq.addComponent(certReqInfo);
            certReq.addComponent(sigAlgId.toASN1());
            certReq.addComponent(signature);
            info = new ASN1Info(certReq);
        }
        catch (ASN1Exception e) {
            // The ASN.1 cause is not carried into the SignatureException.
            throw new SignatureException("PKCS#10 인증서 요청을 서명할 수 없습니다.");
        }
    }

    /**
     * Overwrites sigAlgId and the signature field with values read from info. It verifies over
     * getFirstSequence(), the stored request-info bytes, not over a rebuilt encoding.
     */
    public boolean verify()
        throws SignatureException {
        BitString signatureValue = null;
        byte [] signature = null;
        byte [] certReq = null;
        try {
            sigAlgId = new AlgorithmID(info.getComponentAt(1));
            this.signature = (Signature) sigAlgId.getInstance();
            signatureValue = (BitString) info.getComponentAt(2);
            signature = (byte []) signatureValue.getValue();
            certReq = info.getFirstSequence();
            this.signature.initVerify(publicKey);
            this.signature.update(certReq);
            return this.signature.verify(signature);
        }
        catch(ASN1Exception e1) {
            throw new SignatureException(e1.getMessage());
        }
        catch(NoSuchAlgorithmException e2) {
            throw new SignatureException(e2.getMessage());
        }
        catch(InvalidKeyException e3) {
            throw new SignatureException(e3.getMessage());
        }
    }

    public byte[] toByteArray() {
        return info.toByteArray();
    }

    public void writeTo(OutputStream out)
        throws IOException {
        info.writeTo(out);
    }

/*
 * 인터페이스 구현부
 */

    public int getVersion() {
        return version;
    }

    public AlgorithmID getSigAlgorithmID() {
        return sigAlgId;
    }

    public Name getSubject() {
        return subject;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public Attribute [] getAttributes() {
        return attributes;
    }

    public byte [] getFingerprint() {
        // The digest is computed by ASN1Info over the current encoding, so it changes after
        // sign().
        return info.getFingerprint();
    }

    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("버전:" + version + "\n");
        if(subject != null)
            ret.append("소유자 DN: " + subject + "\n");
        if(sigAlgId != null)
            ret.append("서명 알고리즘: " + sigAlgId.toString() + "\n");
        if(publicKey != null)
            ret.append("[공개키]\n" + publicKey);
        if(attributes != null) {
            ret.append("[기타 정보]\n");
            for(int i = 0; i < attributes.length; i++) {
                ret.append(attributes[i].toString());
            }
        }
        // Always runs, so toString needs info to be set even when the other fields are null.
        ret.append("Fingerprint: " + JetsUtil.toString(this.getFingerprint())  + "\n");
        return ret.toString();
    }

}
