package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

/** ASN.1 일반화 시간 클래스.
 * @see ASN1
 */
public class GeneralizedTime extends ASN1 {
	/** 일반화 시간 값 */
	private String gt;
	
	/** 기본 생성자 */
	protected GeneralizedTime() {
		TYPE = ASN1Type.GeneralizedTime;
	}
	
	/** 주어진 일반화 시간 값을 설정하고 일반화 시간 객체를 생성한다.
	 * @param value 일반화 시간 값
	 */
	public GeneralizedTime(String value) {
		this();
		gt = value;
	}
	
	/** {@inheritDoc} */
	public Object getValue() {
		return gt;
	}
	
	/** {@inheritDoc} */
	public void setValue(Object obj) {
		gt = (String) obj;
	}
	
	/** {@inheritDoc} */
	protected void encode(OutputStream os) throws IOException {
		os.write(gt.getBytes());
	}
	
	/** {@inheritDoc} */
	protected void decode(InputStream is, int length) throws IOException {
		byte[] bytes = new byte[length];
		JetsUtil.fillArray(bytes, is);
		gt = new String(bytes);
	}
	
	/** {@inheritDoc} */
	public String toString() {
		return super.toString() + gt;
	}
}
