package belnenia.selftest;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * 조건부 자가시험: 키 쌍의 공개키와 개인키가 서로 짝인지 (JeTS로) 서명/검증, 암호화/복호화하여 확인한다.
 */
public class ConditionalTest {

	private static final byte[] MESSAGE = "pairwise consistency test".getBytes();

	/**
	 * RSASSA 짝 시험: 개인키로 서명하고 공개키로 검증한다.
	 *
	 * @throws InvalidKeyException 검증에 실패하거나 서명할 수 없는 경우
	 */
	public static void RSASSAPairWise(KeyPair keyPair) throws InvalidKeyException {
		try {
			Signature s = Signature.getInstance("SHA256withRSA", "JeTS");
			s.initSign(keyPair.getPrivate());
			s.update(MESSAGE);
			byte[] sig = s.sign();
			s.initVerify(keyPair.getPublic());
			s.update(MESSAGE);
			if (s.verify(sig)) return;
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new InvalidKeyException("RSASSA 짝 시험 실패: " + e);
		}
		throw new InvalidKeyException("RSASSA 짝 시험 실패: 서명이 공개키로 검증되지 않습니다.");
	}

	/**
	 * RSAES 짝 시험: 공개키로 암호화하고 개인키로 복호화한다.
	 *
	 * @throws InvalidKeyException 복호화 결과가 다르거나 암호화할 수 없는 경우
	 */
	public static void RSAESPairWise(KeyPair keyPair) throws InvalidKeyException {
		try {
			Cipher c = Cipher.getInstance("RSA", "JeTS");
			c.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
			byte[] enc = c.doFinal(MESSAGE);
			c.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			if (Arrays.equals(MESSAGE, c.doFinal(enc))) return;
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new InvalidKeyException("RSAES 짝 시험 실패: " + e);
		}
		throw new InvalidKeyException("RSAES 짝 시험 실패: 복호화 결과가 평문과 다릅니다.");
	}
}
