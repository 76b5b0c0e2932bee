package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

/** ASN.1 IA5 문자열 클래스.
 * @see ASN1
 */
public class IA5String extends ASN1 {
	/** IA5 문자열 값 */
	private String i5s;
	
	/** 기본 생성자 */
	protected IA5String() {
		TYPE = ASN1Type.IA5String;
	}
	
	/** 주어진 IA5 문자열 값을 설정하고 IA5 문자열 객체를 생성한다.
	 * @param value IA5 문자열 값
	 */
	public IA5String(String value) {
		this();
		i5s = value;
	}
	
	/** {@inheritDoc} */
	public Object getValue() {
		return i5s;
	}
	
	/** {@inheritDoc} */
	public void setValue(Object obj) {
		i5s = (String) obj;
	}
	
	/** {@inheritDoc} */
	protected void encode(OutputStream os) throws IOException {
		os.write(i5s.getBytes());
	}
	
	/** {@inheritDoc} */
	protected void decode(InputStream is, int length) throws IOException {
		byte[] bytes = new byte[length];
		JetsUtil.fillArray(bytes, is);
		i5s = new String(bytes);
	}
	
	/** {@inheritDoc} */
	public String toString() {
		return super.toString() + "\"" + i5s + "\"";
	}
}
