/*
 * Writes and reads the tag and length octets of ASN.1 values, and leaves the content bytes to each
 * value's own encode and decode. Encoding buffers the content first to learn its definite length,
 * unless the value is constructed and indefinite; then it writes 0x80 and closes with 00 00.
 * Decoding reads the identifier, gets an empty value from create, then feeds it a bounded copy of
 * its content or, for indefinite length, the live stream.
 */
package belnenia.pki.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsErrorException;

/**
 * DER 부호화기와 복호화기. 태그와 길이를 쓰고 읽으며, 내용은 각 ASN.1 값이 쓰고 읽는다.
 * 무한 길이의 구성형 값은 내용의 끝(00 00)까지 읽고, 쓸 때도 무한 길이로 쓴다.
 */
public class DERCoder {

	private DERCoder() {
	}

	/** 주어진 값을 DER로 부호화한다. */
	public static byte[] encode(ASN1 asn1) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			encodeTo(asn1, baos);
		} catch (IOException e) {
			throw new JetsErrorException(e);
		}
		return baos.toByteArray();
	}

	/** 주어진 값을 DER로 부호화하여 출력 스트림에 쓴다. */
	public static void encodeTo(ASN1 asn1, OutputStream os) throws IOException {
		if (asn1.isInd && asn1.isCon) {
			writeTagAndLength(asn1, -1, os);
			// isStream is raised only while this value's content is written, and finally clears it
			// even when encode throws.
			asn1.isStream = true;
			try {
				asn1.encode(os);
			} finally {
				asn1.isStream = false;
			}
			os.write(0x00);
			os.write(0x00);
		} else {
			// Content goes to a side buffer first because its size must be written before it.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			asn1.encode(baos);
			writeTagAndLength(asn1, baos.size(), os);
			baos.writeTo(os);
		}
	}

	/**
	 * 태그(asn1이 null이 아닐 때)와 길이를 쓴다. 음수 길이는 무한 길이(0x80)로 쓴다.
	 */
	public static void writeTagAndLength(ASN1 asn1, int length, OutputStream os) throws IOException {
		if (asn1 != null) {
			ASN1Type t = asn1.TYPE;
			// For example, a constructed SEQUENCE gives 0x00 | 0x20 | 16 = 0x30.
			int b = t.TagClass | (asn1.isCon ? 0x20 : 0);
			if (t.TagNo < 31) {
				os.write(b | t.TagNo);
			} else {
				os.write(b | 0x1F);
				// High tag form writes base-128 digits, most significant first, with the
				// continuation bit on all but the last; tag 200 gives 81 48 after the 0x1F byte.
				int n = t.TagNo, shift = 28;
				while (shift > 0 && (n >>> shift) == 0) shift -= 7;
				for (; shift > 0; shift -= 7)
					os.write(0x80 | ((n >>> shift) & 0x7F));
				os.write(n & 0x7F);
			}
		}
		if (length < 0) {
			os.write(0x80);
		} else if (length < 0x80) {
			os.write(length);
		} else {
			// Long form writes the smallest byte count that holds the length, then those bytes
			// big-endian; 300 gives 82 01 2C.
			int n = 1;
			while ((length >>> (8 * n)) != 0) n++;
			os.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				os.write(length >>> (8 * i));
		}
	}

	/** DER 바이트 배열을 복호화한다. 잘리거나 잘못된 부호화는 ASN1Exception이 된다. */
	public static ASN1 decode(byte[] der) throws ASN1Exception {
		try {
			return decode(new ByteArrayInputStream(der));
		} catch (IOException e) {
			throw new ASN1Exception("DER 복호화 오류: " + e.getMessage());
		}
	}

	/** 입력 스트림에서 값 하나를 복호화한다. */
	public static ASN1 decode(InputStream is) throws IOException, ASN1Exception {
		try {
			ASN1 asn1 = decodeNext(is, false);
			if (asn1 == null)
				throw new ASN1Exception("DER 복호화 오류: 입력이 없습니다.");
			return asn1;
		} catch (RuntimeException e) {
			throw new ASN1Exception("DER 복호화 오류: " + e);
		}
	}

	/**
	 * 다음 값 하나를 읽는다. 입력이 태그 자리에서 끝나면 null을 반환한다.
	 * eoc가 참이면 무한 길이의 내용 안이므로 내용의 끝(00 00)에서 null을 반환하고, 입력의 끝은 오류다.
	 */
	static ASN1 decodeNext(InputStream is, boolean eoc) throws IOException, ASN1Exception {
		int b = is.read();
		if (b < 0) {
			if (eoc) throw new EOFException("내용의 끝(00 00)이 없습니다.");
			return null;
		}
		// A zero byte counts as end-of-contents only inside an indefinite value; elsewhere it is
		// read as tag number zero.
		if (b == 0 && eoc) {
			if (is.read() != 0) throw new ASN1Exception("내용의 끝(00 00)이 잘못되었습니다.");
			return null;
		}
		int tagClass = b & 0xC0;
		boolean con = (b & 0x20) != 0;
		int tagNo = b & 0x1F;
		if (tagNo == 0x1F) {
			tagNo = 0;
			int c;
			do {
				c = read(is);
				tagNo = (tagNo << 7) | (c & 0x7F);
			} while ((c & 0x80) != 0);
		}
		int length = read(is);
		// 0x80 means indefinite length, allowed only for constructed values, and is carried on as
		// -1.
		if (length == 0x80) {
			if (!con) throw new ASN1Exception("기본형에는 무한 길이를 쓸 수 없습니다.");
			length = -1;
		} else if (length > 0x80) {
			// At most four length bytes are read; a result with the top bit set comes out negative
			// and is rejected, e.g. 84 80 00 00 00.
			int n = length & 0x7F;
			if (n > 4) throw new ASN1Exception("길이가 너무 깁니다.");
			length = 0;
			for (int i = 0; i < n; i++)
				length = (length << 8) | read(is);
			if (length < 0) throw new ASN1Exception("길이가 너무 깁니다.");
		}

		ASN1 asn1 = create(tagClass, tagNo);
		asn1.isCon = con;
		asn1.isInd = length < 0;
		// Definite content is read out first and decoded from its own stream, so a value cannot
		// consume bytes past its length. Indefinite content is decoded from is and must stop at
		// its own 00 00.
		if (length < 0) {
			asn1.decode(is, -1);
		} else {
			byte[] content = readContent(is, length);
			asn1.decode(new ByteArrayInputStream(content), length);
		}
		return asn1;
	}

	/** 태그에 맞는 빈 값을 만든다. */
	static ASN1 create(int tagClass, int tagNo) {
		// Every context-specific tag becomes ConSpec, whatever its number. Other classes and
		// unlisted universal numbers fall through to UNKNOWN with an unnamed ASN1Type.
		if (tagClass == ASN1Type.CONTEXT_SPECIFIC)
			return new ConSpec(tagNo);
		ASN1 asn1 = null;
		if (tagClass == ASN1Type.UNIVERSAL) {
			switch (tagNo) {
			case 1: asn1 = new BOOLEAN(); break;
			case 2: asn1 = new INTEGER(); break;
			case 3: asn1 = new BitString(); break;
			case 4: asn1 = new OctetString(); break;
			case 5: asn1 = new NULL(); break;
			case 6: asn1 = new ObjectID(); break;
			case 10: asn1 = new ENUMERATED(); break;
			case 12: asn1 = new UTF8String(); break;
			case 16: asn1 = new SEQUENCE(); break;
			case 17: asn1 = new SET(); break;
			case 18: asn1 = new NumericString(); break;
			case 19: asn1 = new PrintableString(); break;
			case 20: asn1 = new T61String(); break;
			case 22: asn1 = new IA5String(); break;
			case 23: asn1 = new UTCTime(); break;
			case 24: asn1 = new GeneralizedTime(); break;
			case 26: asn1 = new VisibleString(); break;
			case 28: asn1 = new MSString(); break;
			case 30: asn1 = new UNIString(); break;
			}
		}
		if (asn1 == null) {
			asn1 = new UNKNOWN();
			asn1.TYPE = new ASN1Type(tagClass, tagNo, null);
		}
		return asn1;
	}

	private static int read(InputStream is) throws IOException {
		int b = is.read();
		if (b < 0) throw new EOFException("부호화가 잘렸습니다.");
		return b;
	}

	/** 내용을 길이만큼 읽는다. 큰 길이라도 미리 할당하지 않는다. */
	private static byte[] readContent(InputStream is, int length) throws IOException {
		// Capacity and chunk size are capped at 4096, so a large declared length allocates only as
		// data actually arrives; a short stream ends in EOFException.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.min(length, 4096));
		byte[] buf = new byte[Math.min(Math.max(length, 1), 4096)];
		int remaining = length;
		while (remaining > 0) {
			int n = is.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) throw new EOFException("내용이 길이보다 짧습니다.");
			baos.write(buf, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}
}
