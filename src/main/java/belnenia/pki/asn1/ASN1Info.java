package belnenia.pki.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

/**
 * DER로 부호화된 ASN.1 값 하나를 담는다. 바이트 배열이나 스트림에서 읽고,
 * 구성 요소를 살피며, 다시 DER로 쓴다.
 */
public class ASN1Info {
	private ASN1 asn1;
	/** 읽은 부호화 그대로. 값으로 만들었으면 null이다. */
	private byte[] der;

	public ASN1Info() {
	}

	public ASN1Info(ASN1 asn1) throws ASN1Exception {
		this.asn1 = asn1;
	}

	public ASN1Info(byte[] der) throws ASN1Exception {
		asn1 = DERCoder.decode(der);
		this.der = der;
	}

	/** 스트림에서 값 하나를 읽는다. 읽기 오류도 ASN1Exception이 된다. */
	public ASN1Info(InputStream is) throws ASN1Exception {
		final ByteArrayOutputStream read = new ByteArrayOutputStream();
		try {
			asn1 = DERCoder.decode(new FilterInputStream(is) {
				public int read() throws IOException {
					int b = super.read();
					if (b >= 0) read.write(b);
					return b;
				}

				public int read(byte[] b, int off, int len) throws IOException {
					int n = super.read(b, off, len);
					if (n > 0) read.write(b, off, n);
					return n;
				}
			});
			der = read.toByteArray();
		} catch (IOException e) {
			throw new ASN1Exception("DER 복호화 오류: " + e.getMessage());
		}
	}

	public ASN1 toASN1() {
		return asn1;
	}

	public byte[] toByteArray() {
		return DERCoder.encode(asn1);
	}

	public void writeTo(OutputStream os) throws IOException {
		DERCoder.encodeTo(asn1, os);
	}

	/**
	 * 첫 구성 요소(서명된 구조의 TBS 부분)의 부호화를 반환한다. 읽은 값이면 읽은 바이트 그대로,
	 * 값으로 만들었으면 그 DER다.
	 */
	public byte[] getFirstSequence() throws ASN1Exception {
		ASN1 first = asn1.getComponentAt(0);
		if (der == null)
			return DERCoder.encode(first);
		// 바깥 태그와 길이를 건너뛰고, 첫 구성 요소를 읽은 만큼 잘라 낸다.
		int i = 1;
		if ((der[0] & 0x1F) == 0x1F)
			while ((der[i++] & 0x80) != 0);
		i += 1 + ((der[i] & 0x80) == 0 ? 0 : der[i] & 0x7F);
		ByteArrayInputStream in = new ByteArrayInputStream(der, i, der.length - i);
		try {
			DERCoder.decodeNext(in, false);
		} catch (IOException e) {
			throw new ASN1Exception("DER 복호화 오류: " + e.getMessage());
		}
		return Arrays.copyOfRange(der, i, der.length - in.available());
	}

	/** 부호화 전체의 MD5 지문을 반환한다. */
	public byte[] getFingerprint() {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5", "JeTS");
		} catch (NoSuchAlgorithmException e1) {
			throw new RuntimeException("MD5 알고리즘을 찾을 수 없습니다.");
		} catch (NoSuchProviderException e2) {
			throw new RuntimeException("JeTS 제공자를 찾을 수 없습니다.");
		}
		return md.digest(toByteArray());
	}

	public int countComponents() {
		return asn1.countComponents();
	}

	public ASN1 getComponentAt(int index) throws ASN1Exception {
		return asn1.getComponentAt(index);
	}

	public String toString() {
		return String.valueOf(asn1);
	}
}
