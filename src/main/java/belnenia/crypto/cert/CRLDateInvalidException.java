package belnenia.crypto.cert;

/** CRL(ARL)의 시작 시간이 현재 시간보다 나중일 때 발생하는 예외 클래스. */
public class CRLDateInvalidException extends Exception {

	public CRLDateInvalidException(String message) {
		super(message);
	}
}
