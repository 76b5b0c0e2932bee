package belnenia.pki.oss.ocsp.exception;

/**
 * OCSP 요청/응답 처리 중의 오류. Checked exception, so callers must catch or declare it.
 */
public class OCSPException extends Exception {

	private static final long serialVersionUID = 1L;

	public OCSPException(String msg) {
		super(msg);
	}
}
