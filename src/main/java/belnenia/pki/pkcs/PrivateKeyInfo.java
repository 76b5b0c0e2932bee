package belnenia.pki.pkcs;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;

/**
 * PKCS#8의 PrivateKeyInfo로부터 알고리즘에 맞는 개인키를 만듭니다.
 *  <pre>
 *  PrivateKeyInfo ::= SEQUENCE {
 *      version Version,
 *      privateKeyAlgorithm AlgorithmIdentifier {{PrivateKeyAlgorithms}},
 *      privateKey PrivateKey,
 *      attributes [0] IMPLICIT Attributes OPTIONAL }
 *  </pre>
 */
public class PrivateKeyInfo {

	/**
	 * ASN1 형태의 PrivateKeyInfo로부터 JeTS 제공자의 KeyFactory(privateKeyAlgorithm의 구현 이름)로
	 * 개인키를 만듭니다.
	 *
	 * @param privateKeyInfo ASN1 형태의 PrivateKeyInfo
	 * @return 생성된 개인키
	 * @exception InvalidKeyException 개인키 정보를 파싱할 수 없을 때
	 */
	public static PrivateKey getPrivateKey(ASN1 privateKeyInfo) throws InvalidKeyException {
		AlgorithmID pai = null;
		try {
			pai = new AlgorithmID(privateKeyInfo.getComponentAt(1));
			KeyFactory kf = KeyFactory.getInstance(pai.getImplName(), "JeTS");
			return kf.generatePrivate(new PKCS8EncodedKeySpec(DERCoder.encode(privateKeyInfo)));
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException("개인키 알고리즘 " + pai.getName() + "이 구현되지 않았습니다.");
		} catch (NoSuchProviderException e) {
			throw new InvalidKeyException("JeTS 제공자가 설정되지 않았습니다.");
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException("개인키 정보를 파싱할 수 없습니다.");
		} catch (ASN1Exception e) {
			throw new InvalidKeyException("개인키 정보를 파싱할 수 없습니다.");
		} catch (ClassCastException e) {
			throw new InvalidKeyException("개인키 정보를 파싱할 수 없습니다.");
		}
	}

	/**
	 * DER로 부호화된 PrivateKeyInfo로부터 개인키를 만듭니다.
	 *
	 * @param der DER로 부호화된 PrivateKeyInfo
	 * @return 생성된 개인키
	 * @exception InvalidKeyException 개인키 정보를 파싱할 수 없을 때
	 */
	public static PrivateKey getPrivateKey(byte[] der) throws InvalidKeyException {
		try {
			return getPrivateKey(DERCoder.decode(der));
		} catch (ASN1Exception e) {
			throw new InvalidKeyException("개인키 정보를 파싱할 수 없습니다.");
		}
	}
}
