package belnenia.pki.asn1;

/**
 * AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY DEFINED BY type }.
 * 문자열 형의 값은 String으로, KISA 가상 식별번호(VID)는 VirtualID로 읽는다.
 */
public class AVA implements ASN1Structure {
	/** KISA 가상 식별번호(VID)의 객체 식별자 */
	private static final ObjectID id_kisa_VID = new ObjectID("1.2.410.200004.10.1.1.1", "VID");

	private ObjectID type;
	private Object value;
	/** 복호화한 값. 다시 부호화할 때 원래의 형을 지킨다. */
	private ASN1 asn1Value;

	public AVA(ObjectID type, Object value) {
		this.type = type;
		this.value = value;
	}

	public AVA(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	public void decode(ASN1 asn1) throws ASN1Exception {
		type = (ObjectID) asn1.getComponentAt(0);
		asn1Value = asn1.getComponentAt(1);
		if (type.equals(id_kisa_VID))
			value = new VirtualID(asn1Value);
		else if (asn1Value.getValue() instanceof String)
			value = asn1Value.getValue();
		else
			value = asn1Value;
	}

	/** 문자열 값은 인쇄 가능 문자만 있으면 PrintableString, 아니면 UTF8String으로 쓴다. */
	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(type);
		if (asn1Value != null)
			seq.addComponent(asn1Value);
		else if (value instanceof String)
			seq.addComponent(isPrintable((String) value)
				? (ASN1) new PrintableString((String) value) : new UTF8String((String) value));
		else if (value instanceof VirtualID)
			seq.addComponent(((VirtualID) value).toASN1());
		else
			seq.addComponent((ASN1) value);
		return seq;
	}

	private static boolean isPrintable(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
				|| " '()+,-./:=?".indexOf(c) >= 0))
				return false;
		}
		return true;
	}

	public ObjectID getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof AVA)) return false;
		AVA a = (AVA) obj;
		return type.equals(a.type) && String.valueOf(value).equals(String.valueOf(a.value));
	}

	public int hashCode() {
		return type.hashCode();
	}

	public String toString() {
		return toString(false);
	}

	/** "이름=값". toBE이면 식별자 이름 대신 "이름 (식별자)"를 쓴다. */
	public String toString(boolean toBE) {
		return (toBE ? type.toString() : type.getName()) + "=" + value;
	}
}
