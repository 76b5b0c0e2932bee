/*
 * Represents an X.509 certificate that is either decoded from DER input or assembled through
 * setters and then signed. Decoding stores the whole certificate in info, and parseFields copies
 * the TBS part into tbsInfo and the individual fields. Building goes the other way: the setters
 * fill the fields, buildTBSCertificate checks them and assembles tbsInfo, and sign wraps tbsInfo,
 * the algorithm and the signature into info. Field getters read the parsed values, while
 * getSignature, verify, getEncoded, toASN1, writeTo and getFingerprint read info, so they reflect
 * only a decoded or signed certificate. getVID and VerifyIDN check an identity number against the
 * VID in SubjectAltName by double hashing.
 */
package belnenia.pki.x509;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Enumeration;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AVA;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.KisaName;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PrintableString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.VirtualID;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.exts.KeyUsage;

public class X509Certificate extends java.security.cert.X509Certificate implements ASN1Structure, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Whole certificate as a SEQUENCE of TBS part, signature algorithm and signature value. Being
     * transient, it is null after Java deserialization, as is tbsInfo.
     */
    private transient ASN1Info info;
    /**
     * TBS part, set by parseFields when decoding or by buildTBSCertificate when signing.
     */
    private transient ASN1Info tbsInfo;

    /**
     * Certificate version as 1, 2 or 3, not the encoded value, which is one less.
     */
    private int version = 1;
    private BigInteger serialNumber;
    private Signature sigEngine;
    private AlgorithmID sigAlg;
    private Name issuerName;
    private ChoiceOfTime notBefore, notAfter;
    private Name subjectName;
    private PublicKey publicKey;
    private BigInteger issuerUID, subjectUID;
    private X509Extensions extensions;
    /**
     * Set as a side effect of getVID and read by VerifyIDN to pick the digest.
     */
    private AlgorithmID vidHashOID;


    public X509Certificate() {
        // Starts with an empty structure so the certificate can be filled through setters and
        // later signed.
        info = new ASN1Info();
    }


    public X509Certificate(InputStream is) throws IOException, CertificateException {
        // Parsing and error wrapping are done by decode(InputStream).
        decode(is);
    }


    public X509Certificate(byte[] encoded) throws CertificateException {
        try {
            // ASN.1 and extension errors are both rethrown as CertificateException carrying the
            // original toString text.
            info = new ASN1Info(encoded);
            if (info != null) {
                parseFields();
            }
        } catch (ASN1Exception asn1Ex) {
            throw new CertificateException(asn1Ex.toString());
        } catch (X509ExtensionException extEx) {
            throw new CertificateException(extEx.toString());
        }
    }


    /**
     * SubjectAltName 확장필드를 반환한다. 확장필드가 없으면 <code>null</code>을 반환한다.
     *
     * @return SubjectAltName 확장필드
     * @throws X509ExtensionInitException
     * @throws ASN1Exception
     */
    public belnenia.pki.x509.exts.SubjectAltName getSubjectAltName() throws X509ExtensionInitException, ASN1Exception {
        // Returns null when the certificate has no extensions or no SubjectAltName.
        return (belnenia.pki.x509.exts.SubjectAltName) this.getExtension(belnenia.pki.x509.exts.SubjectAltName.oid);
    }

    /**
     * SubjectAltName 확장필드에서 VID 값을 추출한다.
     *
     * @return VID 값
     * @throws ASN1Exception          VID 정보를 해석할 수 없는 경우
     * @throws X509ExtensionException SubjectAltName 또는 VID 정보가 없는 경우
     */
    public byte[] getVID() throws ASN1Exception, X509ExtensionException {
        Enumeration e;
        belnenia.pki.x509.exts.SubjectAltName san;
        GeneralName gn;
        VirtualID vid;
        AVA ava;
        KisaName kisa;

        byte[] buf = null;
        // A certificate without an extension container also yields null here, so both cases end in
        // the same exception.
        san = (belnenia.pki.x509.exts.SubjectAltName) getExtension(belnenia.pki.x509.exts.SubjectAltName.oid);

        if (san == null) {
            throw new X509ExtensionException("SubjectAltName 정보가 없습니다.");
        }

        // Every GeneralName is cast to KisaName and its value to VirtualID. If there are several
        // names, the VID and hash algorithm of the last one win. If there are none, the method
        // returns null.
        e = san.getNames().getNames();
        while (e.hasMoreElements()) {
            gn = (GeneralName) e.nextElement();
            kisa = (KisaName) gn.getName();
            ava = kisa.getInfo();
            vid = (VirtualID) ava.getValue();
            // Recorded here so that VerifyIDN can hash with the same algorithm that produced this
            // VID.
            vidHashOID = vid.getHashAlg();
            buf = vid.getVirtualID();
            if (buf == null) throw new X509ExtensionException("VID 정보가 없습니다");
        }
        return buf;
    }

    /**
     * 주어진 ASN.1 객체로부터 인증서를 복원한다.
     */
    public void decode(ASN1 asn1) throws ASN1Exception {
        // Any failure while parsing, including certificate and extension errors, is rewrapped as
        // ASN1Exception with the original text.
        this.info = new ASN1Info(asn1);
        try {
            if (info != null) {
                parseFields();
            }
        } catch (Exception ex) {
            throw new ASN1Exception(ex.toString());
        }
    }

    public void decode(InputStream is) throws IOException, CertificateException {
        try {
            // Reads a single DER structure from the stream and parses it the same way as the
            // byte-array constructor.
            if ((info = new ASN1Info(is)) != null) {
                parseFields();
            }
        } catch (ASN1Exception asn1Ex) {
            throw new CertificateException(asn1Ex.toString());
        } catch (X509ExtensionException extEx) {
            throw new CertificateException(extEx.toString());
        }
    }

    /**
     * 주어진 IDN과 난수로 계산한 이중 해시값이 인증서의 VID와 일치하는지 확인한다.
     *
     * @param IDN 확인할 IDN
     * @param rn  난수
     * @return 일치하면 true, 그렇지 않으면 false
     * @throws X509ExtensionException 인증서에 SubjectAltName 또는 VID 정보가 없는 경우
     * @throws ASN1Exception          VID 정보를 해석할 수 없는 경우
     */
    public boolean VerifyIDN(String IDN, byte[] rn) throws X509ExtensionException, ASN1Exception, NoSuchAlgorithmException {
        // IDN과 난수로 구성된 SEQUENCE 생성
        SEQUENCE com = new SEQUENCE();
        // The two values are DER-encoded together as SEQUENCE { PrintableString IDN, BIT STRING rn
        // }, and that encoding is the input to the first hash.
        PrintableString myIDN = new PrintableString(IDN);
        BitString rand = new BitString(rn);

        com.addComponent(myIDN);
        com.addComponent(rand);
        ASN1Info asn = new ASN1Info(com);

        // 인증서의 VID 추출
        byte[] myVID = getVID();

        // VID의 해시 알고리즘으로 이중 해시 계산
        MessageDigest sha;
        // vidHashOID is only valid because getVID ran just above, and its name must be one
        // MessageDigest accepts.
        sha = MessageDigest.getInstance(vidHashOID.getName());
        byte[] firstHash = sha.digest(asn.toByteArray());
        sha.reset();
        // The VID is expected to equal H(H(DER(SEQUENCE))), with the same digest applied both
        // times.
        byte[] secondHash = sha.digest(firstHash);

        // VID와 비교
        for (int i = 0; i < secondHash.length; i++) {
            // Only the first digest-length bytes of the VID are compared, and the loop returns
            // false at the first mismatch. For example, with a 32-byte digest, byte 0 differing
            // ends the check at once.
            if (secondHash[i] != myVID[i]) return false;
        }
        return true;
    }

    /****************************************************
     * java.security.cert.Certificate
     ***************************************************/


    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        // Checks against the current system time.
        checkValidity(new Date());
    }


    public void checkValidity(Date d) throws CertificateExpiredException, CertificateNotYetValidException {
        // Both bounds are inclusive because before and after are strict, so a date exactly equal
        // to notBefore or notAfter passes. Both times must already be set.
        if (d.before(notBefore.getDate())) {
            throw new CertificateNotYetValidException();
        }
        if (d.after(notAfter.getDate())) {
            throw new CertificateExpiredException();
        }
    }


    /**
     * Returns -1 when there are no extensions, no BasicConstraints, or any error reading it.
     * Otherwise it returns the extension's getPLC value.
     */
    public int getBasicConstraints() {
        belnenia.pki.x509.exts.BasicConstraints bcs;

        if (extensions == null) {
            return -1;
        }

        try {
            bcs = (belnenia.pki.x509.exts.BasicConstraints) extensions.getExtension(belnenia.pki.x509.exts.BasicConstraints.oid);
            if (bcs == null) {
                return -1;
            }
            return bcs.getPLC();
        } catch (Exception ex) {
            return -1;
        }
    }


    public Principal getIssuerDN() {
        return issuerName;
    }


    public boolean[] getIssuerUniqueID() {
        if (issuerUID == null) {
            return null;
        }
        // toString(2) drops leading zero bits, so stored bytes 00000101 come back as [true, false,
        // true] of length 3, not 8.
        String uid = issuerUID.toString(2);
        return toBooleans(uid);
    }


    /**
     * Returns null both when no KeyUsage is present and when reading it fails, so callers cannot
     * tell the two apart.
     */
    public boolean[] getKeyUsage() {
        KeyUsage u;

        if (extensions == null) {
            return null;
        }

        try {
            u = (KeyUsage) extensions.getExtension(KeyUsage.oid);
            if (u == null) {
                return null;
            }
            return u.toBooleans();
        } catch (Exception ex) {
            return null;
        }
    }


    public Date getNotAfter() {
        // Throws NullPointerException if no end time was decoded or set.
        return notAfter.getDate();
    }


    public Date getNotBefore() {
        return notBefore.getDate();
    }


    public BigInteger getSerialNumber() {
        return serialNumber;
    }


    public String getSigAlgName() {
        // sigAlg is filled by parsing or by sign, and is null on a freshly built certificate until
        // then.
        return sigAlg.getName();
    }


    public String getSigAlgOID() {
        return sigAlg.getOID();
    }


    public byte[] getSigAlgParams() {
        try {
            // Re-encodes the parameters as standalone DER. Returns null when the algorithm carries
            // none, and turns encoding errors into unchecked exceptions.
            ASN1 asn1 = sigAlg.getParameter();
            if (asn1 == null) return null;
            else return (new ASN1Info(asn1)).toByteArray();
        } catch (ASN1Exception ae) {
            throw new RuntimeException(ae.toString());
        }
    }


    public byte[] getSignature() {
        BitString sigBits;

        try {
            // Component 2 of the outer SEQUENCE is the signature BIT STRING, so this only works
            // after decoding or sign.
            sigBits = (BitString) info.getComponentAt(2);
            return (byte[]) sigBits.getValue();
        } catch (ASN1Exception ae) {
            throw new RuntimeException(ae.toString());
        }
    }


    public Principal getSubjectDN() {
        return subjectName;
    }


    public boolean[] getSubjectUniqueID() {
        if (subjectUID == null) {
            return null;
        }
        String uid = subjectUID.toString(2);
        return toBooleans(uid);
    }


    public byte[] getTBSCertificate() throws CertificateEncodingException {
        try {
            // When info is present, it returns the TBS bytes exactly as held there. The fields are
            // rebuilt only when info is null, as after deserialization.
            if (info != null) {
                return info.getFirstSequence();
            } else {
                buildTBSCertificate();
                return tbsInfo.toByteArray();
            }
        } catch (ASN1Exception ae) {
            throw new CertificateEncodingException(ae.toString());
        }
    }


    public int getVersion() {
        return version;
    }


    public byte[] getEncoded() throws CertificateEncodingException {
        // The encoding comes from info, so an unsigned, newly built certificate has none.
        return toByteArray();
    }


    /**
     * 주어진 서명 알고리즘과 개인키로 <code>this</code> 인증서를 전자서명하여 유효한 인증서로 만든다.
     * 서명 알고리즘을 제외한 필드 값들은 이전에 적절히 설정되어 있어야 한다.
     * 
     * @param sigAlg
     * @param privateKey
     * @throws CertificateException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public void sign(AlgorithmID sigAlg, PrivateKey privateKey) throws CertificateException, InvalidKeyException, NoSuchAlgorithmException {

        // sigAlg must be assigned before buildTBSCertificate, because the TBS structure embeds the signature
        // algorithm.
        this.sigAlg = sigAlg;
        // getInstance is expected to yield a java.security.Signature for this algorithm, and a
        // ClassCastException follows if it does not.
        this.sigEngine = (Signature) this.sigAlg.getInstance();

        // Fails with CertificateEncodingException, a CertificateException, if a required field is
        // missing. It may also raise version to 2 or 3.
        buildTBSCertificate();

        sigEngine.initSign(privateKey);
        try {
            // The signature covers exactly the DER of the TBS SEQUENCE just built, and that same
            // structure is embedded below, so verify sees the same bytes.
            sigEngine.update(tbsInfo.toByteArray());
            BitString sigValue = new BitString(sigEngine.sign());

            SEQUENCE cert = new SEQUENCE();
            cert.addComponent(tbsInfo.toASN1());
            cert.addComponent(this.sigAlg.toASN1());
            cert.addComponent(sigValue);

            // Replacing info makes getEncoded, getSignature and verify reflect the newly signed
            // certificate.
            info = new ASN1Info(cert);
        } catch (ASN1Exception ae) {
            throw new CertificateException(ae.getMessage());
        } catch (SignatureException se) {
            throw new CertificateException(se.getMessage());
        }
    }


    public void verify() throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        // Uses the certificate's own public key, so this succeeds only when the certificate signed
        // itself.
        verify(publicKey);
    }


    public void verify(PublicKey key, String provider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        if (provider == null) {
            // The engine is looked up by the algorithm's OID string, so the provider must register
            // that OID as an alias. A null provider falls back to a fixed provider name.
            sigEngine = Signature.getInstance(sigAlg.getOID(), "JeTS");
        } else {
            sigEngine = Signature.getInstance(sigAlg.getOID(), provider);
        }
        BitString sigValue;
        byte[] sig, tbs;

        try {
            sigValue = (BitString) info.getComponentAt(2);
            sig = (byte[]) sigValue.getValue();
            // Verification runs over the TBS bytes as stored in info, not over a rebuild from the
            // current field values.
            tbs = info.getFirstSequence();
        } catch (ASN1Exception ae) {
            throw new CertificateException(ae.toString());
        }

        sigEngine.initVerify(key);
        sigEngine.update(tbs);

        // A mismatch is reported as SignatureException rather than a boolean result.
        if (!sigEngine.verify(sig)) throw new SignatureException("서명 검증 오류 발생!");
    }


    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        verify(key, (String) null);
    }


    // end java.security.cert.Certificate

    /****************************************************
     * ASN1Structure
     ***************************************************/


    public ASN1 toASN1() {
        // These three methods serialize info, so a certificate built with setters has nothing
        // meaningful to give until sign has run.
        return info.toASN1();
    }


    public byte[] toByteArray() {
        return info.toByteArray();
    }


    public void writeTo(OutputStream os) throws IOException {
        info.writeTo(os);
    }

    // end ASN1Structure

    /****************************************************
     * X.509 Certificate specific methods
     ***************************************************/


	/**
     * 인증서의 일련번호를 주어진 정수로 설정한다.
     * 
     * @param serialNumber
     */

    public void setSerialNumber(BigInteger serialNumber) {
        // Stored as given. A null value is rejected only when the certificate is built.
        this.serialNumber = serialNumber;
    }


    /**
     * 인증서의 발급자를 주어진 객체로 설정한다.
     * <p>
     * 발급자는 <code>belnenia.pki.asn1.Name</code> 객체이다.
     * </p>
     * 
     * @param issuer 발급자
     * @throws IllegalArgumentException 발급자가 <code>belnenia.pki.asn1.Name</code> 객체가 아닌 경우
     */

    public void setIssuerDN(Principal issuer) throws IllegalArgumentException {
        try {
            // A null issuer passes this cast. The missing field is only reported later, when buildTBSCertificate
            // runs.
            this.issuerName = (Name) issuer;
        } catch (Exception ex) {
            throw new IllegalArgumentException("발급자가 Name의 인스턴스가 아닙니다.");
        }
    }


    /**
     * 인증서의 유효기간 시작시각을 주어진 객체로 설정한다.
     * <p>
     * 인증서의 유효기간 시작시각은 <code>belnenia.pki.asn1.ChoiceOfTime</code> 객체이다.
     * </p>
     * 
     * @param notBeforeDate 유효기간 시작시각
     */

    public void setValidNotBefore(Date notBeforeDate) {
        // Wraps the date in the ASN.1 time choice used both for encoding and by checkValidity.
        notBefore = new ChoiceOfTime(notBeforeDate);
    }


    /**
     * 인증서의 유효기간 종료시각을 주어진 객체로 설정한다.
     * <p>
     * 인증서의 유효기간 종료시각은 <code>belnenia.pki.asn1.ChoiceOfTime</code> 객체이다.
     * </p>
     * 
     * @param notAfterDate 유효기간 종료시각
     */

    public void setValidNotAfter(Date notAfterDate) {
        this.notAfter = new ChoiceOfTime(notAfterDate);
    }


    /**
     * 인증서의 소유자를 주어진 객체로 설정한다.
     * <p>
     * 소유자는 <code>belnenia.pki.asn1.Name</code> 객체이다.
     * </p>
     * 
     * @param subject 인증서의 소유자
     * @throws IllegalArgumentException 소유자가 <code>belnenia.pki.asn1.Name</code> 객체가 아닌 경우
     */

    public void setSubjectDN(Principal subject) throws IllegalArgumentException {
        try {
            // A null subject passes this cast. The missing field is only reported later, when buildTBSCertificate
            // runs.
            this.subjectName = (Name) subject;
        } catch (Exception ex) {
            throw new IllegalArgumentException("소유자가 Name의 인스턴스가 아닙니다.");
        }
    }


    /**
     * 인증서의 공개키를 주어진 객체로 설정한다.
     * <p>
     * 공개키는 <code>java.security.PublicKey</code> 객체이다.
     * </p>
     * 
     * @param publicKey 인증서의 공개키
     * @throws InvalidKeyException
     */

    public void setPublicKey(PublicKey publicKey) throws InvalidKeyException {
        // Stored without checking. buildTBSCertificate later DER-decodes getEncoded() of this key
        // as the SubjectPublicKeyInfo.
        this.publicKey = publicKey;
    }


    /**
     * 인증서의 발급자 고유식별자를 주어진 부울 배열로 설정한다.
     * <p>
     * 부울 배열은 발급자 고유식별자를 구성하는 '0' 또는 '1' 값으로 변환한 값이다.
     * </p>
     * 
     * @param uid 발급자 고유식별자
     */

    public void setIssuerUniqueID(boolean[] uid) {
        // The flags are read as a big-endian binary number, for example [false, true, true] to
        // "011" to 3, so leading false flags are lost. An empty array gives an empty string, which
        // BigInteger rejects with NumberFormatException.
        issuerUID = new BigInteger(toBinaryString(uid), 2);
    }


    /**
     * 인증서의 소유자 고유식별자를 주어진 부울 배열로 설정한다.
     * <p>
     * 부울 배열은 소유자 고유식별자를 구성하는 '0' 또는 '1' 값으로 변환한 값이다.
     * </p>
     * 
     * @param uid 소유자 고유식별자
     */

    public void setSubjectUniqueID(boolean[] uid) {
        subjectUID = new BigInteger(toBinaryString(uid), 2);
    }


    /**
     * 인증서의 서명 알고리즘을 반환한다.
     * 
     * @return 서명 알고리즘
     */

    public AlgorithmID getSignatureAlgorithm() {
        return sigAlg;
    }


    /**
     * 인증서의 공개키를 반환한다.
     * 
     * @return 공개키
     */

    public PublicKey getPublicKey() {
        return publicKey;
    }


    /**
     * 이 인증서의 지문(Fingerprint)을 반환한다.
     * 
     * @return 인증서의 지문
     */

    public byte[] getFingerprint() {
        // Computed from info, so the value changes after sign replaces it.
        return info.getFingerprint();
    }


    public String toString() {
        return toString(false);
    }


    /**
     * Like the next two methods, this returns null rather than an empty result when the
     * certificate has no extension container.
     */
    public java.util.Set getCriticalExtensionOIDs() {
        if (extensions == null) {
            return null;
        }
        return extensions.getCriticalExtensionOIDs();
    }


    public java.util.Set getNonCriticalExtensionOIDs() {
        if (extensions == null) {
            return null;
        }
        return extensions.getNonCriticalExtensionOIDs();
    }


    public byte[] getExtensionValue(String oid) {
        if (extensions == null) {
            return null;
        }
        return extensions.getExtensionValue(oid);
    }


    public void addExtension(X509BasicExtension extension) throws X509ExtensionException {
        if (extensions == null) {
            // The container is created on first use. The version is raised to 3 only when
            // buildTBSCertificate runs.
            extensions = new X509Extensions();
        }
        extensions.addExtension(extension);
    }


    public boolean removeExtension(ObjectID oid) {
        // Returns false when there is no container to remove from.
        if (extensions == null) {
            return false;
        }
        return extensions.removeExtension(oid);
    }


    public void removeAllExtensions() {
        if (extensions != null) {
            extensions.removeAllExtensions();
        }
        // The container is cleared as well as dropped, so buildTBSCertificate will not write a [3] field. The
        // version it already holds is not lowered.
        extensions = null;
    }


    public java.util.Enumeration listExtensions() {
        if (extensions == null) {
            return null;
        }
        // Returns null, not an empty enumeration, when there are no extensions.
        return extensions.listExtensions();
    }


    public boolean hasExtensions() {
        if (extensions == null) {
            return false;
        }
        return extensions.hasExtensions();
    }


    public boolean hasUnsupportedCriticalExtension() {
        if (extensions == null) {
            return false;
        }
        // False when there are no extensions at all, since there is nothing to reject.
        return extensions.hasUnsupportedCriticalExtension();
    }


    public int countExtensions() {
        if (extensions == null) {
            return 0;
        }
        return extensions.countExtensions();
    }


    public X509BasicExtension getExtension(ObjectID oid) throws X509ExtensionInitException {
        if (extensions == null) {
            return null;
        }
        // Returns null when there is no container. Errors while building the extension object from
        // its encoding propagate as X509ExtensionInitException.
        return extensions.getExtension(oid);
    }


    public String toString(boolean verbose) {
        StringBuffer buf = new StringBuffer();

        // Only fields that are set are printed, in TBS order, and the public key text is appended
        // without its own line break.
        buf.append("버전: X.509 v" + version + "\n");
        if (serialNumber != null) {
            buf.append("일련번호: " + serialNumber + "\n");
        }
        if (sigAlg != null) {
            try {
                // A failure to resolve the implementation name escapes as an unchecked exception
                // instead of being skipped.
                buf.append("서명 알고리즘: " + sigAlg.getImplName() + "\n");
            } catch (Exception ex) {
                throw new RuntimeException(ex.toString());
            }
        }
        if (issuerName != null) {
            buf.append("발급자: " + issuerName + "\n");
        }
        if (notBefore != null) {
            buf.append("유효기간 시작시각: " + notBefore + "\n");
        }
        if (notAfter != null) {
            buf.append("유효기간 종료시각: " + notAfter + "\n");
        }
        if (subjectName != null) {
            buf.append("소유자: " + subjectName + "\n");
        }
        if (publicKey != null) {
            buf.append(publicKey.toString());
        }
        if (issuerUID != null) {
            buf.append("발급자 UID: " + issuerUID + "\n");
        }
        if (subjectUID != null) {
            buf.append("소유자 UID: " + subjectUID + "\n");
        }
        buf.append("\n");
        if (extensions != null) {
            if (verbose) {
                // In verbose mode the container's own text is printed. Otherwise only the number
                // of extensions is shown.
                buf.append(extensions);
            } else {
                buf.append("확장필드: " + extensions.countExtensions() + "개\n");
            }
        }
        // The fingerprint comes from info, so the output differs before and after sign.
        buf.append("인증서 Fingerprint: " + JetsUtil.toString(getFingerprint()) + "\n");
       
        return buf.toString();
    }


    /**
     * Splits the TBS SEQUENCE in info into fields. Optional leading and trailing parts are told
     * apart by their context tags.
     */
    private void parseFields() throws X509ExtensionException, CertificateException {
        int pos = 0;
        ASN1 tbsValue, spki = null;
        // This local shadows the field, which is why the assignment below uses this.version.
        BigInteger version;

        try {
            // Component 0 of the certificate SEQUENCE is the TBS part. The algorithm and signature
            // that follow it are read elsewhere directly from info.
            tbsInfo = new ASN1Info(info.getComponentAt(0));
            tbsValue = tbsInfo.getComponentAt(0);
        } catch (ASN1Exception ae) {
            ae.printStackTrace();
            throw new CertificateException(ae.toString());
        }
        // A context-specific first component is the explicit [0] version. Its encoded value is one
        // less than the version, so 2 becomes v3. Its presence shifts every later index by one.
        if (tbsValue.instanceOf(ASN1Type.ConSpec)) {
            version = (BigInteger) ((ASN1) tbsValue.getValue()).getValue();
            this.version = version.intValue() + 1;
            pos++;
        }

        try {
            // For a v3 certificate pos is 1. The serial is then at index 1, then the algorithm,
            // issuer, validity, subject and SPKI at 2 through 6, and optional fields start at 7.
            serialNumber = (BigInteger) tbsInfo.getComponentAt(pos).getValue();
            sigAlg = new AlgorithmID(tbsInfo.getComponentAt(pos + 1));
            issuerName = new Name(tbsInfo.getComponentAt(pos + 2));
            ASN1Info validity = new ASN1Info(tbsInfo.getComponentAt(pos + 3));
            // The validity SEQUENCE holds exactly the start time followed by the end time.
            notBefore = new ChoiceOfTime(validity.getComponentAt(0));
            notAfter = new ChoiceOfTime(validity.getComponentAt(1));
            subjectName = new Name(tbsInfo.getComponentAt(pos + 4));
            spki = tbsInfo.getComponentAt(pos + 5);
            // Every component after the SPKI must be a context-tagged field. Tags 1 and 2 are
            // unique IDs, tag 3 is extensions, and other tags are ignored.
            for (int i = pos + 6; i < tbsInfo.countComponents(); i++) {
                ConSpec field = (ConSpec) tbsInfo.getComponentAt(i);
                if (field.getAsn1Type().getTagNumber() == 1) {
                    // The unique IDs are implicitly tagged, so the content has to be reinterpreted
                    // as a BIT STRING before its bytes can be read.
                    field.setImplicitTag(ASN1Type.BitString);
                    byte[] bits = (byte[]) ((ASN1) field.getValue()).getValue();

                    // Signum 1 treats the bits as an unsigned magnitude. A high first bit
                    // therefore never makes the ID negative.
                    issuerUID = new BigInteger(1, bits);

                } else if (field.getAsn1Type().getTagNumber() == 2) {
                    field.setImplicitTag(ASN1Type.BitString);
                    byte[] bits = (byte[]) ((ASN1) field.getValue()).getValue();

                    subjectUID = new BigInteger(1, bits);

                } else if (field.getAsn1Type().getTagNumber() == 3) {

                    // Extensions are explicitly tagged, so the wrapped value is the extensions
                    // SEQUENCE itself.
                    extensions = new X509Extensions((ASN1) field.getValue());

                }
            }
        } catch (ASN1Exception ae) {
            ae.printStackTrace();
            throw new CertificateException(ae.toString());
        }
        try {
            // The key is decoded last from the SPKI component kept earlier, and key errors become
            // CertificateException.
            publicKey = X509PublicKeyInfo.getPublicKey(spki);
        } catch (InvalidKeyException ie) {
            ie.printStackTrace();
            throw new CertificateException(ie.getMessage());
        }
    }


    /**
     * Builds the TBS SEQUENCE from the current fields into tbsInfo. Required fields are checked in
     * a fixed order, and the first missing one stops the build with its own message.
     */
    private void buildTBSCertificate() throws CertificateEncodingException {
        SEQUENCE tbs = null;

        if (serialNumber == null) {
            throw new CertificateEncodingException("일련번호가 설정되지 않았습니다.");
        }

        if (sigAlg == null) {
            throw new CertificateEncodingException("서명 알고리즘이 설정되지 않았습니다.");
        }

        if (issuerName == null) {
            throw new CertificateEncodingException("발급자가 설정되지 않았습니다.");
        }

        if (notBefore == null) {
            throw new CertificateEncodingException("유효기간 시작시각이 설정되지 않았습니다.");
        }

        if (notAfter == null) {
            throw new CertificateEncodingException("유효기간 종료시각이 설정되지 않았습니다.");
        }

        if (subjectName == null) {
            throw new CertificateEncodingException("소유자가 설정되지 않았습니다.");
        }

        if (publicKey == null) {
            throw new CertificateEncodingException("공개키가 설정되지 않았습니다.");
        }

        // The version is only ever raised here, never lowered. A v3 certificate that lost its UIDs
        // and extensions stays v3.
        if (issuerUID != null || subjectUID != null) {
            version = 2;
        }

        // An empty extension container is dropped so no empty [3] field is written and the version
        // is not raised to 3.
        if (extensions != null) {
            if (extensions.hasExtensions()) {
                version = 3;
            } else {
                extensions = null;
            }
        }

        try {
            tbs = new SEQUENCE();
            if (version > 1) {
                // The version is written as one less. For example, version 3 is encoded as [0]
                // INTEGER 2, and a v1 certificate omits the field entirely.
                tbs.addComponent(new ConSpec(0, new INTEGER(version - 1)));
            }
            tbs.addComponent(new INTEGER(serialNumber));
            tbs.addComponent(sigAlg.toASN1());
            tbs.addComponent(issuerName.toASN1());
            SEQUENCE validity = new SEQUENCE();
            validity.addComponent(notBefore.toASN1());
            validity.addComponent(notAfter.toASN1());
            tbs.addComponent(validity);
            tbs.addComponent(subjectName.toASN1());
            // publicKey.getEncoded() is expected to be a DER SubjectPublicKeyInfo, which is
            // decoded so it can be embedded as a structure.
            tbs.addComponent(DERCoder.decode(publicKey.getEncoded()));

            if (issuerUID != null) {
                // toByteArray is two's complement, so a UID with its top bit set gains a leading
                // zero byte, for example 128 becomes 00 80.
                BitString b = new BitString(issuerUID.toByteArray());
                // Tags 1 and 2 are written in the form that parseFields reads back as implicit BIT
                // STRINGs.
                tbs.addComponent(new ConSpec(1, b, true));
            }
            if (subjectUID != null) {
                BitString b = new BitString(subjectUID.toByteArray());
                tbs.addComponent(new ConSpec(2, b, true));
            }
            if (extensions != null) {
                // Written as a wrapped explicit [3], matching how parseFields unwraps it with
                // getValue.
                tbs.addComponent(new ConSpec(3, extensions.toASN1()));
            }
            tbsInfo = new ASN1Info(tbs);
        } catch (ASN1Exception ae) {
            throw new CertificateEncodingException(ae.getMessage());
        } catch (X509ExtensionException xe) {
            throw new CertificateEncodingException(xe.getMessage());
        }
    }

    /****************************************************
     * private methods
     ***************************************************/


    private boolean[] toBooleans(String s) {
        // Each '1' becomes true and any other character becomes false, keeping string order.
        boolean[] flags = new boolean[s.length()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = s.charAt(i) == '1';
        }
        return flags;
    }


    /**
     * Inverse of toBooleans: true becomes '1' and false becomes '0', in array order.
     */
    private String toBinaryString(boolean[] flags) {
        // Produces the binary string that setIssuerUniqueID and setSubjectUniqueID turn into a
        // number.
        StringBuffer uid = new StringBuffer();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                uid.append('1');
            } else {
                uid.append('0');
            }
        }
        return uid.toString();
    }

    /**
     * BasicConstraints 확장필드를 반환한다.
     *
     * @return BasicConstraints 확장필드
     * @throws X509ExtensionInitException BasicConstraints 확장필드를 초기화할 수 없는 경우
     */
    public belnenia.pki.x509.exts.BasicConstraints getBasicConstraintsExt() throws X509ExtensionInitException {
        // Unlike getBasicConstraints, this returns the extension object itself and lets
        // initialization errors propagate.
        if (extensions == null) {
            return null;
        }
        return (belnenia.pki.x509.exts.BasicConstraints) extensions.getExtension(belnenia.pki.x509.exts.BasicConstraints.oid);
    }

}
