/*
 * Holds one ASN.1 BOOLEAN and reads and writes its single content byte.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** ASN.1 BOOLEAN. DER에서 참은 0xFF로 쓴다. */
public class BOOLEAN extends ASN1 {
	private boolean b;

	BOOLEAN() {
		TYPE = ASN1Type.Boolean;
	}

	public BOOLEAN(boolean value) {
		this();
		b = value;
	}

	/** Boolean 객체를 반환한다. */
	public Object getValue() {
		return Boolean.valueOf(b);
	}

	protected void encode(OutputStream os) throws IOException {
		// True is written as 0xFF and false as 0x00.
		os.write(b ? 0xFF : 0x00);
	}

	protected void decode(InputStream is, int length) throws IOException, ASN1Exception {
		if (length != 1)
			throw new ASN1Exception("BOOLEAN의 길이는 1이어야 합니다: " + length);
		int v = is.read();
		if (v < 0) throw new ASN1Exception("BOOLEAN의 내용이 없습니다.");
		// Any nonzero byte reads as true, so a decoded 0x01 is written back as 0xFF.
		b = v != 0;
	}

	public String toString() {
		return super.toString() + b;
	}
}
