package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

/** ASN.1 숫자 문자열 클래스.
 * @see ASN1
 */
public class NumericString extends ASN1 {
	/** 숫자 문자열 값 */
	private String ns;
	
	/** 기본 생성자 */
	protected NumericString() {
		TYPE = ASN1Type.NumericString;
	}
	
	/** 주어진 숫자 문자열 값을 설정하고 숫자 문자열 객체를 생성한다.
	 * @param value 숫자 문자열 값
	 */
	public NumericString(String value) {
		this();
		ns = value;
	}
	
	/** {@inheritDoc} */
	public Object getValue() {
		return ns;
	}
	
	/** {@inheritDoc} */
	public void setValue(Object obj) {
		ns = (String) obj;
	}

	/** {@inheritDoc} */
	protected void encode(OutputStream os) throws IOException {
		os.write(ns.getBytes());
	}
	
	/** {@inheritDoc} */
	protected void decode(InputStream is, int length) throws IOException {
		byte[] bytes = new byte[length];
		JetsUtil.fillArray(bytes, is);
		ns = new String(bytes);
	}
	
	/** {@inheritDoc} */
	public String toString() {
		return super.toString() + "\"" + ns + "\"";
	}
}
