package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import belnenia.pki.util.JetsUtil;

/** ASN.1 정수 클래스.
 * @see ASN1
 */
public class INTEGER extends ASN1 {
	/** 정수 값 */
	private BigInteger i;

	/** 기본 생성자 */
	protected INTEGER() {
		TYPE = ASN1Type.Integer;
	}
	
	/** 주어진 값을 설정하고 BigInteger 정수 객체를 생성한다.
	 * @param value 정수 값
	 */
	public INTEGER(BigInteger value) {
		this();
		i = value;
	}
	
	/** 주어진 값을 설정하고 int 정수 객체를 생성한다.
	 * @param value 정수 값
	 */
	public INTEGER(int value) {
		this();
		i = BigInteger.valueOf(value);
	}
	
	/** {@inheritDoc} */
	public Object getValue() {
		return i;
	}
		
	/** 정수 값을 반환한다.
	 * @return BigInteger 정수 값
	 */
	public BigInteger getIntValue() {
		return i;
	}
	
	/** {@inheritDoc} */
	public void setValue(Object value) {
		i = (BigInteger) value;
	}
	
	/** {@inheritDoc} */
	protected void encode(OutputStream os) throws IOException {
		byte[] bytes = i.toByteArray();
		os.write(bytes);
	}

	/** {@inheritDoc} */
	protected void decode(InputStream is, int length) throws IOException {
		byte[] bytes = new byte[length];
		JetsUtil.fillArray(bytes, is);
		
		if ( ((bytes[0] == 0x00) && (bytes.length > 1))) {
			int sign = bytes[1] >> 7;
			if (sign != -1) {
				throw new RuntimeException("INTEGER 파싱 에러 : 부호바이트 불필요");
			}
		} 
		if ((bytes[0] == (byte)0xFF) && (bytes.length > 1)) {
			int sign = bytes[1] >> 7;
			if (sign != 0) {
				throw new RuntimeException("INTEGER 파싱 에러 : 부호바이트 불필요");
			}
		}
		
		i = new BigInteger(bytes);
	}
	
	/** {@inheritDoc} */
	public String toString() {
		return super.toString() + i;
	}
}
