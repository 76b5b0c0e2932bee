package belnenia.pki.pkix;

import static belnenia.pki.pkcs.SignedData.EXPLICIT;
import static belnenia.pki.pkcs.SignedData.IMPLICIT;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import belnenia.crypto.cert.validator.PKIXCertPath;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkcs.ESSCertIDV2;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkcs.SignerInfo;
import belnenia.pki.pkcs.SigningCertificate;
import belnenia.pki.pkcs.SigningCertificateV2;
import belnenia.pki.pkcs.score.ScoreSigningCertificate;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pkix.util.ASN1Util;

/**
 * <code>SignedData</code>구성을 위한 클래스. <br>
 * 자세한 설명은 <code>SignedData</code>를 참조.<br>
 * 
 *  @See SignedData<br>
 */
public class SignedData {
  private boolean includeIssuerCert = true;
  private PrivateKey privKey;
  private X509Certificate signCert; // the certificate setsignCert was given, which privKey belongs to
  private ArrayList signTime = null;
  private belnenia.pki.pkcs.SignedData sd = null;
  
  private boolean includeSigningTime = false;
  private ArrayList authAttributes = new ArrayList(); // 인증속성 외 Attribute List 
  private boolean includeCRL = false;
  /**
   * SignedData Content를 이용하여 생성
   * @param content <code>SignedData</code>에 서명할 원문
   * @param includeData <code>true</code>의 경우 Detached 타입이 아니며 <code>false</code>의 경우는 Detached 타입이다.
   * (즉,true는 원문을 서명하고 그 원문까지 포함하는 content이고, false의경우는 원문은 포함되지 않고 서명만 포함하는 경우이다.) 
   */
  public SignedData(byte[] content, boolean includeData) {
    // IMPLICIT keeps the content inside the encoding; EXPLICIT is the detached form, the same mode
    // setExplicit sets.
    sd = new belnenia.pki.pkcs.SignedData(content, includeData? IMPLICIT:EXPLICIT);
  }
  /**
   * SignedData Content를 이용하여 생성
   * @param content <code>SignedData</code>에 서명할 원문
   * @param includeData <code>true</code>의 경우 Detached 타입이 아니며 <code>false</code>의 경우는 Detached 타입이다.
   * (즉,true는 원문을 서명하고 그 원문까지 포함하는 content이고, false의경우는 원문은 포함되지 않고 서명만 포함하는 경우이다.)
   * @param contentType <code>SignedData</code>의 원문 type
   *         - 일반적으로 특수한 경우가 아니면 {@link belnenia.pki.asn1.ObjectID#pkcs7_data}의 data 타입
   */
  public SignedData(byte[] content, boolean includeData, ObjectID contentType) {
    sd = new belnenia.pki.pkcs.SignedData(content, includeData ? IMPLICIT:EXPLICIT, contentType);
  }
  /**
   * SignedData type 전자서명 데이터를 이용하여 생성
   * @param signed_message <code>SignedData</code>타입의 전자서명 데이터
   * @throws PKCSException SignedData의 파싱 오류시 발생
   */
  public SignedData(byte[] signed_message) throws PKCSException {
    sd = new belnenia.pki.pkcs.SignedData(signed_message);
  }
  /**
   * 입력된 <code>InputStream</code>에서 <code>SignedData</code>타입의 전자서명 데이터를 읽어 생성
   * @param is 입력 <code>InputStream</code>
   * @throws PKCSException SignedData의 파싱 오류시 발생
   * @throws IOException Stream으로 부터의 읽어들이는 과정에서 오류 발생시
   */
  public SignedData(InputStream is) throws PKCSException, IOException {
    sd = new belnenia.pki.pkcs.SignedData(is);
  }
  /**
   * Content를 이용하지 않는 SignedData 객체 생성
   */
  public SignedData(){
    // With no SignedData, only the getTBS(InputStream, ...) and addSigner overloads and toString
    // work. Every other method dereferences sd and throws NullPointerException.
    sd = null;
  }
  /**
   * SignedData type을 명시적(Explicit:Detached Signature)으로 변경
   */
  public void setExplicit(){
    // EXPLICIT is the detached form, the same mode the constructors use when includeData is false.
    sd.setMode(EXPLICIT);
  }
  
	/**
   * 전자서명이 가능한 인증서를 설정한다.
   * @param signerCertPath. 문자열로 표현된 인증서 경로
   * @param signerKeyPath : 문자열로 표현된 전자서명용 개인키 경로.
   * @param passwd : 개인키의 암호
   * @throws IOException 
   * @throws ASN1Exception 
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws GeneralSecurityException
   * @throws NoSuchProviderException
   *  
   */
  public void setsignCert(String signerCertPath, String signerKeyPath, String passwd) 
  throws IOException, ASN1Exception, InvalidKeyException, NoSuchAlgorithmException, 
  GeneralSecurityException, NoSuchProviderException{
    // The whole file is read into memory, and the bytes go to the byte-array overload.
    FileInputStream certFile = new FileInputStream(signerCertPath);
    byte[] cert = new byte[certFile.available()];
    certFile.read(cert);
    certFile.close();
    
    FileInputStream keyFile = new FileInputStream(signerKeyPath);
    byte [] key = new byte[keyFile.available()];
    keyFile.read(key);
    keyFile.close();
    
    setsignCert(cert , key , passwd);
  }

  /**
   * 전자서명이 가능한 인증서를 설정한다.
   * @param signerCert 전자서명을 하기 위한 인증서의 DER 인코딩 데이터
   * @param signerKey 전자서명용 개인키의 DER 인코딩 데이터. null의 경우 개인키를 설정하지 않는다.
   * @param passwd 개인키의 암호
   * @throws ASN1Exception 
   * @throws IOException 
   * @throws InvalidKeyException
   * @throws GeneralSecurityException
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   */
  public void setsignCert(byte[] signerCert, byte[] signerKey, String passwd)
  throws IOException, ASN1Exception, InvalidKeyException, NoSuchAlgorithmException,
  GeneralSecurityException, NoSuchProviderException { 
    try {
      // This adds the signer certificate, plus its path when includeIssuerCert is set and CRLs
      // when includeCRL is set.
      signCert = new X509Certificate(signerCert);
      setCertsAndCRLs(signCert);
    } catch (PKCSException e) {
      throw new ASN1Exception("인증서/CRL 추가 중 오류 발생! " + e.toString());
    }
	//Key 페어가 제대로 만들어졌는지 확인하기 위해 PLAINTEXT를 전자서명 후 
	//전자서명 값을 검증키로 복호하여 원문이 다시 나오는 것을 확인한다.
	if (signerKey != null) {
      EncPrivateKeyInfo sk = new EncPrivateKeyInfo(signerKey);
      // The decrypted key must be an RSA key; any other type fails the cast with
      // ClassCastException. A null passwd throws NullPointerException.
      privKey = (RSAPrivateKey)sk.decrypt(passwd.toCharArray());
      byte[] PLAINTEXT = "HelloWorld".getBytes();
      // Key-pair check: a fixed text is encrypted with the private key and decrypted with the
      // public key of signCert. Any failure, including a padding error from a non-matching
      // key, is reported as the same key mismatch.
      Cipher rsa = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
      rsa.init(Cipher.ENCRYPT_MODE, privKey);
      byte[] encrypted = rsa.doFinal(PLAINTEXT);
      rsa.init(Cipher.DECRYPT_MODE, signCert.getPublicKey());
      try{
      	byte[] decrypted = rsa.doFinal(encrypted);
      	if (!BlockUtil.equals(PLAINTEXT, decrypted))
	      	throw new GeneralSecurityException("키쌍이 일치하지 않습니다.");
	  } catch (Exception e){
	  	throw new GeneralSecurityException("키쌍이 일치하지 않습니다.");
	  }
    }
  }
  
  /**
   * <code>SignedData</code>의 Content를 반환한다.
   * @return 원문을 포함하는 content의 경우는 SignedData의 Content.<br>
   * Detached 타입의 경우는 해당하는 원문<br>
   */
  public byte[] getContent(){
    return sd.getContent();
  }

  /**
   * <code>SignedData</code>의 ContentType을 반환한다.<br>
   * 즉 원문에 대한 ContentType을 반환한다. <br>
   * SignedData, Encrypted Data의 경우에도 Content안에 원문이 들어갈 경우 실제 원문의 타입이다.
   * <code>belnenia.pki.asn1.ObjectID</code>로 표현된다.<br>
   * @return ContentType
   */
  public ObjectID getContentType(){
    return sd.getContentType();
  }

  /**
   * <code>SignerInfo</code>를 만들어서 SignedData에 추가한 후 서명을 수행한다.<br>
   * 서명 <code>AlgorithmID</code>는 SignerInfo 구성 시에 지정된 인증서에서 결정된다.
   * <br>
   * @return 서명된 CMS_SignedData(including or excluding original data)
   * @throws ASN1Exception
   * @throws NoSuchAlgorithmException
   * @throws PKCSException
   * @throws CertificateEncodingException
   * @throws NoSuchProviderException
   */
  public byte[] sign() throws ASN1Exception, NoSuchAlgorithmException, 
  PKCSException, CertificateEncodingException, NoSuchProviderException{
    return sign(null);
  }

  /**
   * <code>SignerInfo</code>를 만들어서 SignedData에 추가한 후 서명을 수행한다.
   * @param signAID SignerInfo의 digest algorithm id
   * @return 서명된 CMS_SignedData(including or excluding original data)
   * @throws ASN1Exception
   * @throws NoSuchAlgorithmException
   * @throws PKCSException
   * @throws CertificateEncodingException
   * @throws NoSuchProviderException
   */
  public byte[] sign(AlgorithmID signAID) throws ASN1Exception, NoSuchAlgorithmException, 
  PKCSException, CertificateEncodingException, NoSuchProviderException{
    // makeSignerInfo takes the certificate setsignCert was given, so setsignCert must have run first.
    SignerInfo signer_info = makeSignerInfo(signAID);
    sd.addSignerInfo(signer_info);
    // CRL 삽입
    if(isIncludeCRLs()){
      X509Certificate[] certs = sd.getCertificates();
      addCRLs(certs);
    }
    ASN1Info asn = new ASN1Info(sd.toASN1());
    return asn.toByteArray();
  }
  /**
   * 설정된 CRL을 반환한다. Parsing oriented
   * @return
   */
  public X509CRL[] getCRLs(){
    return sd.getCRLs();
  }
  /**
   * CRL을 셋팅한다.
   * @param crls
   */
  public void setCRLs(X509CRL[] crls){
    sd.setCRLs(crls);
  }
  /**
   * 새로만든 <code>SignerInfo</code>를 추가한 후 첫 번째 <code>SignerInfo</code>의 TBS를 반환한다. <br>
   * 즉, <code>SignerInfo</code>의  autheticated  attribute가 삽입된<br>
   *  data들이 DER 인코딩된 형태를 반환한다.
   * 전자서명용 데이터로 생성할 때 사용하기 위함임.
   * @param hashAlgo 사용할 Digest 알고리즘의 AID
   * @return
   * @throws ASN1Exception
   * @throws CertificateEncodingException
   * @throws NoSuchProviderException
   * @throws NoSuchAlgorithmException
   * @throws PKCSException
   * @throws SignatureException
   */
  public byte[] getTBS(AlgorithmID hashAlgo) throws ASN1Exception, CertificateEncodingException, NoSuchProviderException, NoSuchAlgorithmException, PKCSException, SignatureException{
    SignerInfo signer_info = makeSignerInfo(hashAlgo);
    signer_info.makeTBS();
    sd.addSignerInfo(signer_info);
    new ASN1Info(sd.toASN1());
    // Index 0 is the first signer in sd. It is the SignerInfo just added only when sd held no
    // signer before; getTBS(InputStream, ...) takes the last one instead.
    return getTBS(0);
  }
  /**
   * 생성된 전자서명용 암호화된 Digest를 첫 번째 SignerInfo에 셋팅한 후 CMS_SignedData 데이터를 생성한다.<br>
   *   @param ed 전자서명용 암호화된 Digest
   * @return CMS_SignedData
   * @throws NoSuchAlgorithmException
   * @throws PKCSException
   * @throws ASN1Exception 
   */
  public byte[] makeSignedData(byte[] ed)throws NoSuchAlgorithmException, ASN1Exception, PKCSException{
    return makeSignedData(0, ed);
  }
  /**
   * 생성된 전자서명용 암호화된 Digest를 이용하여, 기존의 데이터에 입력된 순번의 디지스트 저장용 멤버변수에 ed값을 셋팅한 후 CMS_SignedData 데이터를 생성한다.<br>
   * @param index 입력된 인덱스 번호
   * @param ed 전자서명용 암호화된 Digest
   * @return CMS_SignedData
   * @throws ASN1Exception 
   * @throws PKCSException 
   */
  public byte[] makeSignedData(int index, byte[] ed) throws ASN1Exception, PKCSException{
    SignerInfo[] signer_infos = sd.getSignerInfos();
    // An index outside the signer list throws ArrayIndexOutOfBoundsException here, unlike
    // getTBS(int), which throws SignatureException.
    signer_infos[index].setEncryptedDigest(ed);
    ASN1Info asn = new ASN1Info(sd.toASN1());
    return asn.toByteArray();
  }
  
  /**
   * 서명정보를 하나 생성한다.
   * @return The new <code>SignerInfo</code>
   * @throws ASN1Exception
   * @throws CertificateEncodingException
   * @throws NoSuchProviderException
   * @throws NoSuchAlgorithmException
   */
  public SignerInfo makeSignerInfo() throws ASN1Exception, 
  CertificateEncodingException, NoSuchProviderException, NoSuchAlgorithmException {
    return makeSignerInfo(null);
  }

  /**
   * 서명정보를 하나 생성한다.
   * @param aid 서명에 사용할 해쉬 알고리즘 ID. null의 경우 인증서에서 결정된다.
   * @return The new <code>SignerInfo</code>
   * @throws ASN1Exception
   * @throws CertificateEncodingException
   * @throws NoSuchProviderException
   * @throws NoSuchAlgorithmException
   */
  public SignerInfo makeSignerInfo(AlgorithmID aid)
  throws ASN1Exception, CertificateEncodingException, 
  NoSuchProviderException, NoSuchAlgorithmException {
    X509Certificate[] signerCerts = sd.getCertificates();
    //SignerInfo 객체 생성
    if (aid == null) 
      aid = ASN1Util.getHashAlgorithmByCert(signCert);
    
    sd.setCertificates(signerCerts);
    
    IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(signCert); 
    // privKey is null when setsignCert got no key, and the SignerInfo is then built without one.
    SignerInfo signer_info = new SignerInfo(issuer, aid, privKey);
    ArrayList attr = makeAuthAttrList();
    if(attr.size() > 0){
      signer_info.setAuthAttrs((Attribute[])(attr.toArray(new Attribute[attr.size()])));
    }
    
    return signer_info;
  }
  
	/**
	 * Builds the authenticated attributes for a new SignerInfo; an empty list means none are set.
	 */
	private ArrayList makeAuthAttrList() throws ASN1Exception{
		ArrayList attr = new ArrayList();
		boolean includeAuthAttr = false;
		if(includeSigningTime || authAttributes.size() > 0){
			includeAuthAttr = true;
		}
		ASN1[] cType = new ASN1[1];
		ObjectID ct = sd.getType();
		if(ct == null){
			cType[0] = new ASN1Info(ObjectID.pkcs7_data).toASN1();
		}else{
			cType[0] = new ASN1Info(ct).toASN1();
		}
		
		// When signing time or extra attributes are present, contentType is always included and
		// goes first. The resulting order is contentType, then signingTime, then the caller
		// attributes in list order.
		if(includeAuthAttr){	
			for(int i=0;i<authAttributes.size();i++){
				Attribute temp = (Attribute)authAttributes.get(i);
				// A caller-supplied contentType attribute is dropped because one built from sd's
				// type is always added below. Only the first match is removed, and the removal
				// changes the list that was given to setAuthAttributes.
				if(temp.getType().equals(ObjectID.contentType)){
					authAttributes.remove(i);
					break;
				}
			}
			attr.add(new Attribute(ObjectID.contentType, cType));
		}else{
			// With no other attribute, the empty branch leaves contentType out when the type
			// equals pkcs7_data. A plain data signature then carries no authenticated attributes.
			if(cType[0].equals(ObjectID.pkcs7_data)){
			}else{
				attr.add(new Attribute(ObjectID.contentType, cType));
			}
		}
		
		if(includeSigningTime){
			ASN1[] sTime = new ASN1[1];
			// A new ChoiceOfTime is built on each call, so each SignerInfo gets its own time
			// value.
			sTime[0] = new ChoiceOfTime().toASN1();
			attr.add(new Attribute(ObjectID.signingTime, sTime));
		}
		
		for(int i=0;i<authAttributes.size();i++){
			attr.add(authAttributes.get(i));
		}
		return attr;
	}
	
	/**
	 * PKCS7 SignedData의 Signing Time을 추출한다..
	 * @return <code>SignerInfo</code>마다 signing Time을 추출하여 ArrayList로 반환.
	 *          signing time 속성 정보가 없을 경우 null 삽입
	 */
	public ArrayList getSigningTime(){
		// The list is built once and cached, so signers added after the first call are not
		// reflected. It holds one entry per SignerInfo, null when that signer has no signingTime;
		// a signer with several signingTime attributes adds one entry for each.
		if(signTime == null){
			signTime = new ArrayList();
			SignerInfo[] signer_infos = sd.getSignerInfos();
			for (int i = 0 ; i < signer_infos.length ; i ++){
				Attribute[] attr = signer_infos[i].getAuthAttrs();
				if (attr != null) {
					boolean exist = false;
					for (int j = 0; j < attr.length ; j++){
						if(attr[j].getType().equals(ObjectID.signingTime)){
							ASN1[] st = attr[j].getValue();
							signTime.add(st[0].getValue());
							exist = true;
						}
					}
					if(exist == false) signTime.add(null);
				} else{
					signTime.add(null);
				}
			}
		}
		return signTime; 
	}
	/**
	 * CMS SignedData가 가지고 있는 서명자 정보에 대한 인증서의 리스트를 반환한다.
	 * @return An array of X509Certificate for verify (Should manipulate the returns!)
	 * @throws SignatureException
	 * @throws PKCSException
	 * @throws CertificateException
	 */
  public X509Certificate[] verify() throws SignatureException, PKCSException, CertificateException {
		return verify(true);
  }
  
	/**
	 * Signer Info의 Issuer/SerialNumber로 Signer Cert를 찾아내어 SignedData의 서명을 검증한다.
	 * @param verifySignature 서명검증 수행 여부. true의 경우 수행하고 false의 경우 인증서만 추출. Countersignature를 위함.
	 * @return 서명자별 인증서 배열
	 * @throws SignatureException
	 * @throws PKCSException
	 * @throws CertificateException
	 */
	public X509Certificate[] verify(boolean verifySignature) throws SignatureException, PKCSException, CertificateException{
		SignerInfo[] signer_infos = sd.getSignerInfos();
		// An empty signer list is an error here rather than an empty result.
		if (signer_infos.length == 0)
			throw new PKCSException("SignerInfo(서명자 정보) 가 없어서 서명을 검증할 수 없습니다.");
		X509Certificate[] certs = new X509Certificate[signer_infos.length];
		for (int i=0 ; i < signer_infos.length ; i++) {
			try {
				X509Certificate signer_cert = sd.verify(i, verifySignature);
				// The certificate returned by sd.verify is rebuilt from its encoding, so each
				// entry of the result is a separate object.
				certs[i] = new X509Certificate(signer_cert.toByteArray());
				Attribute[] attr = signer_infos[i].getAuthAttrs();
				if (attr != null) {
					for (int j = 0; j < attr.length ; j++){
						if(attr[j].getType().equals(ObjectID.id_aa_signingCertificate)){
							ASN1[] sc_attr = attr[j].getValue();
							
							//2가지 형식이 모두 처리되도록 한다.
							//먼저 표준 SigningCertificate를 만들어 보고 실패하면 ScoreSigningCertificate로 
							//수행한다. 
							try {
								//서명에 사용된 인증서의 정합성(Integrity)를 검증한다.
								SigningCertificate parsedSC = new SigningCertificate(sc_attr[0]);
							
								SigningCertificate constructedSC = new SigningCertificate();
								constructedSC.makeSigningCertificate(signer_cert);
								if(! constructedSC.equals(parsedSC)) {
									throw new SignatureException(i+ "th 인증서에서 서명 검증오류 발생:SigningCertificate 불일치");
								}
							} catch (Exception e) {
								//서명에 사용된 인증서의 정합성(Integrity)를 검증한다.
								ScoreSigningCertificate scoreParsedSC = new ScoreSigningCertificate(sc_attr[0]);
								
								ScoreSigningCertificate scoreConstructedSC = new ScoreSigningCertificate();
								scoreConstructedSC.makeSigningCertificate(signer_cert);
								if(!scoreConstructedSC.equals(scoreParsedSC)) {
									throw new SignatureException(i+ "th 인증서에서 서명 검증오류 발생:SigningCertificate 불일치");
								}
							}
						}
						else if(attr[j].getType().equals(ObjectID.id_aa_signingCertificateV2)){
							ASN1[] scv2_attr = attr[j].getValue();
							//서명에 사용된 인증서의 정합성(Integrity)를 검증한다.
							SigningCertificateV2 parsedSC = new SigningCertificateV2(scv2_attr[0]);
							
							//첫 번째 ESSCertIDV2의 해쉬 알고리즘으로 비교용 SigningCertificateV2 생성
							ESSCertIDV2 essCertIDV2 = (ESSCertIDV2)parsedSC.getCerts().get(0);
							
							// The hash algorithm of the first ESSCertIDV2 is used to rebuild the
							// attribute from the signer certificate. An empty certificate list
							// throws IndexOutOfBoundsException, which none of the catches below
							// handles.
							SigningCertificateV2 constructedSC = new SigningCertificateV2(essCertIDV2.getAlgorithmID(), signer_cert);
							if(! constructedSC.equals(parsedSC)) {
								throw new SignatureException(i+ "th 인증서에서 서명 검증오류 발생:SigningCertificateV2 불일치");
							}
							
						}
					}
				}
				
			} catch (PKCSException pe) {
				// PKCSException passes through unchanged. The other checked failures are rethrown
				// as SignatureException with the signer index in front.
				throw pe;
			} catch (SignatureException ex) {
				throw new SignatureException(i + "th 인증서에서 서명 검증오류 발생:" + ex.getMessage());
			} catch (NoSuchProviderException e) {
				throw new SignatureException(i+ "th 인증서에서 서명 검증오류 발생(NoSuchProviderException):" + e.getMessage());
			} catch (NoSuchAlgorithmException e) {
				throw new SignatureException(i+ "th 인증서에서 서명 검증오류 발생(NoSuchAlgorithmException):" + e.getMessage());
			} catch (ASN1Exception e) {
				throw new SignatureException(i+ "th 인증서에서 서명 검증오류 발생:SigningCertificate(V2) 파싱 : " + e.getMessage());
			}
		}
		return certs;
	}

  /**
   * <code>SignedData</code>의 SignerInfo set을 set으로 반환한다.
   * <br>CMS <code>SignedData</code>의 format:<br>
   *    SignedData ::= SEQUENCE{
   *        Version version<br>
   *        DigestAlgorithmID digestAIDs<br>
   *        ContentInfo contentInfo<br>
   *        Certificates certificates:OPTIONAL implcit<br>
   *        DERCRLs crls<br>
   *        SignerInfos signerInfos<br>
   * }<br>
   * @return
   */
  public SignerInfo[] getSignerInfos(){
    return sd.getSignerInfos();
  }
  /**
   * <code>SignedData</code>의 Certificates set를 set으로 반환한다.
   * <code>SignedData</code>의 Certificates set을 변경하면 변경된 인증서셋을 반환한다.
   * @return
   */
  public X509Certificate[] getCertificates(){
    return sd.getCertificates();
  }

  /******************************************************************************
   *** Following interfaces are designed for outsider signing below          ****
   ******************************************************************************/

  /**
   * 외부에서 생성한 Signature를 붙이기 위해서 데이터(원문 데이터 또는 Authenticated attributes)가
   * DER 인코딩된 데이터를 반환한다.
   * @param sdStream 전자서명할 cms_sign
   * @param cert 서명자 인증서 DER 인코딩 데이터
   * @param hashAid 서명에 사용할 해쉬 알고리즘 ID
   * @return
   * @throws SignatureException
   * @throws PKCSException PKCS7SignedData ASN1형식에 파싱 오류
   * @throws IOException stream으로 부터 바이트를 읽는 중 오류.
   * @throws CertificateException
   * @throws X509ExtensionException
   * @throws ASN1Exception
   * @throws NoSuchAlgorithmException
   */
  public byte[] getTBS( InputStream sdStream, byte[] cert, AlgorithmID hashAid)
  throws SignatureException, PKCSException, IOException, CertificateException, X509ExtensionException, 
  				ASN1Exception, NoSuchAlgorithmException{
  	// The stream is read only when this object has no SignedData yet; otherwise it is ignored and
  	// the signer is added to the current sd.
  	if(sd == null){
  		sd = new belnenia.pki.pkcs.SignedData(sdStream);
  	}
    X509Certificate	signerCert = new X509Certificate(cert);
    setCertsAndCRLs(signerCert);
    
    IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(signerCert); 
    if(hashAid == null)
    	hashAid = ASN1Util.getHashAlgorithmByCert(signerCert);
    SignerInfo signer_info = new SignerInfo(issuer, hashAid);
    ArrayList attr = makeAuthAttrList();
    if(attr.size() > 0){
      signer_info.setAuthAttrs((Attribute[])(attr.toArray(new Attribute[attr.size()])));
    }
    signer_info.makeTBS();
  	sd.addSignerInfo(signer_info);
  	new ASN1Info(sd.toASN1());
	// The new SignerInfo is last in the list, so its TBS is returned even when sd already held
	// signers.
	return getTBS(sd.getSignerInfos().length-1);	
  }
  
  /**
	 * 외부에서 생성한 Signature를 붙이기 위해서 데이터(원문 데이터 또는 Authenticated attributes)가 
	 * DER 인코딩된 데이터를 반환한다.
	 * @param index 대상 signerInfo의 인덱스 번호
	 * @return
	 * @throws SignatureException
	 */
	public byte[] getTBS(int index) throws SignatureException {
		SignerInfo[] signer_infos = sd.getSignerInfos();
		if (index < 0 || index >= signer_infos.length)
			throw new SignatureException(index + "th 서명정보는 없습니다.");
		// A SignerInfo without TBS has no signed attributes, so the content itself is the data to
		// be signed, as CMS requires in that case.
		if(signer_infos[index].getTBS() != null){
			return signer_infos[index].getTBS();
		}else{
			return sd.getContent();
		}
	}
  /**
	 * 입력된 인덱스의 SignerInfo의 전자서명값을 반환한다.
	 * @param index 대상 signerInfo의 인덱스 번호
	 * @return 암호화된 Digest
	 * @throws SignatureException 해당 인덱스의 서명정보가 없는 경우
	 */
	public byte[] getEncryptedDigest(int index) throws SignatureException {
		SignerInfo[] signer_infos = sd.getSignerInfos();
		if (index < 0 || index >= signer_infos.length)
			throw new SignatureException(index + "th 서명정보는 없습니다.");
		return signer_infos[index].getEncryptedDigest();
	}
  
  /**
   * 기존 CMS SingedData에 새로운 서명정보를 1개 추가한다.
   * @param sdData DER 인코딩 된 <code>SignedData</code>
   * @param cert_path 서명자 인증서(DER) 경로
   * @param prikey_path 서명자 개인키(DER-암호화된 형식) 경로
   * @param passwd 서명자 개인키 암호(암호화된 형식을 푸는 데 사용되는 암호)
   * @return 서명정보가 추가된 CMS SignedData
   * @throws InvalidKeyException
   * @throws PKCSException
   * @throws IOException
   * @throws ASN1Exception
   * @throws NoSuchAlgorithmException
   * @throws GeneralSecurityException
   * @throws NoSuchProviderException 
   */
  public byte[] addSigner(byte[] sdData, String cert_path, String prikey_path, String passwd) 
  throws InvalidKeyException, PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException{
    return addSigner(sdData, cert_path, prikey_path, passwd, null);
  }
  /**
   * 기존 CMS SingedData에 새로운 서명정보를 1개 추가한다.
   * @param sdData DER 인코딩 된 <code>SignedData</code>
   * @param cert 서명자 인증서(DER)
   * @param prikey 서명자 개인키(DER-암호화된 형식)
   * @param passwd 서명자 개인키 암호(암호화된 형식을 푸는 데 사용되는 암호)
   * @return 서명정보가 추가된 CMS SignedData
   * @throws InvalidKeyException
   * @throws PKCSException
   * @throws IOException
   * @throws ASN1Exception
   * @throws NoSuchAlgorithmException
   * @throws GeneralSecurityException
   * @throws NoSuchProviderException 
   */
  public byte[] addSigner(byte[] sdData, byte[] cert, byte[] prikey, String passwd) 
  throws InvalidKeyException, PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException{
    return addSigner(sdData, cert, prikey, passwd, null);
  }
  /**
	 * 기존 CMS SingedData에 새로운 서명정보를 1개 추가한다.
	 * @param signeddata_stream DER 인코딩 된 <code>SignedData</code>
	 * @param ostream 서명정보가 추가된 CMS SignedData를 write할 Stream
	 * @param cert 서명자 인증서(DER)
	 * @param prikey 서명자 개인키(DER-암호화된 형식)
	 * @param passwd 서명자 개인키 암호(암호화된 형식을 푸는 데 사용되는 암호)
	 * @throws PKCSException
	 * @throws IOException
	 * @throws ASN1Exception
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws GeneralSecurityException
	 * @throws NoSuchProviderException 
	 */
  public void addSigner(InputStream signeddata_stream, OutputStream ostream, byte[] cert, byte[] prikey, String passwd) 
  throws PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, InvalidKeyException, GeneralSecurityException, NoSuchProviderException{
    addSigner(signeddata_stream, ostream, cert,  prikey, passwd, null);
  }
  /**
   * 기존 CMS SingedData에 새로운 서명정보를 1개 추가한다.
   * @param sdData DER 인코딩 된 <code>SignedData</code>
   * @param cert_path 서명자 인증서(DER) 경로
   * @param prikey_path 서명자 개인키(DER-암호화된 형식) 경로
   * @param passwd 서명자 개인키 암호(암호화된 형식을 푸는 데 사용되는 암호)
   * @param aid 서명에 사용할 해쉬 알고리즘 ID
   * @return 서명정보가 추가된 CMS SignedData
   * @throws InvalidKeyException
   * @throws PKCSException
   * @throws IOException
   * @throws ASN1Exception
   * @throws NoSuchAlgorithmException
   * @throws GeneralSecurityException
   * @throws NoSuchProviderException 
   */
  public byte[] addSigner(byte[] sdData, String cert_path, String prikey_path, String passwd, AlgorithmID aid) 
  throws InvalidKeyException, PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException{
    FileInputStream fis = new FileInputStream(cert_path);
    byte[] cert = new byte[fis.available()];
    fis.read(cert);
    fis.close();
    fis = new FileInputStream(prikey_path);
    byte[] key = new byte[fis.available()];
    fis.read(key);
    fis.close();
    return addSigner(sdData, cert, key, passwd, aid);
  }
  /**
   * 기존 CMS SingedData에 새로운 서명정보를 1개 추가한다.
   * @param sdData DER 인코딩 된 <code>SignedData</code>
   * @param cert 서명자 인증서(DER)
   * @param prikey 서명자 개인키(DER-암호화된 형식)
   * @param passwd 서명자 개인키 암호(암호화된 형식을 푸는 데 사용되는 암호)
   * @param aid 서명에 사용할 해쉬 알고리즘 ID
   * @return 서명정보가 추가된 CMS SignedData
   * @throws InvalidKeyException
   * @throws PKCSException
   * @throws IOException
   * @throws ASN1Exception
   * @throws NoSuchAlgorithmException
   * @throws GeneralSecurityException
   * @throws NoSuchProviderException 
   */
	public byte[] addSigner(byte[] sdData, byte[] cert, byte[] prikey, String passwd, AlgorithmID aid) 
	throws InvalidKeyException, PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException{
  	ByteArrayInputStream bis = new ByteArrayInputStream(sdData);
  	ByteArrayOutputStream bos = new ByteArrayOutputStream();
  	// The whole result is built in memory before it is returned.
  	addSigner(bis, bos, cert, prikey, passwd, aid);
		return bos.toByteArray();
	}
  /**
	 * 기존 CMS SingedData에 새로운 서명정보를 1개 추가한다.
	 * @param signeddata_stream DER 인코딩 된 <code>SignedData</code>
	 * @param ostream 서명정보가 추가된 CMS SignedData를 write할 Stream
	 * @param cert 서명자 인증서(DER)
	 * @param prikey 서명자 개인키(DER-암호화된 형식)
	 * @param passwd 서명자 개인키 암호(암호화된 형식을 푸는 데 사용되는 암호)
	 * @param aid 서명에 사용할 해쉬 알고리즘 ID
	 * @throws PKCSException
	 * @throws IOException
	 * @throws ASN1Exception
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws GeneralSecurityException
	 * @throws NoSuchProviderException 
	 */
  public void addSigner(InputStream signeddata_stream, OutputStream ostream , byte[] cert, byte[] prikey, String passwd, AlgorithmID aid) 
  throws PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, InvalidKeyException, GeneralSecurityException, NoSuchProviderException{
		// The stream is read only when this object has no SignedData yet; otherwise it is ignored
		// and the new SignerInfo is added to the current sd.
		if(sd == null){
  		sd = new belnenia.pki.pkcs.SignedData(signeddata_stream);
  	}
    X509Certificate	signerCert = new X509Certificate(cert);
    setCertsAndCRLs(signerCert);
    
	EncPrivateKeyInfo	signerKey = new EncPrivateKeyInfo(prikey);
	privKey = (RSAPrivateKey)signerKey.decrypt(passwd.toCharArray());
    IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(signerCert); 
    if(aid == null)
    	aid = ASN1Util.getHashAlgorithmByCert(signerCert);
    SignerInfo signer_info = new SignerInfo(issuer, aid, privKey);
    ArrayList attr = makeAuthAttrList();
    if(attr.size() > 0){
      signer_info.setAuthAttrs((Attribute[])(attr.toArray(new Attribute[attr.size()])));
    }
    
  	sd.addSignerInfo(signer_info);
	// The full SignedData, including the new SignerInfo, is written to ostream.
	sd.writeTo(ostream);
  }

  
  private void setCertsAndCRLs(X509Certificate signerCert) throws CertificateException, X509ExtensionException, IOException, ASN1Exception, PKCSException{
    X509Certificate[] certs = sd.getCertificates();
    if(includeIssuerCert){
      List certList = null;
      try {
        // With includeIssuerCert, the whole path built from the signer certificate is added, and
        // CRLs are taken from that path.
        certList = new PKIXCertPath(signerCert, "PkiPath").getCertificates();
      } catch (CertPathValidatorException e) {
        throw new CertificateException("인증서 경로 생성 실패! " + e.toString());
      }
      X509Certificate[] signerCertPath = (X509Certificate[])certList.toArray(new X509Certificate[certList.size()]);   
      
      // An empty set is replaced by the path. Otherwise each path certificate is appended unless
      // an identical encoding is already present.
      if(certs == null || certs.length == 0){
        certs = signerCertPath;
      }else{
        for(int i=0;i<signerCertPath.length;i++){
          certs = addCert(certs, signerCertPath[i]);
        }
      }
      if(includeCRL){
        addCRLs(signerCertPath);
      }  
    }else{
      // Only the signer certificate is added, and duplicates are skipped the same way.
      if(certs == null) certs = new X509Certificate[0];
      certs = addCert(certs, signerCert);
      if(includeCRL){
        addCRLs(new X509Certificate[]{signerCert});  
      } 
    }
    sd.setCertificates(certs);
  }
  private X509Certificate[] addCert(X509Certificate[] certs, X509Certificate tbaCert) throws CertificateEncodingException{
      boolean hasSameCert = false;
      for(int i=0;i<certs.length;i++){
        if(certs[i] != null){
          // Certificates count as equal only when their DER encodings match byte for byte; null
          // entries are skipped and never match.
          hasSameCert = BlockUtil.equals(certs[i].getEncoded(),tbaCert.getEncoded());
          if(hasSameCert){
            break;
          }
        }
      }
      if(! hasSameCert){
        int len = certs.length;
        // The array grows by one and the new certificate goes at the end, so the existing order
        // stays.
        certs = (X509Certificate[])JetsUtil.resizeArray(certs, len+1);
        certs[len] = tbaCert;
      }
      return certs;
  }
  
  
  
  
  
    /**
     * 루트 및 CA 인증서가 아닌 인증서의 CRL을 중복 없이 추가한다.
     * @param certs CRL을 추가할 인증서 목록
     */
    private void addCRLs(X509Certificate[] certs) throws PKCSException {
        ArrayList crls = new ArrayList();
        X509CRL[] currentCRLs = sd.getCRLs();
        if(currentCRLs != null){
          for(int i=0;i<currentCRLs.length;i++){
            crls.add(currentCRLs[i]);  
          }  
        }
        // Root certificates (subject equals issuer) and CA certificates are skipped. Each
        // remaining certificate adds the CRL built from its CRL distribution point.
        for(int i=0;i<certs.length;i++){
          boolean isCA = false;
          try {
            isCA = certs[i].isCA();
          } catch (X509ExtensionInitException e) {
           throw new PKCSException("CRL 추가 중 에러 발생! BasicConstraints 확장자 파싱에러! " + e.toString(), e);
          }
          if(! isRootCert(certs[i]) && ! isCA){
            try {
              X509CRL temp = new X509CRL(certs[i].getCrlDp(), true);
              if(! hasSameCRL(crls, temp)){
                crls.add(temp);
              }
            } catch (Exception e) {
              // Any failure while building a CRL aborts the whole call, so none of the CRLs from
              // this call is stored.
              throw new PKCSException("CRL 추가 중 에러 발생!" + e.toString(), e);
            }  
          }
        }
        // Existing CRLs stay first in the list. The CRL set is replaced only when the list is
        // non-empty.
        if(crls.size() > 0){
          setCRLs((X509CRL[])crls.toArray(new X509CRL[crls.size()]));  
        }
        
    }
    /**
     * @param crls
     */
    private boolean hasSameCRL(ArrayList crls, X509CRL temp) throws CRLException {
        for(int i=0;i<crls.size();i++){
          // CRLs count as the same only when their encodings match byte for byte.
          if(BlockUtil.equals(((X509CRL)crls.get(i)).getEncoded(), temp.getEncoded())){
            return true;
          }
        }
        return false;
    }
    /**
     * @param cert
     * @return 주체와 발급자가 같으면 true
     */
    private boolean isRootCert(X509Certificate cert) {
        // A certificate counts as root by DN comparison alone; no signature is checked.
        return cert.getSubjectDN().equals(cert.getIssuerDN());
    }
    /**
     * 생성된 SignedData를 String 형태로 출력한다. - 디버깅용
     * @see belnenia.pki.pkcs.SignedData#toString(boolean)
     * @param more 각각의 의미있는 세부 정보를 출력할 것이냐?
     * @return <code>SignedData</code>의 String 형태
     */
    public String toString(boolean more){
      // A null return means no SignedData has been created or parsed yet.
      if(sd == null) return null;
      return sd.toString(more);
    }
    
  /**
   * 인증서 경로 상의 모든 인증서를 서명에 포함할 것인지를 설정한다.<br>
   *  Default : true<br>
   * @param includeIssuerCert  false의 경우 서명자 인증서만 서명에 추가한다. <br>
   */
  public void setIncludeIssuerCert(boolean includeIssuerCert) {
    this.includeIssuerCert = includeIssuerCert;
  }
  
  /**
   * CRL를 추가할 것인지 설정한다.<br>
   * CRL 추가시에는 설정된 인증서 중 루트 및 CA 인증서가 아닌 인증서의 CRL를 추가한다. <br>
   * <b>주의 </b>: <code>setIncludeCRL(true)</code>방식으로 셋팅할 경우, CRL extenstion이 설정된 인증서들 만이<br> 
   * CRL를 추가한다.<br>
   * (즉, CRL extension이 설정되지 않은 인증서의 CRL는 추가하지 않음을 주의한다.)<br>
   * Default : false <br>
   * @param includeCRL
   */
  public void setIncludeCRL(boolean includeCRL) {
    this.includeCRL = includeCRL;
  }
  /**
   * <code>SignerInfo</code>의 SigningTime 추가 여부를 설정한다.
   * @param includeSigningTime true는 추가, false는 미추가
   */
  public void setIncludeSigningTime(boolean includeSigningTime) {
  	this.includeSigningTime = includeSigningTime;
  }
  /**
   * SignerInfo의 기타 authentication attribute를 추가한다.<br>
   * SigningTime 속성은 setIncludeSigningTime를 쓰세요~ ContentType 속성은 자동으로 추가된다.<br>
   * @param authAttributes belnenia.pki.asn1.Attribute의 ArrayList
   */
  public void setAuthAttributes(ArrayList authAttributes) {
    // The list is stored by reference. makeAuthAttrList may remove a contentType entry from it,
    // and a null list fails there.
    this.authAttributes = authAttributes;
  }
  /**
   * 인증서 경로 상의 모든 인증서를 서명에 포함할 것인지를 반환.<br>
   * @return true - 서명자의 인증서 경로 상의 모든 인증서를 포함, false - 서명자 인증서만 추가
   */
  public boolean isIncludeIssuerCert() {
    return includeIssuerCert;
  }
  
  /**
   * CRL를 추가할 것인지 반환
   * @return true - CRL를 추가 false-추가 안 함
   */
  public boolean isIncludeCRLs() {
    return includeCRL;
  }
  /**
   * PKCS7 SignedData를 DER 인코딩 바이트로 반환한다
   * @return DERencoded <code>SignedData</code>
   * @throws PKCSException
   */
  public byte[] getEncoded() throws PKCSException{
    return sd.getEncoded();
  }
}
