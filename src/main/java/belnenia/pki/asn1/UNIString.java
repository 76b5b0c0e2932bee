/*
 * Holds a UniString as a Java String, encoding each char as two big-endian bytes and decoding byte
 * pairs back into chars.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

public class UNIString extends ASN1 {
	
	private String us;

	protected UNIString() {
		TYPE = ASN1Type.UniString;
	}

	public UNIString(String s) {
		this();
		us = s;
	}

	public Object getValue() {
		return us;
	}

	public void setValue(Object us) {
		this.us = (String)us;
	}

	protected void encode(OutputStream out) throws IOException {
		char[] s = us.toCharArray();
		byte[] th = new byte[s.length*2];
		for (int i=0; i<s.length; i++) {
			// High byte first: for example 'A' (0x0041) is written as 0x00 then 0x41.
			th[2*i] = (byte)((s[i]>>8)&0xff);
			th[2*i+1] = (byte)(s[i]&0xff);
		}
		out.write(th);
	}

	protected void decode(InputStream in, int len) throws IOException {
		// Each char takes two bytes, so an odd length cannot be decoded and is refused before any
		// byte is read.
		if ((len & 1) != 0) {
			throw new IOException("Invalid UniString length: " + len);
		}
		byte[] tval = new byte[len];
		StringBuffer buf = new StringBuffer();
		char c;
		JetsUtil.fillArray(tval, in);
		for (int i=0; i+1<len; i+=2) {
			c = (char)(((tval[i]&0xff)<<8) + (tval[i+1]&0xff));
			buf.append(c);
		}
		us = buf.toString();
	}

	public String toString() {
		return super.toString() + "\"" + us + "\"";
	}
}
