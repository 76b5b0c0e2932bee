package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 구성 요소들로 이루어진 ASN.1 값(SEQUENCE, SET, 구성형 문자열 ...)의 기반 클래스. */
public class Constructed extends ASN1 {

	protected Constructed() {
		isCon = true;
	}

	/** 구성 요소의 배열을 반환한다. */
	public Object getValue() {
		ASN1[] c = new ASN1[count];
		if (count > 0) System.arraycopy(data, 0, c, 0, count);
		return c;
	}

	public ASN1 getComponentAt(int index) throws ASN1Exception {
		if (index < 0 || index >= count)
			throw new ASN1Exception(TYPE + ": 구성요소 " + index + " 이(가) 없습니다.");
		return data[index];
	}

	protected void encode(OutputStream os) throws IOException {
		for (int i = 0; i < count; i++)
			DERCoder.encodeTo(data[i], os);
	}

	/** 길이가 정해져 있으면 그만큼, 무한 길이면 내용의 끝(00 00)까지 구성 요소를 읽는다. */
	protected void decode(InputStream is, int length) throws IOException, ASN1Exception {
		ASN1 c;
		while ((c = DERCoder.decodeNext(is, length < 0)) != null)
			addComponent(c);
	}
}
