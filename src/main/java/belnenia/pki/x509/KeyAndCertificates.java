package belnenia.pki.x509;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.PrivateKeyInfo;
import belnenia.pki.util.JetsUtil;

/**
 * <p>개인키와 인증서를 포함한 객체</p>
 */
public class KeyAndCertificates
{
	/* 비대칭형 개인키 */
	private PrivateKey privateKey;

	/* 인증서 체인 */
	private belnenia.pki.pkix.X509Certificate[] certChain;

	/* DER 형태로 개인키 및 인증서를 저장하는 경우 */
	private static final int DER = 1;

	/* PEM 형태로 개인키 및 인증서를 저장하는 경우 */
	private static final int PEM = 2;

	// ------------------------------------------------------------------

	/** 지정된 파일로부터 비밀키와 인증서 체인을 읽음. */
	public KeyAndCertificates(String fileName) throws IOException
	{
		// The private constructor closes this stream once the key and certificates are read.
		this(new FileInputStream(fileName), true);
	}

	public KeyAndCertificates(InputStream in) throws IOException
	{
		// The stream is read in full and wrapped in a ByteArrayInputStream, so available() in the
		// certificate loop gives the exact count of bytes left.
		this(JetsUtil.readStream(in));
	}

	public KeyAndCertificates(byte[] bytes) throws IOException
	{
		this(new ByteArrayInputStream(bytes), true);
	}

	/** 인증서 체인이 포함된 지정된 입력 스트림에서 개인키 및 인증서를 생성한다. */
	private KeyAndCertificates(InputStream in, boolean flag) throws IOException
	{
		try {
			// 개인키 생성
			ASN1 keyInfo = new ASN1Info(in).toASN1();
			// 구성 요소가 2개이면 암호화된 개인키로 본다.
			if (keyInfo.countComponents() == 2) {
				privateKey = new EncPrivateKeyInfo(keyInfo);
			}
			else {
				privateKey = PrivateKeyInfo.getPrivateKey(keyInfo);
			}
		}
		catch (InvalidKeyException e1) {
			throw new IOException(
				"개인키를 복호화할 수 없습니다: " + e1.toString());
		}
		catch (ASN1Exception e2) {
			throw new IOException(
				"개인키를 복호화할 수 없습니다: " + e2.toString());
		}

		Vector certVector = new Vector();
		// Certificates are read in input order until 10 or fewer bytes remain; those last bytes
		// are left unread. If no certificate follows the key, the chain is an empty array.
		while (in.available() > 10) {
			try {
				certVector.addElement(new belnenia.pki.pkix.X509Certificate(in));
			}
			catch (CertificateException e3) {
				throw new IOException(
					"인증서를 복호화할 수 없습니다: " + e3.toString());
			}
		}
		certChain = new belnenia.pki.pkix.X509Certificate[certVector.size()];
		certVector.copyInto(certChain);
		in.close();
	}

	/** 개인키 및 인증서 체인이 포함된 객체를 생성한다. */
	public KeyAndCertificates(
		PrivateKey privateKey,
		belnenia.pki.pkix.X509Certificate[] certChain)
	{
		// The array is kept by reference, so later changes by the caller show through
		// getCertChain.
		this.privateKey = privateKey;
		this.certChain = certChain;
	}

	// ------------------------------------------------------------------

	/** 개인키와 대응하는 인증서 체인을 반환한다. */
	public belnenia.pki.pkix.X509Certificate[] getCertChain()
	{
		return certChain;
	}

	/** 개인키를 반환한다. */
	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	// ------------------------------------------------------------------

	/**
	 * <p>지정된 출력 스트림을 통해서 개인키와 인증서 체인을 전송한다.<br><br>
	 * type이 DER(1)이면 DER 형태로, 그 외에는 PEM 형태로 저장한다.
	 */
	public void writeTo(OutputStream os, int type) throws IOException
	{
		// Only 1 selects DER; 0 or any other value gives PEM. The key is always written before the
		// certificates, the order the reading constructor expects.
		if (type == DER) {
			os.write(privateKey.getEncoded());
			for (int j = 0; j < certChain.length; j++) {
				certChain[j].writeTo(os);
			}
		}
		else {
			os.write(JetsUtil.toPem(privateKey).getBytes());
			for (int k = 0; k < certChain.length; k++) {
				os.write(JetsUtil.toPem(certChain[k]).getBytes());
			}
		}
		// This closes the caller's stream; nothing more can be written to it afterwards.
		os.close();
	}

	public void saveTo(String fileName, int type) throws IOException
	{
		writeTo(new FileOutputStream(fileName), type);
	}

	// ------------------------------------------------------------------

	public boolean isEncrypted()
	{
		return privateKey instanceof EncPrivateKeyInfo;
	}

	/** 개인키를 암호화한다. */
	public void encrypt(
		char[] password,
		AlgorithmID encAlgorithm,
		SecureRandom random)
		throws NoSuchAlgorithmException
	{
		// If already encrypted, password, algorithm and random are ignored.
		if (isEncrypted()) {
			// 이미 암호화된 상태
			return;
		}
		EncPrivateKeyInfo esk = new EncPrivateKeyInfo(privateKey);
		if (encAlgorithm == null) {
			encAlgorithm = AlgorithmID.pbeWithSHAAnd3_KeyTripleDES_CBC;
		}
		if (random == null) {
			random = new SecureRandom();
		}
		esk.encrypt(password, encAlgorithm, random);
		// The field is replaced only after encryption succeeds; if it throws, the plain key stays.
		privateKey = esk;
	}

	/** 개인키의 암호를 해제한다. */
	public PrivateKey decrypt(char[] password) throws NoSuchAlgorithmException
	{
		// On success the decrypted key replaces the stored one, so later calls return it without a
		// password. Any failure other than NoSuchAlgorithmException returns null and keeps the key
		// encrypted.
		if (isEncrypted()) {
			try {
				EncPrivateKeyInfo esk = (EncPrivateKeyInfo) privateKey;
				privateKey = esk.decrypt(password);
			}
			catch (NoSuchAlgorithmException e1) {
				throw e1;
			}
			catch (Throwable e2) {
				return null;
			}
		}
		// An unencrypted key is returned as is and the password is ignored.
		return privateKey;
	}
}
