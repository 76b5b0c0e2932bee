package belnenia.pki.asn1;

import java.io.InputStream;
import java.io.OutputStream;

/** ASN.1 널 클래스.
 * @see ASN1
 */
public class NULL extends ASN1 {
	/** 기본 생성자 */
	public NULL() {
		TYPE = ASN1Type.Null;
	}
	
	/** {@inheritDoc} */
	public Object getValue() {
		return null;
	}
	
	/** {@inheritDoc} */
	public void setValue(Object value) {
	}
	
	/** {@inheritDoc} */
	protected void encode(OutputStream os) {
	}
	
	/** {@inheritDoc} */
	protected void decode(InputStream is, int length) {
	}
	
	/** {@inheritDoc} */
	public String toString() {
		return super.toString() + "null";
	}
}
