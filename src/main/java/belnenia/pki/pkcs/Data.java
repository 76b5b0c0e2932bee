package belnenia.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.OctetString;

/**
 * PKCS#7 Data ::= OCTET STRING
 */
public class Data implements Content {
	private byte[] data;
	private int blocksize;

	/**
	 * @param data 내용
	 * @param blocksize 0보다 크면 이 크기의 조각으로 나눈 무한 길이 OCTET STRING으로 쓴다.
	 */
	public Data(byte[] data, int blocksize) {
		this.data = data;
		this.blocksize = blocksize;
	}

	public Data(ASN1 asn1) throws PKCSException {
		decode(asn1);
	}

	/** 기본형이나 구성형 OCTET STRING의 내용을 읽는다. */
	public void decode(ASN1 asn1) throws PKCSException {
		if (!(asn1 instanceof OctetString))
			throw new PKCSException("Data는 OCTET STRING이어야 합니다: " + asn1);
		try {
			data = ((OctetString) asn1).toByteArray();
		} catch (IOException e) {
			throw new PKCSException(e.getMessage());
		}
	}

	public ASN1 toASN1() {
		if (blocksize > 0)
			return new OctetString(new ByteArrayInputStream(data), blocksize);
		return new OctetString(data);
	}

	public byte[] getData() {
		return data;
	}
}
