/*
 * Keeps an element of unknown ASN.1 type as raw content bytes: decode reads len bytes, encode
 * writes them back unchanged, and getValue returns them unless isCon is set, when the superclass
 * value is used.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

public class UNKNOWN extends Constructed {
	
	private byte[] uv;

	public UNKNOWN() {
		this.TYPE = ASN1Type.Unknown;
	}

	public void setValue(Object uv) {
		// Anything other than a byte[] fails the cast with ClassCastException.
		this.uv = (byte[])uv;
	}

	public Object getValue() {
		if (isCon == false) {
			return uv;
		} else {
			return super.getValue();
		}
	}
	
	public void encode(OutputStream out) throws IOException {
		// Only the stored bytes are written; this method adds no tag or length.
		out.write(uv);
	}
	
	public void decode(InputStream in, int len) throws IOException {
		// A negative len throws NegativeArraySizeException before any byte is read.
		uv = new byte[len];
		JetsUtil.fillArray(uv, in);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (isCon) {
			sb.append("[" + TYPE.TagNo + "] " + count + " 개의 구성요소");
		} else {
			sb.append("[" + TYPE.TagNo + "]");
		}
		return sb.toString();
	}
}
