/*
 * Holds an ASN.1 ENUMERATED as an int and reads and writes its two's-complement content.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import belnenia.pki.util.JetsUtil;

/** ASN.1 ENUMERATED. 내용은 INTEGER와 같이 2의 보수로 부호화하고, 값은 Integer다. */
public class ENUMERATED extends ASN1 {
	private int e;

	ENUMERATED() {
		TYPE = ASN1Type.Enumerated;
	}

	public ENUMERATED(int value) {
		this();
		e = value;
	}

	public Object getValue() {
		return Integer.valueOf(e);
	}

	protected void encode(OutputStream os) throws IOException {
		// toByteArray gives the shortest two's-complement form, e.g. 128 becomes 00 80 and -1
		// becomes FF.
		os.write(BigInteger.valueOf(e).toByteArray());
	}

	protected void decode(InputStream is, int length) throws IOException, ASN1Exception {
		// One to four bytes always fit an int, so intValue loses nothing.
		if (length < 1 || length > 4)
			throw new ASN1Exception("ENUMERATED의 길이가 잘못되었습니다: " + length);
		byte[] b = new byte[length];
		JetsUtil.fillArray(b, is);
		e = new BigInteger(b).intValue();
	}

	public String toString() {
		return super.toString() + e;
	}
}
