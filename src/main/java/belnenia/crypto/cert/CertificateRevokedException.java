package belnenia.crypto.cert;

import java.security.cert.CRLException;
import java.util.Date;

/** CRL에서 인증서가 폐지된 것으로 확인되었을 때 발생하는 예외 클래스. */
public class CertificateRevokedException extends CRLException {

	/**
	 * @param message 오류 메시지
	 * @param revocationDate 폐지일
	 * @param reasonCode 폐지 사유 코드 (ReasonCode)
	 * @param reason 폐지 사유
	 */
	public CertificateRevokedException(String message, Date revocationDate, int reasonCode, String reason) {
		super(message);
	}
}
