package belnenia.pki.pkcs;

/** PKCS 메시지를 만들거나 해석할 수 없을 때 발생하는 예외 클래스. */
public class PKCSException extends Exception {

	public PKCSException(String message) {
		super(message);
	}

	public PKCSException(String message, Throwable cause) {
		super(message, cause);
	}
}
