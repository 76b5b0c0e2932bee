package belnenia.crypto.cert;

import java.security.cert.CertificateException;

/** 인증서의 KeyUsage가 요구하는 용도(CRLSign, keyCertSign)를 갖지 않을 때 발생하는 예외 클래스. */
public class InvalidKeyUsageException extends CertificateException {

	public InvalidKeyUsageException(String message) {
		super(message);
	}
}
