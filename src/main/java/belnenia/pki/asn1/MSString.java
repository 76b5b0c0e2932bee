package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsUtil;

/** ASN.1 MS문자열 클래스.
 * @see ASN1
 */
public class MSString extends ASN1 {
	/** MS 문자열 값 */
	private String msString;
	
	/** 기본 생성자 */
	protected MSString() {
		TYPE = ASN1Type.MSString;
	}
	
	/** 주어진 MS 문자열 값을 설정하고 MS 문자열 객체를 생성한다.
	 * @param value MS 문자열 값
	 */
	public MSString(String value) {
		this();
		msString = value;
	}
	
	/** {@inheritDoc} */
	public Object getValue() {
		return msString;
	}
	
	/** {@inheritDoc} */
	public void setValue(Object obj) {
		msString = (String) obj;
	}
	
	/** {@inheritDoc} */
	protected void encode(OutputStream os) throws IOException {
		byte[] raw = msString.getBytes();
		byte[] block = new byte[4];
		for (int i = 0; i < raw.length; i++) {
			BlockUtil.fillZeros(block);
			block[3] = raw[i];
			os.write(block);
		}		
	}
	
	/** {@inheritDoc} */
	protected void decode(InputStream is, int length) throws IOException {
		byte[] raw = new byte[length];
		JetsUtil.fillArray(raw, is);
		
		byte[] chars = new byte[length/4];
		for (int i = 0; i < length/4; i++)
			chars[i] = raw[4 * i + 3];
		msString = new String(chars);
	}
	
	/** {@inheritDoc} */
	public String toString() {
		return super.toString() + "\"" + msString + "\"";
	}
}
