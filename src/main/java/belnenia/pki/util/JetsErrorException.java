/*
 * Unchecked exception for internal library errors; its constructors take a message, a message with
 * a cause, or only a cause.
 */
package belnenia.pki.util;

/**
 * 라이브러리 내부 오류를 알리는 비검사 예외.
 */
public class JetsErrorException extends RuntimeException {

	public JetsErrorException(String message) {
		super(message);
	}

	public JetsErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public JetsErrorException(Throwable cause) {
		super(cause);
	}
}
