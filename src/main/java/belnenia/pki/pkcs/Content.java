package belnenia.pki.pkcs;

import belnenia.pki.asn1.ASN1;

/**
 * ContentInfo의 content 자리에 오는 PKCS#7 내용(Data, SignedData).
 */
public interface Content {

	/** 내용을 ASN.1 값으로 바꾼다. */
	ASN1 toASN1() throws PKCSException;
}
