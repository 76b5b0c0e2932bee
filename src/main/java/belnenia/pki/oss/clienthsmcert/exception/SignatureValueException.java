package belnenia.pki.oss.clienthsmcert.exception;

/**
 * SignatureTokenSigVal의 서명자를 찾지 못하거나 서명 검증에 실패했을 때 발생하는 예외.
 */
public class SignatureValueException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignatureValueException(String msg) {
		super(msg);
	}
}
