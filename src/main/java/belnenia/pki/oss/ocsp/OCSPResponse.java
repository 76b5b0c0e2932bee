package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.ocsp.BasicOCSPResponse;
import com.telrenex.asn1comp.ocsp.CertID;
import com.telrenex.asn1comp.ocsp.KeyHash;
import com.telrenex.asn1comp.ocsp.OCSP;
import com.telrenex.asn1comp.ocsp.ResponderID;
import com.telrenex.asn1comp.ocsp.ResponseBytes;
import com.telrenex.asn1comp.ocsp.ResponseData;
import com.telrenex.asn1comp.ocsp.SingleResponse;
import com.telrenex.asn1comp.pkix1explicit88.Certificate;
import com.telrenex.asn1comp.pkix1explicit88.Name;
import com.oss.asn1.BitString;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.GeneralizedTime;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;

import belnenia.pki.oss.ocsp.exception.OCSPException;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.oss.pkix.Extensions;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.x509.X509PublicKeyInfo;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * OCSP 응답 관련 함수들
 *
 */
public class OCSPResponse extends ASNMessageRoot {

	/**
	 * SingleResponse entries from add, kept in call order, which becomes the order of the
	 * responses sequence. Stays null until the first addResponse.
	 */
	private ArrayList singleResponses; 
	
	/**
	 * Kept as parsed certificates, so a malformed one fails in addBasicOCSPResponseCert rather
	 * than at signing.
	 */
	private ArrayList certs; 

	/**
	 * There is no setter, so every time conversion here passes true for this flag.
	 */
	private boolean isUTC = true;
	/**
	 * Read when a time is converted. thisUpdate and nextUpdate are converted in add, producedAt
	 * when the ResponseData is built. Set this before the first addResponse so all times share one
	 * form.
	 */
	private boolean includeMiliSecond = true;
	
	/**
	 * OCSPResponse 클래스를 만듭니다.
	 */
	public OCSPResponse() {
		super("com.telrenex.asn1comp.ocsp.OCSPResponse");
		asn1_data = new com.telrenex.asn1comp.ocsp.OCSPResponse();
	}
	
	/**
	 * 디코딩된 OCSPResponse 값을 가지고 만듭니다.
	 * @param ocspResponse	OCSPResponse의 값
	 */
	public OCSPResponse(byte[] ocspResponse) 
		throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.ocsp.OCSPResponse");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.ocsp.OCSPResponse.class.getName(), ocspResponse);
	}

	/**
	 * 디코딩된 OCSPResponse 값을 가지고 만듭니다.
	 * @param ocspResponse	OCSPResponse의 값을 가지고 있는 InputStream 값
	 */
	public OCSPResponse(InputStream ocspResponse) 
		throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.ocsp.OCSPResponse");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.ocsp.OCSPResponse.class.getName(), ocspResponse);
	}

	/**
	 * Returns the encoded tbsResponseData for a signer outside this class. setSignature rebuilds
	 * the data rather than keeping these bytes, so it must get the same producedAt, responderCert,
	 * byKey and extensions.
	 */
	public byte[] makeTbsResponseData(Date producedAt, byte[] responderCert, boolean byKey, Extensions respExtensions)
		throws EncodeFailedException, CertificateException, NoSuchAlgorithmException, 
		NoSuchProviderException, EncodeNotSupportedException {
		return ASN1Util.encode(makeTbsOSSResponseData(producedAt, responderCert, byKey, respExtensions));
	}

	// TIMESTAMP 값에 관하여
	public void setIncludeMiliSecond(boolean includeMiliSecond) {
		this.includeMiliSecond = includeMiliSecond;
	}

	public void setResponseStatus(int status) throws OCSPException {
		// valueOf gives null for a code that is not a defined status. That case throws
		// OCSPException and the current status is left as it was.
		com.telrenex.asn1comp.ocsp.OCSPResponseStatus responseStatus = com.telrenex.asn1comp.ocsp.OCSPResponseStatus.valueOf(status);
		if(responseStatus != null)
			((com.telrenex.asn1comp.ocsp.OCSPResponse)asn1_data).setResponseStatus(responseStatus);
		else
			throw new OCSPException("status\uac00 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. OCSPResponseStatus\uc758 \ud544\ub4dc\ub97c \uc0ac\uc6a9\ud558\uc138\uc694.");
	}

	/**
	 * Certificates are emitted in the order added, and duplicates are kept.
	 */
	public void addBasicOCSPResponseCert(byte[] cert) throws CertificateException {
		if(certs == null)
			certs = new ArrayList();
		X509Certificate c = new X509Certificate(cert);
		certs.add(c);
	}
	
	/**
	 * SingleResponse를 추가합니다. 유연한 데이터 입력을 위하여, 이런 형태를 제공합니다. 
	 */
	public void addResponse(byte[] certId, CertStatus certStatus, 
			AlgorithmIdentifier hashAid, Date thisUpdate, Date nextUpdate,
			Extensions singleExtensions) 
		throws NoSuchAlgorithmException, CertificateException, 
		DecodeFailedException, DecodeNotSupportedException, IOException {
		add(certId, certStatus, hashAid, thisUpdate, nextUpdate, singleExtensions);
	}
	
	public void addResponse(byte[] certId, CertStatus certStatus, 
			AlgorithmIdentifier hashAid, Date thisUpdate)
		throws NoSuchAlgorithmException, CertificateException, 
		DecodeFailedException, DecodeNotSupportedException, IOException {
		add(certId, certStatus, hashAid, thisUpdate, null, null);
	}

	/**
	 * SingleResponse를 내부적으로 저장하고 있습니다.
	 * 여기서 nextUpdate와 extensions는 null을 받을 수 있습니다.
	 * @param certId	SingleResponse의 certID 값입니다.
	 * @param certStatus	SingleResponse의 certStatus
	 * @param hashAid	인증서의 Hash 값을 만든 알고리즘의 정보
	 * @param thisUpdate	thisUpdate 시간
	 * @param nextUpdate	nextUpdate 시간
	 * @param singleExtensions 
	 * @exception NoSuchAlgorithmException
	 * @exception CertificateException
	 * @exception DecodeFailedException certID의 데이터가 올바르게 디코딩되지 않은 경우
	 * @exception DecodeNotSupportedException
	 * @exception IOException
	 */
	private void add(byte[] certId, CertStatus certStatus, 
			AlgorithmIdentifier hashAid, Date thisUpdate, Date nextUpdate,
			Extensions singleExtensions) 
		throws NoSuchAlgorithmException, CertificateException, 
		DecodeFailedException, DecodeNotSupportedException, IOException {
		// Converted with the current includeMiliSecond. A later setIncludeMiliSecond does not
		// change entries already added.
		GeneralizedTime tu = ASN1Util.toOssGeneralizedTime(thisUpdate, isUTC, includeMiliSecond);

		// certId must be an encoded CertID. A malformed value fails here before anything is
		// stored, so singleResponses is unchanged.
		SingleResponse sr = new SingleResponse(
				(CertID)ASN1Util.decode("com.telrenex.asn1comp.ocsp.CertID", certId),
				(com.telrenex.asn1comp.ocsp.CertStatus)certStatus.toAbstractData(), tu);
		// nextUpdate and singleExtensions are optional and stay absent when null.
		if(nextUpdate != null) {
			GeneralizedTime nu = ASN1Util.toOssGeneralizedTime(nextUpdate, isUTC, includeMiliSecond);
			sr.setNextUpdate(nu);
		}
		if(singleExtensions != null)
			sr.setSingleExtensions((com.telrenex.asn1comp.pkix1explicit88.Extensions)singleExtensions.toAbstractData());
		if(singleResponses == null)
			singleResponses = new ArrayList();
		singleResponses.add(sr);
	}

	/**
	 * 단순 정보에 signature 정보를 더해서 OCSPResponse 값을 만듭니다.
	 * 이 메소드는 sign()메소드가 대신 사용하는 메소드입니다.
	 * @param producedAt	producedAt의 시간
	 * @param signAid			서명 생성 Algorithm ID
	 * @param responderCert		응답자의 인증서 바이트 값
	 * @param signature			응답자의 서명 값
	 * @param byKey				응답자의 KeyHash를 사용할 것인가(false인 경우 DN을)
	 * @param extensions		ResponseExtensions 값
	 * */
	public void setSignature(Date producedAt, AlgorithmIdentifier signAid, 
			byte[] responderCert, byte[] signature, boolean byKey, Extensions extensions) 
		throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException, 
		EncodeFailedException, EncodeNotSupportedException {

		BitString sig = new BitString();
		sig.setValue(signature);

		ResponseData tbsResponseData = makeTbsOSSResponseData(producedAt, responderCert, byKey, extensions);
		
		BasicOCSPResponse basic = new BasicOCSPResponse(
				tbsResponseData, (com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier)signAid.toAbstractData(), sig);
		
		// An empty list leaves certs absent rather than encoding an empty sequence.
		if(certs != null && certs.size() > 0) {
			BasicOCSPResponse.Certs responseCerts = new BasicOCSPResponse.Certs();
			for(int i = 0; i < certs.size(); i++) {
				try {
					// Each certificate is re-encoded and decoded into the ASN.1 type. Any failure
					// is reported as CertificateException with the cause's text.
					responseCerts.add((Certificate)ASN1Util.decode(Certificate.class.getName(), ((X509Certificate)certs.get(i)).getEncoded()));
				}
				catch(Exception e) {
					throw new CertificateException("\uc778\uc99d\uc11c \ud30c\uc2f1 \uc624\ub958 : "+e.toString());
				}
			}
			basic.setCerts(responseCerts);
		}

		ObjectIdentifier responseType = OCSP.id_pkix_ocsp_basic;
		// The BasicOCSPResponse is stored as encoded bytes inside an octet string. Readers decode
		// it again through getBasicOCSPResponse.
		OctetString response = new OctetString(
			ASN1Util.encode(basic)
		);
		ResponseBytes responseBytes = new ResponseBytes(responseType, response);

		((com.telrenex.asn1comp.ocsp.OCSPResponse)asn1_data).setResponseBytes(responseBytes);
	}
	
	/**
	 * ResponseData 값을 만듭니다.
	 * @param producedAt	producedAt의 시간
	 * @param responderCert		응답자의 인증서 바이트 값
	 * @param byKey				응답자의 KeyHash를 사용할 것인가(false인 경우 DN을)
	 * @param extensions		ResponseExtensions 값
	 * @exception CertificateException
	 * @exception NoSuchAlgorithmException, NoSuchProviderException
	 * @return OSS의 ResponseData Class
	 */

	private ResponseData makeTbsOSSResponseData(
		Date producedAt, byte[] responderCert, boolean byKey, Extensions extensions) 
		throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
		
		GeneralizedTime pa = ASN1Util.toOssGeneralizedTime(producedAt, isUTC, includeMiliSecond);
		
		X509Certificate responder = new X509Certificate(responderCert);
		
		ResponderID responderID = new ResponderID();
	
		if(byKey) {
			// KeyHash is the SHA-1 of the subjectPublicKey bit string value alone, without the
			// algorithm identifier. findResponderCert hashes the same bytes to match. The JeTS
			// provider must be registered, otherwise NoSuchProviderException.
			MessageDigest md = MessageDigest.getInstance("SHA1", "JeTS");
			byte[] spk = ((X509PublicKeyInfo)responder.getPublicKey()).getSubjectPublicKey();
			responderID.setByKey(new KeyHash(md.digest(spk)));
		}
		else {
			// Any failure reading the subject name surfaces as CertificateException.
			try {
				responderID.setByName(
					(Name)ASN1Util.decode(Name.class.getName(), ((belnenia.pki.asn1.Name)responder.getSubjectDN()).getEncoded())
				);
			}
			catch(Exception e) {
				throw new CertificateException("\uc778\uc99d\uc11c SubjectDN \ud30c\uc2f1 \uc624\ub958 : "+e.toString());
			}
		}
	
		// At least one addResponse must come first, because singleResponses stays null until then.
		ResponseData.Responses responses = new ResponseData.Responses(
			(SingleResponse[])singleResponses.toArray(new SingleResponse[singleResponses.size()])
		);

		ResponseData rd = new ResponseData(responderID, pa, responses);
		if(extensions != null)
			rd.setResponseExtensions((com.telrenex.asn1comp.pkix1explicit88.Extensions)extensions.toAbstractData());

		return rd;
	}

	/**
	 * OCSPResponse를 서명합니다.
	 * @param producedAt	producedAt의 시간
	 * @param signAid			서명 생성 Algorithm ID
	 * @param responderCert		응답자의 인증서 바이트 값
	 * @param privateKey		응답자의 개인키 PKCS#8
	 * @param password			개인키의 password
	 * @param byKey				응답자의 KeyHash를 사용할 것인가(false인 경우 DN을)
	 * @param extensions		ResponseExtensions 값
	 * @exception CertificateException
	 * @exception NoSuchAlgorithmException, NoSuchProviderException
	 * @exception EncodeFailedException
	 * @exception EncodeNotSupportedException
	 * @exception SignatureException
	 * @exception PKCS8KeyDecryptException
	 * */
	public void sign(Date producedAt, AlgorithmIdentifier signAid, 
			byte[] responderCert, byte[] privateKey, String password,
			boolean byKey, Extensions extensions) 
		throws CertificateException, NoSuchAlgorithmException, 
		   NoSuchProviderException, EncodeFailedException, EncodeNotSupportedException, 
		   PKCS8KeyDecryptException, SignatureException {
		
		// Built once here for the signed bytes. setSignature then builds it again from the same
		// arguments, so the embedded tbsResponseData matches the signature only if this object is
		// not changed in between.
		ResponseData tbsResponseData = makeTbsOSSResponseData(producedAt, responderCert, byKey, extensions);
			
		// 개인키를 풀어냅니다. 
		PrivateKey pk = null;
		try {
			EncPrivateKeyInfo enc = new belnenia.pki.pkcs.EncPrivateKeyInfo(privateKey);
			// Every failure in this block becomes PKCS8KeyDecryptException with its cause,
			// including a wrong password and a null password.
			pk = enc.decrypt(password.toCharArray());
		}
		catch(Exception e) {
			throw new PKCS8KeyDecryptException(
				"\uac1c\uc778\ud0a4 \ud30c\uc2f1/\ube44\ubc00\ubc88\ud638 \uc624\ub958 :"+e.toString(), e
			);
		}
		// 서명을 합니다.
		Signature sig = null;
		try {
			sig = Signature.getInstance(AlgorithmIdentifier.getAlgorithmName(signAid), "JeTS");
			sig.initSign(pk);
			sig.update(ASN1Util.encode(tbsResponseData));
			// 서명 내역을 새팅합니다.
			setSignature(producedAt, signAid, responderCert, sig.sign(), byKey, extensions);
		}
		catch(CertificateException e) {
			// CertificateException from setSignature passes through unchanged. JCA failures become
			// SignatureException carrying only the message text, without the cause. Encode
			// exceptions propagate as declared.
			throw e;
		}
		catch(NoSuchAlgorithmException e) {
			throw new SignatureException("\uc11c\uba85\uc911 \uc624\ub958 : "+e.toString());
		}
		catch(NoSuchProviderException e) {
			throw new SignatureException("\uc11c\uba85\uc911 \uc624\ub958 : "+e.toString());
		}
		catch(InvalidKeyException e) {
			throw new SignatureException("\uc11c\uba85\uc911 \uc624\ub958 : "+e.toString());
		}
		catch(SignatureException e) {
			throw new SignatureException("\uc11c\uba85\uc911 \uc624\ub958 : "+e.toString());
		}
	}


	public int getResponseStatus() {
		// The enumerated status is narrowed from long to int.
		return (int)((com.telrenex.asn1comp.ocsp.OCSPResponse)asn1_data).getResponseStatus().longValue();
	}

    /**
     * 모든 CertStatus를 가져옵니다.
     * 
     * @return  CertStatus값
     * @exception DecodeFailedException
     * @exception DecodeNotSupportedException
     * @exception IOException
     */
    public CertStatus[] getCertStatus() throws DecodeFailedException, DecodeNotSupportedException, IOException {
        // One entry per SingleResponse, in encoded order.
        OCSPResponseData res = getResponseData();
        OCSPSingleResponse[] singleResponses = res.getResponses();
        CertStatus[] certStatus = new CertStatus[singleResponses.length];
        
        for(int i = 0; i < singleResponses.length; i++) {
            certStatus[i] = singleResponses[i].getCertStatus();
        }
        return certStatus;
    }
	
    /**
     * OCSPResponseData(responseData) 값을 가져옵니다.
     * 
     * @return  OCSPResponseData 값
     * @exception DecodeFailedException
     * @exception DecodeNotSupportedException
     * @exception IOException
     */
	public OCSPResponseData getResponseData() throws DecodeFailedException, DecodeNotSupportedException, IOException {
		BasicOCSPResponse basic = getBasicOCSPResponse();
		return new OCSPResponseData(basic.getTbsResponseData());
	}
	
    /**
     * <code>OCSPResponse</code>의 서명 알고리즘 파라미터를 가져옵니다.
     * 서명 알고리즘의 값과 파라미터를 모두 가져옵니다.
     * @return <code>AlgorithmIdentifier</code>
     * @exception DecodeFailedException
     * @exception DecodeNotSupportedException
     * @exception IOException
     */
	public AlgorithmIdentifier getSignatureAlgorithm() throws DecodeFailedException, DecodeNotSupportedException, IOException {
		BasicOCSPResponse basic = getBasicOCSPResponse();
		return new AlgorithmIdentifier(basic.getSignatureAlgorithm());
	}

    /**
     * <code>OCSPResponse</code>의 서명 값을 추출합니다.
     * @return 서명의 byte 값
     * @exception DecodeFailedException
     * @exception DecodeNotSupportedException
     * @exception IOException
     */
	public byte[] getSignature() throws DecodeFailedException, DecodeNotSupportedException, IOException {
		BasicOCSPResponse basic = getBasicOCSPResponse();
		return basic.getSignature().byteArrayValue();
	}

    /**
     * <code>OCSPResponse</code>에 포함된 모든 인증서를 추출합니다.
	 * @return 인증서 배열 값
	 * @exception DecodeFailedException
	 * @exception DecodeNotSupportedException
	 * @exception IOException
     * @exception EncodeFailedException
     * @exception CertificateException
     * @exception EncodeNotSupportedException
     */
	public X509Certificate[] getBasicOCSPResponseCerts() 
		throws DecodeFailedException, DecodeNotSupportedException, IOException, 
			   EncodeFailedException, CertificateException, EncodeNotSupportedException {

		BasicOCSPResponse basic = getBasicOCSPResponse();
		BasicOCSPResponse.Certs certs = basic.getCerts();
		// Returns null, not an empty array, when the response carries no certs.
		if(certs == null)
			return null;
		X509Certificate[] results = new X509Certificate[certs.getSize()];
		for(int i = 0; i < certs.getSize(); i++) {
			results[i] = new X509Certificate(ASN1Util.encode(basic.getCerts().get(i)));
		}
		return results;
	}

	/**
	 * <code>OCSPResponse</code>의 서명을 검증합니다. 검증에 쓰이는 서명인증서는 전달인자에 의하여 결정됩니다.
	 * <code>OCSPResponse</code>의 내용물에 따라서 이는 CA 인증서일 수도 있고, OCSP Responder 인증서일 수도 있습니다.
	 * 검증에 쓰이는 알고리즘 정보는 <code>AlgorithmIdentifier</code>를 따릅니다.
	 * @param responderCert 서명검증에 필요한 공개키가 들어있는 인증서
	 * @return 서명검증성공여부
	 * @exception EncodeFailedException
	 * @exception EncodeNotSupportedException
	 * @exception DecodeFailedException
	 * @exception DecodeNotSupportedException
	 * @exception IOException
	 * @exception SignatureException
	 */
	public boolean verify(X509Certificate responderCert) 
		throws EncodeFailedException, EncodeNotSupportedException, DecodeFailedException, 
				DecodeNotSupportedException, IOException, SignatureException {
		BasicOCSPResponse basicOcspResponse = getBasicOCSPResponse();
		
		// The signature is checked over a re-encoding of the decoded tbsResponseData. It verifies
		// only if that encoding reproduces the signed bytes exactly.
		byte[] tbs = ASN1Util.encode(basicOcspResponse.getTbsResponseData());
		// getSignature and getSignatureAlgorithm each decode responseBytes again.
		byte[] signature = getSignature();
		AlgorithmIdentifier sigAid = getSignatureAlgorithm();
		
		boolean valid = false;
		try {
			Signature sig = Signature.getInstance(AlgorithmIdentifier.getAlgorithmName(sigAid), "JeTS");
			sig.initVerify(responderCert);
			sig.update(tbs);
			// A mismatching signature returns false. Any other failure, such as an unknown
			// algorithm, a missing provider or an unusable key, becomes SignatureException.
			valid = sig.verify(signature);
		}
		catch(Exception e) {
			throw new SignatureException("OCSPResponse \uc11c\uba85 \uac80\uc99d \uc2e4\ud328!"+e.toString());
		}
		return valid;
	}

    /**
     * OSS로부터 <code>BasicOCSPResponse</code> 값을 가져옵니다.
     * @return OSS의 <code>BasicOCSPResponse</code>
     * @exception DecodeFailedException
     * @exception DecodeNotSupportedException
     * @exception IOException
     */
	private BasicOCSPResponse getBasicOCSPResponse() 
		throws DecodeFailedException, DecodeNotSupportedException, IOException {
		// Every getter depends on responseBytes being present, which holds after sign or
		// setSignature, or when the decoded input carried it. Nothing is cached, so each call
		// decodes the octet string again.
		ResponseBytes responseBytes = ((com.telrenex.asn1comp.ocsp.OCSPResponse)asn1_data).getResponseBytes();
		OctetString res = responseBytes.getResponse();
		return (BasicOCSPResponse)ASN1Util.decode(BasicOCSPResponse.class.getName(), res.byteArrayValue());
	}

	/**
	 * OCSPResponse->responseBytes->response(basicOcspResponse)->certs 로
	 * 부터 서명 인증서를 찾습니다.
     * 없다면 OCSPException을 던집니다.
	 * @exception DecodeFailedException
	 * @exception DecodeNotSupportedException
	 * @exception IOException
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchProviderException
	 * @exception OCSPException
	 * @exception EncodeFailedException
	 * @exception CertificateException
	 * @exception EncodeNotSupportedException
	 * @return belnenia.pki.pkix.X509Certificate class
	 * */
	public X509Certificate findResponderCert()
		throws DecodeFailedException, DecodeNotSupportedException, 
			   IOException, NoSuchAlgorithmException, NoSuchProviderException, 
			   OCSPException, EncodeFailedException, CertificateException, 
			   EncodeNotSupportedException {
		BasicOCSPResponse basicOCSPResponse = this.getBasicOCSPResponse();
		ResponderID responderID = basicOCSPResponse.getTbsResponseData().getResponderID();
		BasicOCSPResponse.Certs certificates = basicOCSPResponse.getCerts();
		if(responderID.getChosenFlag() == ResponderID.byName_chosen) {
			Name name = (Name)responderID.getChosenValue();
			for(int i = 0; certificates != null && i < certificates.size(); i++) {
				if(name.equals(certificates.get(i).getTbsCertificate().getSubject()))
					return ASN1Util.toJcaCert(certificates.get(i)); 
			}
		}
		else if(responderID.getChosenFlag() == ResponderID.byKey_chosen) {
			KeyHash keyHash = (KeyHash)responderID.getChosenValue();
			// digest resets the MessageDigest after each call, so one instance serves every
			// candidate.
			MessageDigest md = MessageDigest.getInstance("SHA1", "JeTS");
			for(int i = 0; certificates != null && i < certificates.size(); i++) {
				byte[] spk = certificates.get(i).getTbsCertificate().getSubjectPublicKeyInfo()
							.getSubjectPublicKey().byteArrayValue();
				byte[] digested = md.digest(spk);
				byte[] keyHashValue = keyHash.byteArrayValue();
				if(BlockUtil.equals(digested, keyHashValue)) {
					return ASN1Util.toJcaCert(certificates.get(i));
				}
			}
		}
		// Reached when no certificate matches, or when the choice is neither flag.
		throw new OCSPException("BasicOCSPResponse->certs\uc5d0\uc11c responderID\uc5d0 \ud574\ub2f9\ud558\ub294 \uc778\uc99d\uc11c\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
	}
}
