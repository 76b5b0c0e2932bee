/*
 * Checks the revocation status of one X.509 certificate over OCSP. The constructors parse the
 * certificate and take the responder URL from its Authority Information Access extension;
 * setSignCert optionally loads a signer certificate and an RSA private key for signed requests.
 * requestOCSP builds the DER request in makeReq, posts it over HTTP and hands the body to
 * parseRes. parseRes verifies the response signature, matches the CertID and nonce, and stores the
 * status, revocation date and reason for the getters. makeReq and parseRes share the issuer
 * certificate, the CertID and the nonce through fields, so a response is only checked against the
 * request from the same requestOCSP call.
 */
package belnenia.pki.pkix;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

import belnenia.crypto.cert.OCSPException;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.crypto.provider.rsa.RSAPublicKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ENUMERATED;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralizedTime;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.ReasonCode;

/**
 * One instance serves one target certificate; each requestOCSP call overwrites the request, the
 * status fields and the shared CertID, nonce and issuer fields.
 */
public class OCSP {
    /**
     * The encoded OCSPRequest set by makeReq; it stays null until requestOCSP has run, which
     * writeTo relies on.
     */
    private ASN1Info ocspReq;
    private X509Certificate cert;
    private X509Certificate signCert;
    private PrivateKey signPriKey;

    /**
     * OCSPResponseStatus values from the OCSP standard, where 4 is not assigned; parseRes stores
     * the received ENUMERATED value as is in ocspResponseCode.
     */
    static final int SUCCESSFUL = 0x00;
    static final int MALFORMEDREQUEST = 0x01;
    static final int INTERNALERROR = 0x02;
    static final int TRYLATER = 0x03;
    static final int SIGREQUIRED = 0x05;
    static final int UNAUTHORIZED = 0x06;

    /**
     * These equal the context tag numbers of the CertStatus CHOICE (good [0], revoked [1], unknown
     * [2]), because parseRes stores that tag number directly.
     */
    public static final int STATUS_GOOD = 0x00;
    public static final int STATUS_REVOKED = 0x01;
    public static final int STATUS_UNKNOWN = 0x02;
    
    /**
     * -1 means no HTTP reply and no parsed response, respectively.
     */
    private int httpStatusCode = -1;
    private int ocspResponseCode = -1;
    /**
     * Starts at 0, the same value as STATUS_GOOD, and changes only when a response carries
     * responseBytes.
     */
    private int certStatus = 0;

    private String ocspUrl;
    private String revokedDate;
    private ReasonCode revokedReason;

    // The CA, CertID and nonce of the last request: parseRes checks the response against them.
    private X509Certificate issuerCert;
    private SEQUENCE request;
    private OctetString nonce;

    public int getResponseStatus() {
        return ocspResponseCode;
    }
    
    public int getCertStatus() {
        return certStatus;
    }

    /**
     * Takes the first access description whose method name is "OCSP" and keeps its location's
     * string form as the URL. It throws OCSPException when the extension is absent, has no
     * descriptions, or has none for OCSP.
     */
    private void getAIA() throws X509ExtensionInitException, OCSPException {
        AuthorityInfoAccess aia = (AuthorityInfoAccess) cert.getExtension(AuthorityInfoAccess.oid);
        if (aia == null) {
            throw new OCSPException("인증서에 AIA 필드가 없습니다");
        }

        AccessDescription[] ads = aia.getDescriptions();
        if (ads == null || ads.length == 0) {
            throw new OCSPException("AIA 필드에 접근 정보가 없습니다");
        }

        int j;
        for (j = 0; j < ads.length; j++) {
            ObjectID method = ads[j].getAccessMethod();
            if (method.getName().equals("OCSP")) {
                break;
            }
        }

        // The loop only ends with j equal to the length when no description matched.
        if (j == ads.length) {
            throw new OCSPException("AIA 에 OCSP URI 가 없습니다");
        }

        GeneralName loc = ads[j].getAccessLocation();
        ocspUrl = loc.getName().toString();
    }

    /**
     * Unsigned requests are the default until setSignCert runs, and revokedReason gets a non-null
     * default before any response is read.
     */
    private void initOCSP() {
        signCert = null;
        signPriKey = null;
        revokedReason = new ReasonCode();
    }

    /**
     * Fails with OCSPException when the certificate has no OCSP URL, so every built instance has
     * ocspUrl set.
     */
    public OCSP(InputStream is) throws IOException, CertificateException, X509ExtensionInitException, OCSPException {
        initOCSP();
        cert = new X509Certificate(is);
        getAIA();
    }

    public OCSP(byte[] certbuf) throws CertificateException, X509ExtensionInitException, OCSPException {
        initOCSP();
        cert = new X509Certificate(certbuf);
        getAIA();
    }

	/**
	 * The arguments are file paths: the signer certificate and a password-protected PKCS#8 private
	 * key, which the cast requires to be RSA. Only requestOCSP with signed set to true uses them.
	 */
	public void setSignCert(String cert, String prikey, String pwd) throws IOException, InvalidKeyException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException {

        FileInputStream is = new FileInputStream(cert);
        signCert = new X509Certificate(is);

        FileInputStream kf = new FileInputStream(prikey);
        EncPrivateKeyInfo user1P8Key = new EncPrivateKeyInfo(kf);
        signPriKey = (RSAPrivateKey) user1P8Key.decrypt(pwd.toCharArray());
        
    }

    /**
     * Same as the path-based version, but reads both the certificate and the encrypted key from
     * byte arrays.
     */
    public void setSignCert(byte[] cert, byte[] prikey, String password) throws InvalidKeyException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException {

        signCert = new X509Certificate(cert);
        EncPrivateKeyInfo user1P8Key = new EncPrivateKeyInfo(prikey);
        signPriKey = (RSAPrivateKey) user1P8Key.decrypt(password.toCharArray());
        
    }

    public String getOCSPURL() {
        return ocspUrl;
    }

    public String getRevokedDate() {
        return revokedDate;
    }

    public ReasonCode getRevokedReason() {
        return revokedReason;
    }

    /**
     * issuer is the path of the issuing CA certificate file. When out_file is non-empty, the
     * request DER is written to out_file and the raw response to out_file plus "_res.ber".
     */
    public void requestOCSP(boolean signed, String issuer, String out_file) throws X509ExtensionException, CertificateException,
            OCSPException, InvalidKeyException, IOException, ASN1Exception, NoSuchProviderException, NoSuchAlgorithmException,
            NullPointerException, SignatureException {

        // Runs first because it sets ocspReq and the issuerCert, request and nonce fields that
        // parseRes checks against.
        makeReq(signed, issuer);

        HttpClient client = new HttpClient();
        PostMethod post = new PostMethod(ocspUrl);

        // Reset so a failure before the server answers leaves -1 rather than the code from an
        // earlier call.
        httpStatusCode = -1;

        try {

            post.setRequestEntity(new InputStreamRequestEntity(new ByteArrayInputStream(ocspReq.toByteArray())));
            post.setRequestHeader("Content-type", "application/ocsp-request");

            client.executeMethod(post);

            httpStatusCode = post.getStatusCode();
            // A non-200 reply throws before the body is read, so nothing is parsed or saved.
            if (httpStatusCode != HttpStatus.SC_OK) {
                throw new OCSPException("HTTP Status Error:" + httpStatusCode);
            }

            byte[] res = post.getResponseBody();
            
            parseRes(res);
            
            // The files are written only after parseRes returned without throwing.
            if (out_file != null && out_file.length() > 0) {
                FileOutputStream fos = new FileOutputStream(out_file);
                fos.write(ocspReq.toByteArray());
                fos.close();

                fos = new FileOutputStream(out_file + "_res.ber");
                fos.write(res);
                fos.close();
            }

        } finally {
            // Runs on success and on any exception, so the HTTP connection is handed back either
            // way.
            post.releaseConnection();
        }
    }

    /**
     * Reads OCSPResponse as SEQUENCE { responseStatus, [0] responseBytes OPTIONAL } and returns
     * the status. When only the status is present, as with error statuses, certStatus, revokedDate
     * and revokedReason keep their previous values.
     */
    private int parseRes(byte[] res) throws ASN1Exception, OCSPException, IOException, NullPointerException, CertificateException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {

        ASN1Info asn = new ASN1Info(res);
        int cnt = asn.countComponents();
        ENUMERATED enresStatus = (ENUMERATED) asn.getComponentAt(0);
        ASN1Info optresBytes = null;
        
        ocspResponseCode = ((Integer) enresStatus.getValue()).intValue();

        if (cnt > 1) {

            optresBytes = new ASN1Info(asn.getComponentAt(1));
            if (optresBytes == null) {
                throw new OCSPException("서버의 응답에 서명값이 없습니다");
            }

            // Index 1 is the [0] wrapper; its first component is ResponseBytes { responseType,
            // response }, and the OCTET STRING at index 1 holds the encoded BasicOCSPResponse.
            ASN1Info resBytes = new ASN1Info(optresBytes.getComponentAt(0));
            OctetString octbasicRes = (OctetString) resBytes.getComponentAt(1);
            if (octbasicRes == null) {
                return ocspResponseCode;
            }

            // BasicOCSPResponse is tbsResponseData, signatureAlgorithm, signature and an optional
            // [0] certs.
            ASN1Info basicRes = new ASN1Info((byte[]) octbasicRes.getValue());
            SEQUENCE resData = (SEQUENCE) basicRes.getComponentAt(0);
            AlgorithmID sigAlg = new AlgorithmID(basicRes.getComponentAt(1));
            BitString sig = (BitString) basicRes.getComponentAt(2);
            // Counts the components of the [0] wrapper; when it is non-zero, its first component
            // is the SEQUENCE of certificates read below.
            int hasCert = basicRes.countComponents() > 3 ? basicRes.getComponentAt(3).countComponents() : 0;

            if (sig != null) {

                Signature s = Signature.getInstance(sigAlg.getOID(), "JeTS");

                byte sb[];
                byte tb[];

                try {
                    sb = (byte[]) sig.getValue();
                    // tb is used as the signed data and sb as the signature bytes; a decoding
                    // failure surfaces as CertificateException.
                    tb = basicRes.getFirstSequence();
                } catch (ASN1Exception e) {
                    throw new CertificateException(e.toString());
                }

                // The response is signed by the CA itself, or by a certificate in it that the CA
                // issued for OCSP signing (RFC 6960 4.2.2.2).
                boolean verified = false;
                if (hasCert > 0) {

                    SEQUENCE certSeq = (SEQUENCE) basicRes.getComponentAt(3).getComponentAt(0);
                    int certCnt = certSeq.countComponents();
                    if (certCnt > 0) {
                        X509Certificate[] certs = new X509Certificate[certCnt];

                        // A certificate is skipped unless it carries the OCSP-signing extended key
                        // usage and its own signature verifies with the CA key. A
                        // SignatureException skips it, while other exceptions from verify
                        // propagate. The first certificate whose key verifies the response ends
                        // the loop.
                        for (int i = 0; i < certCnt; i++) {
                            ASN1Info cert = new ASN1Info(certSeq.getComponentAt(i));
                            certs[i] = new X509Certificate(cert.toByteArray());
                            List eku = certs[i].getExtendedKeyUsage();
                            if (eku == null || !eku.contains("1.3.6.1.5.5.7.3.9"))
                                continue;
                            try {
                                certs[i].verify(issuerCert.getPublicKey());
                            } catch (SignatureException e) {
                                continue;
                            }
                            s.initVerify(certs[i].getPublicKey());
                            s.update(tb);
                            if (s.verify(sb)) {
                                verified = true;
                                break;
                            }
                        }
                    }
                }
                // Also covers responses with no certificates or none that qualified: the CA key
                // itself must then verify tb.
                if (!verified) {
                    s.initVerify(issuerCert.getPublicKey());
                    s.update(tb);
                    verified = s.verify(sb);
                }
                if (!verified) {
                    throw new OCSPException("OCSP서버의 응답 서명 검증 오류 발생!");
                }
            }

            ASN1Info byName = null;
            ASN1Info byKey = null;

            if (resData.getComponentAt(0).getAsn1Type().getTagNumber() == 1) {
                byName = new ASN1Info(resData.getComponentAt(0));
            } else if (resData.getComponentAt(0).getAsn1Type().getTagNumber() == 2) {
                byKey = new ASN1Info(resData.getComponentAt(0));
            }

            GeneralizedTime producedAt = (GeneralizedTime) resData.getComponentAt(1);

            // The code reads the responderID at index 0, producedAt at index 1 and the responses
            // list at index 2, and examines only the first SingleResponse.
            ASN1 sres = resData.getComponentAt(2).getComponentAt(0);
            if (sres == null) {
                throw new OCSPException("서버의 응답에 SingleResponse 필드가 없습니다.");
            }

            ASN1Info singleResps = new ASN1Info(sres);
            // The comparison runs over the DER bytes of indexes 1 to 3. Index 0, the hash
            // algorithm, is not compared.
            ASN1Info certId = new ASN1Info(singleResps.getComponentAt(0));
            // The answer must be about the certificate asked for (issuer name and key hashes, serial).
            for (int i = 1; i < 4; i++) {
                if (!Arrays.equals(DERCoder.encode(certId.getComponentAt(i)), DERCoder.encode(request.getComponentAt(i))))
                    throw new OCSPException("요청한 인증서에 대한 응답이 아닙니다.");
            }
            // A nonce in the response must be the one sent, so an earlier response is not taken again.
            if (resData.countComponents() > 3) {
                // responseExtensions is an explicit [1] wrapper around the Extensions SEQUENCE.
                // The value is taken as the last component so the check works whether or not the
                // optional critical flag is present.
                ASN1 exts = resData.getComponentAt(3).getComponentAt(0);
                for (int i = 0; i < exts.countComponents(); i++) {
                    ASN1 ext = exts.getComponentAt(i);
                    if (ext.getComponentAt(0).equals(new ObjectID("1.3.6.1.5.5.7.48.1.2"))
                            && !nonce.equals(ext.getComponentAt(ext.countComponents() - 1)))
                        throw new OCSPException("응답의 nonce가 요청의 nonce와 다릅니다.");
                }
            }

            // For example, a revoked entry is encoded as [1], giving 1, which equals
            // STATUS_REVOKED.
            certStatus = singleResps.getComponentAt(1).getAsn1Type().getTagNumber();
            if (certStatus == STATUS_REVOKED)
            // revoked
            {
                ASN1Info revokedInfo = new ASN1Info(singleResps.getComponentAt(1));
                // Index 0 of RevokedInfo is revocationTime; its decoded value is kept as a String.
                revokedDate = (String) revokedInfo.getComponentAt(0).getValue();
                // Without the optional reason, the reason is unspecified.
                ENUMERATED reason = revokedInfo.countComponents() > 1 ? (ENUMERATED) revokedInfo.getComponentAt(1).getValue()
                        : new ENUMERATED(ReasonCode.unspecified);
                // For example, an encoded reason of 1 yields ReasonCode(1); without the field,
                // ReasonCode.unspecified is used.
                revokedReason = new ReasonCode(((Integer) reason.getValue()).intValue());
            }
        }
        return ocspResponseCode;
    }

    /**
     * OCSP 요청 메세지 생성
     * 
     * @throws X509ExtensionException
     * @throws CertificateException
     * @throws IOException
     * @throws ASN1Exception
     * @throws OCSPException
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    private void makeReq(boolean signed, String issuer) throws X509ExtensionException, CertificateException, IOException,
        ASN1Exception, OCSPException, NoSuchProviderException, NoSuchAlgorithmException, InvalidKeyException {

        // By nesting, req is the TBSRequest, the variable TBSRequest is its SEQUENCE OF Request,
        // requestList is the single Request, and request is its CertID.
        SEQUENCE req = new SEQUENCE();
        SEQUENCE TBSRequest = new SEQUENCE();
        // Stored in a field because parseRes compares the response's CertID with it.
        request = new SEQUENCE();
        SEQUENCE singleReqAlg = new SEQUENCE();
        SEQUENCE requestList = new SEQUENCE();

        AlgorithmID aid = cert.getSignatureAlgorithm();
        Name isDn = (Name) cert.getIssuerDN();

        OctetString retIsDn = null;
        OctetString retPubKey = null;

        // The CA certificate is read from the given path and kept for response verification; the
        // cast requires an RSA key.
        issuerCert = new X509Certificate(new FileInputStream(issuer));
        RSAPublicKey pubKey = (RSAPublicKey) issuerCert.getPublicKey();
        byte[] issuerPubkey = pubKey.encode();
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA1", "JeTS");
        
        // The issuer name hash is SHA-1 over the DER of the CA subject name, and the key hash is
        // SHA-1 over the encoded CA public key.
        retIsDn = new OctetString ( md.digest( ( (Name) issuerCert.getSubjectDN()).getEncoded() ) );
        md.reset();
        retPubKey = new OctetString ( md.digest( issuerPubkey ) );

        // Declares SHA-1 to match the two digests above.
        request.addComponent(AlgorithmID.sha1.toASN1());
        request.addComponent(retIsDn);
        request.addComponent(retPubKey);
        request.addComponent(new INTEGER(cert.getSerialNumber()));

        requestList.addComponent(request);

        TBSRequest.addComponent(requestList);

        Name dirName = (Name) cert.getSubjectDN();// 요청자 이름으로 subjectDN을 넣는 부분
        ConSpec genName = new ConSpec(GeneralName.directoryName, dirName.toASN1());
        // The requestorName is the checked certificate's subject as a directoryName GeneralName,
        // placed in explicit [1].
        ConSpec reqname = new ConSpec(1, genName);

        SecureRandom r = new SecureRandom();
        // Ten random bytes, kept in a field so parseRes can require the same value back.
        nonce = new OctetString(r.generateSeed(10));

        // The OCSP nonce, acceptable-response-types and basic-response-type identifiers.
        ObjectID nonceid = new ObjectID("1.3.6.1.5.5.7.48.1.2");
        ObjectID acceptableRes = new ObjectID("1.3.6.1.5.5.7.48.1.4");
        ObjectID resoid = new ObjectID("1.3.6.1.5.5.7.48.1.1");

        SEQUENCE reqExtseq = new SEQUENCE();
        SEQUENCE reqExtseqsub = new SEQUENCE();
        reqExtseqsub.addComponent(nonceid);
        reqExtseqsub.addComponent(nonce);
        reqExtseq.addComponent(reqExtseqsub);
        SEQUENCE reqExtbot = new SEQUENCE();
        SEQUENCE tmp = new SEQUENCE();
        tmp.addComponent(resoid);
        ASN1Info asntmp = new ASN1Info(tmp);
        // The acceptable-responses value is the DER of a SEQUENCE holding the basic response OID,
        // wrapped in an OCTET STRING.
        OctetString acceptRes = new OctetString(asntmp.toByteArray());

        reqExtbot.addComponent(acceptableRes);
        reqExtbot.addComponent(acceptRes);
        reqExtseq.addComponent(reqExtbot);
        // Both extensions, nonce first, go into requestExtensions under explicit [2].
        ConSpec reqExt = new ConSpec(2, reqExtseq);

        req.addComponent(reqname);
        req.addComponent(TBSRequest);
        req.addComponent(reqExt);

        if (signed) {

            // The signature covers the DER of req as it stands, before it is wrapped in the outer
            // SEQUENCE.
            ASN1Info asn = new ASN1Info(req);

            if (signCert == null) {
                throw new OCSPException("서명용 인증서가 없습니다.");
            }
            if (signPriKey == null) {
                throw new OCSPException("서명용 개인키가 없습니다.");
            }

            // The algorithm comes from the target certificate's signature algorithm, not the
            // signer's, and the same aid is written into optionalSignature; signPriKey must suit
            // it.
            Signature sig = (Signature) cert.getSignatureAlgorithm().getInstance();
            sig.initSign(signPriKey);

            try {
                sig.update(asn.toByteArray());
                BitString sv = new BitString(sig.sign());

                // optionalSignature is [0] { algorithm, signature, [0] certs }, with the signer
                // certificate followed by the CA certificate.
                SEQUENCE ac = new SEQUENCE();
                SEQUENCE optSig = new SEQUENCE();
                SEQUENCE certificates = new SEQUENCE();
                certificates.addComponent(signCert.toASN1());
                certificates.addComponent(issuerCert.toASN1());
                ConSpec certs = new ConSpec(0, certificates);

                optSig.addComponent(aid.toASN1());
                optSig.addComponent(sv);
                optSig.addComponent(certs);
                ConSpec optS = new ConSpec(0, optSig);

                ASN1Info last = new ASN1Info(req);

                ac.addComponent(last.toASN1());
                ac.addComponent(optS);
                // The OCSPRequest is SEQUENCE { tbsRequest, [0] optionalSignature }.
                ocspReq = new ASN1Info(ac);

            } 
            catch (ASN1Exception e1) {
                // ASN.1 and signing failures are rethrown as CertificateException with the
                // original message.
                throw new CertificateException(e1.getMessage());
            } catch (SignatureException e2) {
                throw new CertificateException(e2.getMessage());
            }
        } else {
            // Unsigned requests are a SEQUENCE holding only the tbsRequest.
            SEQUENCE last = new SEQUENCE();
            last.addComponent(req);
            ocspReq = new ASN1Info(last);
        }
    }

    /**
     * Overwrites the stored code; requestOCSP resets it to -1 on each call.
     */
    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * Writes the request from the last requestOCSP call and needs that call to have run first.
     */
    public void writeTo(OutputStream out) throws IOException {
        ocspReq.writeTo(out);
    }
}
