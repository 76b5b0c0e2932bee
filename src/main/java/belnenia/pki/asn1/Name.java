package belnenia.pki.asn1;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

import belnenia.pki.util.JetsErrorException;

/** X.509 이름 클래스. RFC3280의 4.1.2.4를 참고.
 * <pre>
 * Name ::= CHOICE { -- only one possibility for now --
 *       rdnSequence  RDNSequence }
 * 
 * RDNSequence ::= SEQUENCE OF RelativeDistinguishedName
 * RelativeDistinguishedName ::=
 *       SET OF AttributeValueAssertion
 * 
 * AttributeValueAssertion ::= SEQUENCE {
 *       AttributeType,
 *       AttributeValue }
 * 
 * AttributeType ::= OBJECT IDENTIFIER
 * AttributeValue ::= ANY DEFINED BY AttributeType
 * 
 * DirectoryString ::= CHOICE {
 *       teletexString           TeletexString (SIZE (1..MAXSTRSIZE)),
 *       printableString         PrintableString (SIZE (1..MAXSTRSIZE)),
 *       universalString         UniversalString (SIZE (1..MAXSTRSIZE)),
 *       utf8String              UTF8String (SIZE (1..MAXSTRSIZE)),
 *       bmpString               BMPString (SIZE (1..MAXSTRSIZE)) }
 * </pre>
 */
public class Name implements Principal, ASN1Structure {
	/** Distinguished Name의 각 컴포넌트인 RDN들의 벡터 */
	private Vector rdns = new Vector();
	
	/** 기본 생성자 */
	public Name() {
		
	}
	
	/** 디코딩할 ASN.1 info를 입력받아 X.509 이름 객체를 생성한다.
	 * @param name 디코딩할 ASN.1 info
	 * @throws ASN1Exception 디코딩 에러 시 발생한다.
	 */
	public Name(byte[] name) throws ASN1Exception {
		this(new ASN1Info(name).toASN1());
	}
	
	/** 디코딩할 ASN.1을 입력받아 X.509 이름 객체를 생성한다.
	 * @param asn1 디코딩할 ASN.1
	 * @throws ASN1Exception 디코딩 에러 시 발생한다.
	 */
	public Name(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}
	
	/** {@inheritDoc} */
	public void decode(ASN1 asn1) throws ASN1Exception {
		if (asn1.instanceOf(ASN1Type.Set)) {
			rdns.addElement(new RDN(asn1));
			return;
		}
		for (int i = 0; i < asn1.countComponents(); i++) {
			rdns.addElement(new RDN(asn1.getComponentAt(i)));
		}
	}
	
	/** 주어진 객체식별자에 해당하는 문자열을 반환한다. RDN이 2개 이상이면 첫번째 것을 반환한다.
	 * @param oid 가져올 단일 요소에 대한 객체식별자
	 * @return 객체식별자에 해당하는 단일 요소
	 */
	public String getRDN(ObjectID oid) {
		if (rdns.size() == 0) return null;

		String v = null;
		int i = 0;
		do {
			AVA ava = ((RDN)rdns.elementAt(i)).getAVA(oid);
			if (ava != null)
				v = (String)ava.getValue();
			i++;
		} while (i < rdns.size() && v == null);
		
		return v;
	}
	
	/** 주어진 객체식별자에 해당하는 문자열들을 반환한다. 
	 * @param oid 가져올 단일 요소에 대한 객체식별자
	 * @return 객체식별자에 해당하는 단일 요소의 배열
	 */
	public String[] getRDNs(ObjectID oid) {
		if (rdns.size() == 0) return null;

		Vector vv = new Vector();
		for (int i = 0; i < rdns.size(); i++) {
			AVA ava = ((RDN)rdns.elementAt(i)).getAVA(oid);
			if (ava != null) {
				String v = (String)ava.getValue();
				if (v != null) 
					vv.addElement(v);
			}
		}
		
		if (vv.size() == 0) return null;

		String[] va = new String[vv.size()];
		vv.copyInto(va);
		
		return va;
	}
	
	/** RDN의 Enumeration을 반환한다.
	 * @return Enumeration 객체
	 */
	public Enumeration elements() {
		return rdns.elements();
	}
	
	/** 객체식별자에 해당하는 단일요소를 추가한다.
	 * @param oid 추가될 단일요소의 객체식별자
	 * @param value 추가될 단일요소의 값
	 */
	public void addRDN(ObjectID oid, Object value) {
		rdns.addElement(new RDN(oid, value));
	}
	
	/** 객체식별자에 해당하는 단일요소를 제거하고 제거한 단일요소를 반환한다.
	 * @param oid 제거할 단일요소의 객체식별자
	 * @return 제거한 단일요소. 검색되지 않으면 null을 반환한다.
	 */
	public RDN removeRDN(ObjectID oid) {
		for (int i = 0; i < rdns.size(); i++) {
			RDN r = (RDN)rdns.elementAt(i);
			if (r.getAVA(oid) != null) {
				rdns.removeElementAt(i);
				return r;
			}
		}
		return null;
	}
	
	/** RDN을 추가한다.
	 * @param rdn 추가될 RDN
	 */
	public void addRDN(RDN rdn) {
		rdns.addElement(rdn);
	}
	
	/** {@inheritDoc} */
	public ASN1 toASN1() {
		SEQUENCE n = new SEQUENCE();
		
		for (int i = 0; i < rdns.size(); i++) {
			n.addComponent(((RDN)rdns.elementAt(i)).toASN1());
		}
		
		return n;
	}
	
	/** {@inheritDoc} */
	public byte[] getEncoded() {
		try {
			return new ASN1Info(toASN1()).toByteArray();
		} catch (Exception ex) {
			throw new JetsErrorException(ex.toString());
		}
	}
	
	/** 해시코드를 반환한다.
	 * @return 해시코드
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj) {
		if (!(obj instanceof Name)) return false;
		Name no = (Name)obj;
		
		if (rdns.size() != no.rdns.size()) return false;
		
		for (int i = 0; i < rdns.size(); i++) {
			RDN r1 = (RDN)rdns.elementAt(i);
			boolean found = false;
			for (int j = 0; j < no.rdns.size(); j++) {
				RDN r2 = (RDN)no.rdns.elementAt(j);
				if (r1.equals(r2)) {
					found = true;
					break;
				}
			}
			if (!found) return false;
		}
		
		return true;
	}
	
	/** 이름을 문자열로 표시한다.
	 * @return 문자열로 표현된 이름
	 */
	public String getName() {
		return toString();
	}

	/** 이름을 문자열로 표시한다.
	 * @return 문자열로 표현된 이름
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = rdns.size(); i > 0; i--) {
			sb.append((RDN) rdns.elementAt(i-1));
			sb.append(",");
		}
		
		if (sb.length() >= 1)
			sb.setLength(sb.length() - 1);

		return sb.toString();
	}
}
