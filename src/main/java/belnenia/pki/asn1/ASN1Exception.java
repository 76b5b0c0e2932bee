package belnenia.pki.asn1;

/** ASN.1 부호화/복호화 오류를 나타내는 예외 클래스. */
public class ASN1Exception extends Exception {

	public ASN1Exception() {
	}

	public ASN1Exception(String message) {
		super(message);
	}
}
