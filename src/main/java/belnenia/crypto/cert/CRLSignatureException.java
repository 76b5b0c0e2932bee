package belnenia.crypto.cert;

/** CRL의 발급자나 서명이 검증할 인증서와 맞지 않을 때 발생하는 예외 클래스. */
public class CRLSignatureException extends Exception {

	public CRLSignatureException(String message) {
		super(message);
	}
}
