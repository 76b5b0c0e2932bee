/*
 * Holds a T61String as a Java String, writing it with the platform default charset and rebuilding
 * it from the len content bytes in decode.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

public class T61String extends ASN1 {
	
	private String ts;

	protected T61String() {
		this.TYPE = ASN1Type.T61String;
	}

	public T61String(String s) {
		this();
		ts = s;
	}

	public Object getValue() {
		return ts;
	}

	public void setValue(Object ts) {
		this.ts = (String)ts;
	}

	protected void encode(OutputStream out) throws IOException {
		out.write(ts.getBytes());
	}

	protected void decode(InputStream in, int len) throws IOException {
		byte[] tval = new byte[len];
		JetsUtil.fillArray(tval, in);
		ts = new String(tval);
	}

	public String toString() {
		// The value is shown in double quotes after the base class text.
		return super.toString() + "\"" + ts + "\"";
	}
}
