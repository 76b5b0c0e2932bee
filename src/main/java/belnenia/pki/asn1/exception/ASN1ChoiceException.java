package belnenia.pki.asn1.exception;

import belnenia.pki.asn1.ASN1Exception;

/** CHOICE 형의 값이 허용된 선택 항목이 아닐 때 발생하는 예외 클래스. */
public class ASN1ChoiceException extends ASN1Exception {

	public ASN1ChoiceException(String message) {
		super(message);
	}
}
