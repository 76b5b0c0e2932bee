/*
 * Holds a UTF8String, always encoding as UTF-8 but choosing the decoding charset from the content
 * bytes.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

public class UTF8String extends ASN1 {
	
	private String us;
	private boolean isUtf8 = false;

	protected UTF8String() {
		TYPE = ASN1Type.UTF8String;
	}

	public UTF8String(String s) {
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
		out.write(us.getBytes("UTF8"));
	}

	protected void decode(InputStream in, int len) throws IOException {
		byte[] tval = new byte[len];
		JetsUtil.fillArray(tval, in);
		// Any byte from 0xE0 to 0xEF, the lead byte of a three-byte UTF-8 sequence, switches
		// decoding to UTF-8; otherwise the platform default charset is used, even for two-byte
		// text such as 0xC3 0xA9.
		for (int i=0; !isUtf8 && i<len; i++) {
			isUtf8 = ((tval[i]&0xF0)==0xE0);
		}
		if (isUtf8) {
			us = new String(tval, "UTF8");
		} else {
			us = new String(tval);
		}
	}

	public String toString() {
		return super.toString() + "\"" + us + "\"";
	}
}
