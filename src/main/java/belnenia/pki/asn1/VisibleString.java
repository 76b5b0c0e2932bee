/*
 * Holds a VisibleString as a Java String, encoding it with the platform default charset and
 * decoding exactly len content bytes the same way.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

public class VisibleString extends ASN1 {
	
	private String vs;

	protected VisibleString() {
		this.TYPE = ASN1Type.VisibleString;
	}

	public VisibleString(String s) {
		this();
		vs = s;
	}

	public Object getValue() {
		return vs;
	}

	public void setValue(Object vs) {
		this.vs = (String)vs;
	}

	protected void encode(OutputStream out) throws IOException {
		out.write(vs.getBytes());
	}

	protected void decode(InputStream in, int len) throws IOException {
		byte[] tval = new byte[len];
		JetsUtil.fillArray(tval, in);
		vs = new String(tval);
	}

	public String toString() {
		// The value is shown in double quotes after the base class text.
		return super.toString() + "\"" + vs + "\"";
	}
}
