package belnenia.pki.asn1;

/** ASN.1 값으로 복호화하고 ASN.1 값으로 바꿀 수 있는 구조체의 인터페이스. */
public interface ASN1Structure {

	/** 주어진 ASN.1 값에서 구조체를 읽는다. */
	void decode(ASN1 asn1) throws ASN1Exception;

	/** 구조체를 ASN.1 값으로 바꾼다. */
	ASN1 toASN1() throws ASN1Exception;
}
