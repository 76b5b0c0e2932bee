package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

/** ASN.1 BIT STRING. 값은 비트를 담은 바이트 배열이고, 첫 내용 바이트는 쓰지 않는 비트 수다. */
public class BitString extends ASN1 {
	private byte[] bits;
	private int unused;

	BitString() {
		TYPE = ASN1Type.BitString;
	}

	/** 모든 비트를 쓰는 바이트 배열로 만든다. */
	public BitString(byte[] value) {
		this();
		bits = value;
	}

	/** '0'과 '1'로 된 문자열로 만든다. 첫 글자가 비트 0(첫 바이트의 최상위 비트)이다. */
	public BitString(String binary) {
		this();
		int n = binary.length();
		bits = new byte[(n + 7) / 8];
		for (int i = 0; i < n; i++)
			if (binary.charAt(i) == '1')
				bits[i / 8] |= (byte) (0x80 >>> (i % 8));
		unused = bits.length * 8 - n;
	}

	public Object getValue() {
		return bits;
	}

	/** 쓰는 비트를 비트 0부터 '0'과 '1'의 문자열로 반환한다. */
	public String getBinaryString() {
		int n = bits.length * 8 - unused;
		StringBuffer sb = new StringBuffer(n);
		for (int i = 0; i < n; i++)
			sb.append((bits[i / 8] & (0x80 >>> (i % 8))) != 0 ? '1' : '0');
		return sb.toString();
	}

	protected void encode(OutputStream os) throws IOException {
		os.write(unused);
		os.write(bits);
	}

	protected void decode(InputStream is, int length) throws IOException, ASN1Exception {
		if (length < 1)
			throw new ASN1Exception("BIT STRING의 내용이 없습니다.");
		unused = is.read();
		bits = new byte[length - 1];
		JetsUtil.fillArray(bits, is);
		if (unused > 7 || (bits.length == 0 && unused != 0))
			throw new ASN1Exception("BIT STRING의 쓰지 않는 비트 수가 잘못되었습니다: " + unused);
	}

	public String toString() {
		return super.toString() + (bits.length * 8 - unused) + " 비트";
	}
}
