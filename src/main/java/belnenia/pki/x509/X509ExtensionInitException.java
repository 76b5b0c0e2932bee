package belnenia.pki.x509;

/** 부호화된 확장필드의 값으로 확장필드 객체를 초기화할 수 없을 때 발생하는 예외 클래스. */
public class X509ExtensionInitException extends X509ExtensionException {

	public X509ExtensionInitException(String message) {
		super(message);
	}
}
