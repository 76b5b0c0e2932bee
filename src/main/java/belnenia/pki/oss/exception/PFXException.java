package belnenia.pki.oss.exception;

/**
 * PKCS#12 PFX 생성/해석 중의 오류(MAC 불일치, 지원하지 않는 내용 등). Checked exception.
 */
public class PFXException extends Exception {

	private static final long serialVersionUID = 1L;

	public PFXException(String msg) {
		super(msg);
	}
}
