package belnenia.pki.x509;

/** X.509 확장필드를 만들거나 부호화할 수 없을 때 발생하는 예외 클래스. */
public class X509ExtensionException extends java.security.GeneralSecurityException {

	public X509ExtensionException(String message) {
		super(message);
	}
}
