/*
 * Builds, parses, signs, sends and verifies OCSP requests around one ASN.1 OCSPRequest held in the
 * inherited asn1_data. Builder methods fetch the TBSRequest through getTbsRequest, change it, and
 * store it back, so calls add to one shared structure. addRequest computes each CertID by hashing
 * the issuer certificate's name and public key, and addExtension appends request-level extensions.
 * sign encodes the TBSRequest as it stands at that moment, so every request, extension and
 * requestor name must be set first; verify re-encodes the current TBSRequest and checks it against
 * the stored signature. send posts the encoded request over HTTP or HTTPS.
 */
package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.ocsp.CertID;
import com.telrenex.asn1comp.ocsp.Request;
import com.telrenex.asn1comp.ocsp.TBSRequest;
import com.telrenex.asn1comp.pkix1explicit88.Certificate;
import com.telrenex.asn1comp.pkix1explicit88.CertificateSerialNumber;
import com.telrenex.asn1comp.pkix1explicit88.Extensions;
import com.telrenex.asn1comp.pkix1implicit88.GeneralName;
import com.telrenex.tsp.client.TSPRegularExpression;
import com.oss.asn1.BitString;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.OctetString;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import belnenia.client.http.HTTPClient;
import belnenia.client.http.HTTPResponse;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.oss.ocsp.exception.OCSPException;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.oss.pkix.Extension;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pki.x509.X509PublicKeyInfo;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * 
 * OCSP 요청 클래스
 *
 */
public class OCSPRequest extends ASNMessageRoot {
	/**
	 * Starts with an empty ASN.1 request; getTbsRequest supplies a TBSRequest on first use.
	 */
	public OCSPRequest() {
		super("com.telrenex.asn1comp.ocsp.OCSPRequest");
		asn1_data = new com.telrenex.asn1comp.ocsp.OCSPRequest();
	}

	/**
	 * Decodes an already-encoded OCSP request, for example one received by a responder, so the
	 * getters and verify can read it.
	 */
	public OCSPRequest(byte[] ocspRequest) throws DecodeFailedException, DecodeNotSupportedException,
			IOException {
		super("com.telrenex.asn1comp.ocsp.OCSPRequest");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.ocsp.OCSPRequest.class.getName(), ocspRequest);
	}

	public OCSPRequest(InputStream ocspRequest) throws DecodeFailedException, DecodeNotSupportedException,
			IOException {
		super("com.telrenex.asn1comp.ocsp.OCSPRequest");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.ocsp.OCSPRequest.class.getName(),
				ocspRequest);
	}

	/**
	 * 
	 * OCSP 요청 개체의 TBSRequest 개체의 requestorName 필드를 설정함.
	 * 
	 * @param cert byte[]
	 *                     X509 인증서 값
	 */
	public void setRequestorName(byte[] cert) throws CertificateException, DecodeFailedException,
			DecodeNotSupportedException, IOException {
		X509Certificate c = new X509Certificate(cert);
		TBSRequest tbsRequest = getTbsRequest();
		// Uses the certificate's subject DN as a directoryName GeneralName. Any requestorName
		// already set is replaced, not added to.
		tbsRequest.setRequestorName(GeneralName.createGeneralNameWithDirectoryName(ASN1Util
				.toOssLibName((Name) c.getSubjectDN())));
		((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).setTbsRequest(tbsRequest);
	}

	/**
	 * 
	 * OCSP 요청 개체를 생성하기 위해서 수신자 인증서에 포함되어야 하는 URI 를 추출함.
	 * 
	 * @param cert
	 *                        byte[] 수신자 인증서 값
	 * @return String OCSP Responders 의 URI
	 */
	public static String getAIA(byte[] cert) throws
			X509ExtensionInitException, OCSPException, CertificateException {
		// Only the certificate's Authority Information Access extension is read; a missing
		// extension, an empty description list and the lack of an OCSP entry each raise a
		// different OCSPException.
		X509Certificate c = new X509Certificate(cert);
		AuthorityInfoAccess aia = (AuthorityInfoAccess) c.getExtension(AuthorityInfoAccess.oid);
		if (aia == null) {
			throw new OCSPException("인증서에 AIA 필드가 없습니다");
		}
		AccessDescription[] ads = aia.getDescriptions();
		if (ads == null || ads.length == 0) {
			throw new OCSPException("AIA 필드에 접근 정보가 없습니다");
		}

		int j;
		// The first access description whose method name is "OCSP" wins. If the loop finishes with
		// no break, j equals ads.length, which the check below treats as not found.
		for (j = 0; j < ads.length; j++) {
			ObjectID method = ads[j].getAccessMethod();
			if (method.getName().equals("OCSP")) {
				break;
			}
		}
		if (j == ads.length) {
			throw new OCSPException("AIA 에 OCSP URI 가 없습니다");
		} else {
			belnenia.pki.asn1.GeneralName loc = ads[j].getAccessLocation();
			// Returns the location's name as text, which send then takes as its URL.
			return loc.getName().toString();
		}
	}

	/**
	 * 
	 * OCSP 요청 대상이 되는 인증서의 CertID 정보를 추가한다. OCSP 요청 개체를 생성하기 위해서는 한 개 이상의 CertID 정보가
	 * TBSRequest 개체에 설정되어야 한다. 요청 대상 인증서의 발급자 DN 으로 발급자 인증서를 조회해서 요청 대상
	 * 인증서에 대한 CertID 정보를 생성하도록 구현하였다.
	 * 
	 * @param cert
	 *                        byte[] 요청 대상 인증서 값
	 * @param hashAid
	 *                        AlgorithmIdentifier 해쉬 알고리즘 ID
	 */
	public void addRequest(byte[] cert, AlgorithmIdentifier hashAid) throws NoSuchAlgorithmException,
			CertificateException, X509ExtensionException, IOException, ASN1Exception {
		X509Certificate c = new X509Certificate(cert);
		// The issuer certificate is not passed in. It is fetched by the issuer DN string through
		// the provider's certificate lookup, so that certificate must already be available there.
		X509Certificate issuerCert = new X509Certificate(JeTS.getCert(c.getIssuerDN().getName()));

		MessageDigest md = MessageDigest.getInstance(AlgorithmIdentifier.getAlgorithmName(hashAid));
		// issuerNameHash covers the DER encoding of the issuer certificate's subject name, which
		// for a matching issuer is the same name as this certificate's issuer field.
		byte[] issuerName = ((Name) issuerCert.getSubjectDN()).getEncoded();
		OctetString issuerNameHash = new OctetString(md.digest(issuerName));

		md = MessageDigest.getInstance(AlgorithmIdentifier.getAlgorithmName(hashAid));
		// issuerKeyHash covers only the subject public key bits, not the whole
		// SubjectPublicKeyInfo with its algorithm identifier.
		byte[] spk = ((X509PublicKeyInfo) issuerCert.getPublicKey()).getSubjectPublicKey();
		OctetString issuerKeyHash = new OctetString(md.digest(spk));

		// The same hash algorithm identifier that produced both hashes is written into the CertID,
		// so a responder can recompute them. The serial number comes from the target certificate,
		// not the issuer.
		CertID certID = new CertID((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) hashAid
				.toAbstractData(), issuerNameHash, issuerKeyHash, new CertificateSerialNumber(c
				.getSerialNumber()));

		TBSRequest tbsRequest = getTbsRequest();
		// A missing list is created here, so the first call starts the list and later calls append
		// to it. Calling twice with the same certificate adds two identical entries.
		TBSRequest.RequestList requestList = tbsRequest.getRequestList();
		if (requestList == null) {
			requestList = new TBSRequest.RequestList();
		}
		Request request = new Request(certID);
		requestList.add(request);
		tbsRequest.setRequestList(requestList);
		((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).setTbsRequest(tbsRequest);
	}

	/**
	 * Returns a fresh, unattached TBSRequest when none exists. Callers must store it back with
	 * setTbsRequest for their changes to persist.
	 */
	private TBSRequest getTbsRequest() {
		TBSRequest tbsRequest = ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).getTbsRequest();
		if (tbsRequest == null) {
			tbsRequest = new TBSRequest();
		}
		return tbsRequest;
	}

	/**
	 * 
	 * 요청 확장을 추가함.
	 * 
	 * @param extension
	 *                        추가할 Extension
	 */
	public void addExtension(Extension extension) {
		TBSRequest tbsRequest = getTbsRequest();
		Extensions extensions = tbsRequest.getRequestExtensions();
		if (extensions == null) {
			extensions = new Extensions();
		}
		// Appends to any request extensions already present. Adding the same extension twice
		// leaves both copies.
		extensions.add((com.telrenex.asn1comp.pkix1explicit88.Extension) extension.toAbstractData());
		tbsRequest.setRequestExtensions(extensions);
		((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).setTbsRequest(tbsRequest);
	}

	/**
	 * Produces the exact bytes that sign signs and verify checks. On a new request this encodes an
	 * empty TBSRequest.
	 */
	public byte[] getTBS() throws EncodeFailedException, EncodeNotSupportedException {
		TBSRequest tbsRequest = getTbsRequest();
		return ASN1Util.encode(tbsRequest);
	}

	/**
	 * 
	 * OCSP 요청 데이터에 대해서 서명을 함.
	 * 
	 * @param sigAid
	 *                        AlgorithmIdentifier <code>signature</code> 필드에 사용될 서명 알고리즘
	 *                        ID
	 * @param signatureCerts
	 *                        X509Certificate[] 서명에 포함할 인증서
	 * @param privateKey
	 *                        byte[] 서명자의 암호화된 개인키 값
	 * @param password
	 *                        String 개인키의 비밀번호
	 */
	public void sign(AlgorithmIdentifier sigAid, X509Certificate[] signatureCerts, byte[] privateKey,
			String password) throws InvalidKeyException, PKCS8KeyDecryptException, SignatureException,
			EncodeFailedException, EncodeNotSupportedException, CertificateException {
		EncPrivateKeyInfo enc = new EncPrivateKeyInfo(privateKey);
		PrivateKey pk;
		try {
			// Any failure while decrypting the PKCS#8 key, such as a wrong password, is rethrown
			// as PKCS8KeyDecryptException with the cause kept.
			pk = enc.decrypt(password.toCharArray());
		} catch (Exception e) {
			throw new PKCS8KeyDecryptException("개인키 복호화 중 오류! " + e.toString(), e);
		}

		Signature sig = null;
		try {
			// The algorithm name comes from sigAid and the provider is fixed by name. The same
			// sigAid is later written into the signature field, so the recorded algorithm matches
			// the one used.
			sig = Signature.getInstance(AlgorithmIdentifier.getAlgorithmName(sigAid), "JeTS");
		} catch (Exception e) {
			throw new SignatureException("서명 생성 오류 : " + e.toString());
		}
		sig.initSign(pk);

		// Signs the TBSRequest as it is now. Any later addRequest, addExtension or
		// setRequestorName makes the stored signature stop matching what verify re-encodes.
		byte[] tbs = getTBS();
		sig.update(tbs);
		// Hands over the raw signature bytes; setOptionalSignature replaces any earlier signature.
		setOptionalSignature(sigAid, signatureCerts, sig.sign());
	}

	public void setOptionalSignature(AlgorithmIdentifier sigAid, X509Certificate[] signatureCerts,
			byte[] signature) throws CertificateException {
		// The raw signature bytes go into a BIT STRING, as the optionalSignature structure
		// expects.
		BitString signatureBitString = new BitString();
		signatureBitString.setValue(signature);
		com.telrenex.asn1comp.ocsp.Signature optionalSignature = new com.telrenex.asn1comp.ocsp.Signature(
				(com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) sigAid.toAbstractData(),
				signatureBitString);

		// A null or empty array leaves the certs field absent, so only the algorithm and signature
		// value are written.
		if (signatureCerts != null && signatureCerts.length > 0) {
			com.telrenex.asn1comp.ocsp.Signature.Certs cs = new com.telrenex.asn1comp.ocsp.Signature.Certs();
			for (int i = 0; i < signatureCerts.length; i++) {
				try {
					// Each certificate is converted by re-decoding its DER encoding into the ASN.1
					// Certificate type. All four decode or encoding failures surface as
					// CertificateException, and the first bad certificate stops the whole call.
					Certificate c = (Certificate) ASN1Util.decode(Certificate.class.getName(),
							signatureCerts[i].getEncoded());
					cs.add(c);
				} catch (DecodeFailedException e) {
					throw new CertificateException("인증서 파싱 오류 : " + e.toString());
				} catch (DecodeNotSupportedException e) {
					throw new CertificateException("인증서 파싱 오류 : " + e.toString());
				} catch (java.security.cert.CertificateEncodingException e) {
					throw new CertificateException("인증서 파싱 오류 : " + e.toString());
				} catch (java.io.IOException e) {
					throw new CertificateException("인증서 파싱 오류 : " + e.toString());
				}
			}
			optionalSignature.setCerts(cs);
		}
		((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).setOptionalSignature(optionalSignature);
	}

	/**
	 * 
	 * OCSP 요청을 생성하고 OCSP Responders 에 요청 데이터를 송신함.
	 * 
	 * @return HTTPResponse
	 */
	public HTTPResponse send(String ocspUrl) throws EncodeFailedException, IOException,
			EncodeNotSupportedException {
		HTTPClient client = new HTTPClient();
		client.setHost(OCSPRegularExpression.getHost(ocspUrl));
		client.setPort(OCSPRegularExpression.getPort(ocspUrl));
		client.setSSL(ocspUrl.matches("^https://.*"));
		String context = TSPRegularExpression.getContext(ocspUrl);
		String contentType = "application/ocsp-request";
		// Posts the DER encoding of the whole request, including any signature, with the standard
		// OCSP request media type.
		return client.send(this.encode(), context, contentType);
	}

	public int getVersion() {
		return ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).getTbsRequest().getVersion()
				.intValue();
	}

	public belnenia.pki.oss.pkix.GeneralName getRequestorName() {
		TBSRequest tbsRequest = ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).getTbsRequest();
		if (tbsRequest.getRequestorName() == null) {
			return null;
		}
		return new belnenia.pki.oss.pkix.GeneralName(tbsRequest.getRequestorName());
	}

	public OCSPCertID[] getReqCerts() {
		TBSRequest tbsRequest = ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).getTbsRequest();
		TBSRequest.RequestList requestList = tbsRequest.getRequestList();
		// The array has one entry per Request, in list order, so index i matches index i of
		// getSingleRequsetExtensions.
		OCSPCertID[] certID = new OCSPCertID[requestList.getSize()];
		for (int i = 0; i < requestList.getSize(); i++) {
			certID[i] = new OCSPCertID(requestList.get(i).getReqCert());
		}
		return certID;
	}

	public belnenia.pki.oss.pkix.Extensions[] getSingleRequsetExtensions() {
		TBSRequest tbsRequest = ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).getTbsRequest();
		TBSRequest.RequestList requestList = tbsRequest.getRequestList();
		belnenia.pki.oss.pkix.Extensions[] extensions = new belnenia.pki.oss.pkix.Extensions[requestList.getSize()];
		for (int i = 0; i < requestList.getSize(); i++) {
			com.telrenex.asn1comp.pkix1explicit88.Extensions extension = requestList.get(i)
					.getSingleRequestExtensions();
			// A request without single-request extensions keeps a null slot, so the array length
			// still equals the request count.
			if (extension == null) {
				extensions[i] = null;
			} else {
				extensions[i] = new belnenia.pki.oss.pkix.Extensions(extension);
			}
		}
		return extensions;
	}

	public belnenia.pki.oss.pkix.Extensions getRequestExtensions() {
		TBSRequest tbsRequest = ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).getTbsRequest();
		com.telrenex.asn1comp.pkix1explicit88.Extensions extensions = tbsRequest.getRequestExtensions();
		// Returns null, not an empty wrapper, when the request carries no request extensions.
		if (extensions == null) return null;
		belnenia.pki.oss.pkix.Extensions results = new belnenia.pki.oss.pkix.Extensions(extensions);
		return results;
	}

	public OCSPSignature getOptionalSignature() {
		com.telrenex.asn1comp.ocsp.Signature signature = ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data)
				.getOptionalSignature();
		if (signature == null) {
			return null;
		}
		return new OCSPSignature(signature);
	}

	public void verify(PublicKey publicKey) throws OCSPException, SignatureException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, EncodeFailedException,
			EncodeNotSupportedException {
		com.telrenex.asn1comp.ocsp.Signature signature = ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data)
				.getOptionalSignature();
		if (signature == null) {
			throw new OCSPException("optionalSignature 가 존재하지 않습니다.");
		}
		// The algorithm is read from the stored signature itself, so the caller supplies only the
		// signer's public key.
		byte[] sigValue = signature.getSignature().byteArrayValue();
		AlgorithmIdentifier sigAid = getOptionalSignature().getSignatureAlgorithm();
		Signature sig = Signature.getInstance(AlgorithmIdentifier.getAlgorithmName(sigAid), "JeTS");
		sig.initVerify(publicKey);

		TBSRequest tbsRequest = ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).getTbsRequest();
		// Re-encodes the TBSRequest the same way getTBS does. A decoded request is checked against
		// its re-encoding, not against the original received bytes.
		byte[] tbs = ASN1Util.encode(tbsRequest);
		sig.update(tbs);
		// A false result becomes a SignatureException. Returning normally means the signature is
		// valid.
		if (sig.verify(sigValue) != true) {
			throw new SignatureException("서명 해쉬값 검증 실패!");
		}
	}
}
