package belnenia.pki.util;

import belnenia.crypto.provider.PKIError;
import belnenia.pki.exception.CertPasswordFormatException;

public final class SecurityUtil {

	private SecurityUtil() {
	}

	/** PKIError.PRIVATE_KEY_PASSWORD_FORMAT_WRONG 의 규칙: 8 자 이상, 문자와 숫자 각 하나 이상. */
	public static void checkPwd(String pwd) throws CertPasswordFormatException {
		if (pwd == null || pwd.length() < 8 || !pwd.matches(".*\\p{L}.*") || !pwd.matches(".*\\d.*")) {
			throw new CertPasswordFormatException(PKIError.PRIVATE_KEY_PASSWORD_FORMAT_WRONG);
		}
	}
}
