package belnenia.pki.pkix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkcs.SignerInfo;
import belnenia.pki.util.JetsUtil;

/**
 * SignedAndEnvelopedData 구현체
 */
public class SignedAndEnvelopedData {

	private X509Certificate[] signerCerts = null;
	private PrivateKey privKey;
	private ArrayList signTime = null;

	private PrivateKey recpPrivKey;
	private belnenia.pki.pkcs.SignedAndEnvelopedData se = null;
	private RecipientInfo[] recipients = null;
	private boolean includeSigningTime = false;


	/**
	 * 원문 데이타가 이 시점에서 설정된다.
	 */
	public SignedAndEnvelopedData(byte[] org_msg) throws NoSuchAlgorithmException, PKCSException {
		se = new belnenia.pki.pkcs.SignedAndEnvelopedData(org_msg);
	}

	/**
	 * 원문 데이타와 컨텐츠 암호 알고리즘을 주어 SignedAndEnvelopedData를 생성한다.
	 * @param org_msg
	 * @param encAlgorithm	컨텐츠 암호 알고리즘. null이면
	 * 						{@link belnenia.pki.asn1.AlgorithmID#seed_CBC seed_CBC}를 사용.
	 */
	public SignedAndEnvelopedData(byte[] org_msg, AlgorithmID encAlgorithm) throws NoSuchAlgorithmException {
		se = new belnenia.pki.pkcs.SignedAndEnvelopedData(org_msg,
				encAlgorithm == null ? AlgorithmID.seed_CBC : encAlgorithm);
	}

	/**
	 * 수신자 인증서를 추가한다.
	 * @param recpCertPath 수신자 인증서 경로
	 */
	public void addRecipient(String recpCertPath) throws IOException, CertificateException, NoSuchAlgorithmException {
	    File f = new File(recpCertPath);
	    byte[] buf = new byte[(int) f.length()];
		FileInputStream fin = new FileInputStream(f);
		fin.read(buf);
		fin.close();
		addRecipient(buf);
	}

	/**
	 * 수신자 인증서를 추가한다.
	 * @param recipientCert der로 인코딩된 수신자 인증서 저장 데이타
	 */
	public void addRecipient(byte[] recipientCert) throws CertificateException, NoSuchAlgorithmException {
	    X509Certificate cert = new X509Certificate(recipientCert);
	    if (recipients == null) recipients = new RecipientInfo[1];
	    else recipients = (RecipientInfo[]) JetsUtil.resizeArray(recipients, recipients.length + 1);
	    recipients[recipients.length - 1] = new RecipientInfo(cert, AlgorithmID.rsaEncryption);
	}

	/**
	 * 수신자의 개인키를 설정한다.
	 * @param recpKeyPath 개인키 저장소 경로
	 * @param passwd 개인키 저장시 사용했던 password
	 */
	public void setRecipientKey(String recpKeyPath, String passwd)
			throws InvalidKeyException, IOException, NoSuchAlgorithmException, GeneralSecurityException,
					NoSuchProviderException {
		FileInputStream userKey = new FileInputStream(recpKeyPath);
		EncPrivateKeyInfo recipientKey = new EncPrivateKeyInfo(userKey);
		userKey.close();
		recpPrivKey = (RSAPrivateKey) recipientKey.decrypt(passwd.toCharArray());
	}

	/**
	 * 수신자의 개인키를 설정한다.
	 * @param recpKey 개인키 저장 데이타
	 * @param passwd 개인키 저장시 사용했던 password
	 */
	public void setRecipientKey(byte[] recpKey, String passwd)
			throws InvalidKeyException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException {
		EncPrivateKeyInfo recipientKey = new EncPrivateKeyInfo(recpKey);
		recpPrivKey = (RSAPrivateKey) recipientKey.decrypt(passwd.toCharArray());
	}

	/**
	 * 서명을 위한 송신자 정보를 설정한다.
	 * @param signerCertPath 서명 송신자 인증서 저장 경로
	 * @param signerKeyPath 송신자의 개인키 저장 경로
	 * @param passwd 개인키 저장시 사용했던 password
	 */
	public void setsignCert(String signerCertPath, String signerKeyPath, String passwd) throws Exception {
		signerCerts = new X509Certificate[2];
        FileInputStream user1CertFile = new FileInputStream(signerCertPath);
		signerCerts[0] = new X509Certificate(user1CertFile);
        user1CertFile.close();

	    // 발급자의 인증서를 읽어 낸다.
		signerCerts[1] = new X509Certificate(JeTS.getCert(signerCerts[0].getIssuerDN().toString()));

		// 서명자 개인키 저장소를 읽어낸다.
		FileInputStream userKey = new FileInputStream(signerKeyPath);
		EncPrivateKeyInfo signerKey = new EncPrivateKeyInfo(userKey);
		userKey.close();

		privKey = (RSAPrivateKey) signerKey.decrypt(passwd.toCharArray());
	}

	/**
	 * 서명시간을 포함시킬 것인지 아닌지를 결정한다.
	 */
	public void setIncludeSigningTime(boolean includeSigningTime) {
		this.includeSigningTime = includeSigningTime;
	}

	/**
	 * 원문 데이타를 얻는데 사용한다.<br>
	 * 원문 데이타를 초기화 하는 것은 {@link belnenia.pki.pkcs.SignedAndEnvelopedData} 생성자로 처리한다.
	 */
	public byte[] getContent() {
		return se.getContent();
	}

	/**
	 * 원문의 서명 과정을 수행한다. sha1 알고리즘을 사용한다.
	 * 서명을 위한 모든 정보가 설정되어 있어야 한다.
	 * @return 서명값
	 * @throws ASN1Exception 빌드 과정에서 발생한 예외를 전달.
	 * @throws NoSuchAlgorithmException 설정한 서명 알고리즘 정보가 잘못 되었을 경우.
	 * @throws PKCSException 수신자 정보가 설정되지 않았을 경우.
	 */
	public byte[] signNEnvelop() throws ASN1Exception, NoSuchAlgorithmException, PKCSException {
		return signNEnvelop(AlgorithmID.sha1);
	}

	/**
	 * 원문의 서명 과정을 수행한다. 입력받은 알고리즘을 사용한다.
	 * 서명을 위한 모든 정보가 설정되어 있어야 한다.
	 * @param aid 서명 알고리즘. {@link belnenia.pki.asn1.AlgorithmID#sha1 sha1} 등.
	 * @return 서명값
	 * @throws ASN1Exception 빌드 과정에서 발생한 예외를 전달.
	 * @throws NoSuchAlgorithmException 설정한 서명 알고리즘 정보가 잘못 되었을 경우.
	 * @throws PKCSException 수신자 정보가 설정되지 않았을 경우.
	 */
	public byte[] signNEnvelop(AlgorithmID aid) throws ASN1Exception, NoSuchAlgorithmException, PKCSException {
		if (recipients == null) throw new PKCSException("송신자의 정보가 설정되지 않았습니다");

		se.setCertificates(signerCerts);
		IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(signerCerts[0]);
		SignerInfo signer_info = new SignerInfo(issuer, aid, privKey);

		if (includeSigningTime) {
			ASN1[] cType = new ASN1[1];
			cType[0] = new ASN1Info(ObjectID.pkcs7_data).toASN1();

			ArrayList attr = new ArrayList();
			attr.add(new Attribute(ObjectID.contentType, cType));

			ASN1[] sTime = new ASN1[1];
			sTime[0] = new ChoiceOfTime().toASN1();
			attr.add(new Attribute(ObjectID.signingTime, sTime));

			signer_info.setAuthAttrs((Attribute[]) attr.toArray(new Attribute[attr.size()]));
		}

		se.addSignerInfo(signer_info);

		for (int i = 0; i < recipients.length; i++)
			se.addRecipientInfo(recipients[i]);

		ASN1Info asn = new ASN1Info(se.toASN1());
		return asn.toByteArray();
	}

	/**
	 * 서명 signing time 속성값들을 얻는다.
	 * @return signing time 값들
	 */
	public ArrayList getSigningTime() {
		if (signTime != null) return signTime;

		signTime = new ArrayList();
		SignerInfo[] signer_infos = se.getSignerInfos();

		for (int i = 0; i < signer_infos.length; i++) {
			Attribute[] attr = signer_infos[i].getAuthAttrs();
			// 인증 속성이 없는 서명자는 건너뛴다.
			if (attr == null) continue;
			for (int j = 0; j < attr.length; j++) {
				if (attr[j].getType().equals(ObjectID.signingTime)) {
					ASN1[] st = attr[j].getValue();
					signTime.add(st[0].getValue());
				}
			}
		}

		return signTime;
	}

	/**
	 * 수신자 정보들을 얻는다.
	 * @see #verify()
	 */
	public RecipientInfo[] getRecipientInfos() throws InvalidKeyException, PKCSException, NoSuchAlgorithmException {
		se.setupCipher(recpPrivKey, 0);
		return se.getRecipientInfos();
	}

	/**
	 * 파싱과 동시에 서명을 검증한다.
	 * @return 서명에 대한 검증이 성공한 인증서들.
	 */
	public X509Certificate[] verify() throws SignatureException, PKCSException, CertificateException, InvalidKeyException, NoSuchAlgorithmException {
        signTime = new ArrayList();

		se.setupCipher(recpPrivKey, 0);

		SignerInfo[] signer_infos = se.getSignerInfos();
		X509Certificate[] certs = new X509Certificate[signer_infos.length];

		for (int i = 0; i < signer_infos.length; i++) {
			try {
				// 서명자 검증.
				X509Certificate signer_cert = se.verify(i, true);
				certs[i] = new X509Certificate(signer_cert.toByteArray());
				Attribute[] attr = signer_infos[i].getAuthAttrs();

				if (attr != null) {
					for (int j = 0; j < attr.length; j++) {
						if (attr[j].getType().equals(ObjectID.signingTime)) {
							ASN1[] st = attr[j].getValue();
							signTime.add(st[0].getValue());
						}
					}
				}
			} catch (PKCSException pe) {
				throw pe;
			} catch (SignatureException ex) {
				throw new SignatureException(i + "th 인증서에서 서명 검증오류 발생:" + ex.getMessage());
			}
		}

		return certs;
	}
}
