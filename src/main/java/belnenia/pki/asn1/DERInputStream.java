package belnenia.pki.asn1;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.math.BigInteger;

/**
 * DER 값을 차례로 읽는 스트림. 구성형 값은 머리(태그와 길이)만 읽고 그 안으로 들어가므로,
 * 큰 내용도 한꺼번에 읽지 않고 이어서 읽을 수 있다.
 */
public class DERInputStream extends FilterInputStream {

	public DERInputStream(InputStream is) {
		super(new PushbackInputStream(is, 1));
	}

	/** 다음 값의 태그 번호를 읽지 않고 알려 준다. 입력이 끝났으면 -1이다. */
	public int nextTag() throws IOException {
		int b = in.read();
		if (b >= 0) ((PushbackInputStream) in).unread(b);
		return b < 0 ? -1 : b & 0x1F;
	}

	/** SEQUENCE의 머리를 읽고, 그 구성 요소를 읽을 이 스트림을 반환한다. */
	public DERInputStream readSequence() throws IOException {
		readHeader(0x30);
		return this;
	}

	/** 명시적 문맥 특정 태그 [n]의 머리를 읽고 태그 번호를 반환한다. */
	public int readConSpec() throws IOException {
		int b = nextTag();
		readHeader(0xA0 | b);
		return b;
	}

	public ObjectID readOid() throws IOException {
		return (ObjectID) read(ASN1Type.ObjectID);
	}

	public BigInteger readInteger() throws IOException {
		return (BigInteger) read(ASN1Type.Integer).getValue();
	}

	private ASN1 read(ASN1Type type) throws IOException {
		try {
			ASN1 asn1 = DERCoder.decode(this);
			if (!asn1.instanceOf(type))
				throw new IOException(type + " 대신 " + asn1.getAsn1Type() + "이(가) 있습니다.");
			return asn1;
		} catch (ASN1Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/** 주어진 첫 바이트의 머리를 읽는다. 길이는 쓰지 않는다. */
	private void readHeader(int first) throws IOException {
		int b = in.read();
		if (b != first)
			throw new IOException("DER 복호화 오류: 태그 " + Integer.toHexString(first) + " 대신 " + b);
		int len = in.read();
		if (len < 0) throw new IOException("DER 복호화 오류: 길이가 없습니다.");
		if (len > 0x80 && in.skip(len & 0x7F) != (len & 0x7F))
			throw new IOException("DER 복호화 오류: 길이가 잘렸습니다.");
	}
}
