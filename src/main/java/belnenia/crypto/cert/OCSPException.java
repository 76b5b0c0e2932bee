package belnenia.crypto.cert;

/** OCSP 응답을 얻거나 검증할 수 없을 때 발생하는 예외 클래스. */
public class OCSPException extends Exception {

	public OCSPException(String message) {
		super(message);
	}
}
