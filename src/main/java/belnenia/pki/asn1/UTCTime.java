/*
 * Keeps a UTCTime value as its text, writing it with the platform default charset and reading it
 * back from len content bytes; the string is stored as given, without parsing.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

public class UTCTime extends ASN1 {

	String ut;

	protected UTCTime() {
		this.TYPE = ASN1Type.UTCTime;
	}
	
	public UTCTime(String s) {
		this();
		ut = s;
	}
	
	public Object getValue() {
		return ut;
	}

	public void setValue(Object ut) {
		this.ut = (String)ut;
	}

	protected void encode(OutputStream out) throws IOException {
		out.write(ut.getBytes());
	}

	protected void decode(InputStream in, int len) throws IOException {
		byte[] tval = new byte[len];
		JetsUtil.fillArray(tval, in);
		ut = new String(tval);
	}

	public String toString() {
		return super.toString() + ut;
	}
}
