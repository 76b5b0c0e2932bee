/*
 * Identifies an ASN.1 tag by its class bits and number. It holds shared constants for the
 * universal types this package decodes, plus ConSpec and Unknown. Equality and hashing use only
 * class and number, so a type the decoder builds on the fly equals the matching constant. The name
 * affects only toString.
 */
package belnenia.pki.asn1;

/** ASN.1 태그(클래스와 번호)를 나타내는 클래스. */
public class ASN1Type {
	/**
	 * Class values already sit in the top two bits of the identifier octet, so the encoder ORs
	 * them in directly.
	 */
	public static final int UNIVERSAL = 0x00;
	public static final int CONTEXT_SPECIFIC = 0x80;

	public static final ASN1Type Boolean = new ASN1Type(UNIVERSAL, 1, "BOOLEAN");
	public static final ASN1Type Integer = new ASN1Type(UNIVERSAL, 2, "INTEGER");
	public static final ASN1Type BitString = new ASN1Type(UNIVERSAL, 3, "BIT STRING");
	public static final ASN1Type OctetString = new ASN1Type(UNIVERSAL, 4, "OCTET STRING");
	public static final ASN1Type Null = new ASN1Type(UNIVERSAL, 5, "NULL");
	public static final ASN1Type ObjectID = new ASN1Type(UNIVERSAL, 6, "OBJECT IDENTIFIER");
	public static final ASN1Type Enumerated = new ASN1Type(UNIVERSAL, 10, "ENUMERATED");
	public static final ASN1Type UTF8String = new ASN1Type(UNIVERSAL, 12, "UTF8String");
	public static final ASN1Type Sequence = new ASN1Type(UNIVERSAL, 16, "SEQUENCE");
	public static final ASN1Type Set = new ASN1Type(UNIVERSAL, 17, "SET");
	public static final ASN1Type NumericString = new ASN1Type(UNIVERSAL, 18, "NumericString");
	public static final ASN1Type PrintableString = new ASN1Type(UNIVERSAL, 19, "PrintableString");
	public static final ASN1Type T61String = new ASN1Type(UNIVERSAL, 20, "T61String");
	public static final ASN1Type IA5String = new ASN1Type(UNIVERSAL, 22, "IA5String");
	public static final ASN1Type UTCTime = new ASN1Type(UNIVERSAL, 23, "UTCTime");
	public static final ASN1Type GeneralizedTime = new ASN1Type(UNIVERSAL, 24, "GeneralizedTime");
	public static final ASN1Type VisibleString = new ASN1Type(UNIVERSAL, 26, "VisibleString");
	public static final ASN1Type GeneralString = new ASN1Type(UNIVERSAL, 27, "GeneralString");
	/** UniversalString: 한 글자를 4 바이트로 쓴다. */
	public static final ASN1Type MSString = new ASN1Type(UNIVERSAL, 28, "UniversalString");
	/** BMPString: 한 글자를 2 바이트로 쓴다. */
	public static final ASN1Type UniString = new ASN1Type(UNIVERSAL, 30, "BMPString");
	/** 문맥 특정(context-specific) 태그 전체. 번호는 값마다 다르다. */
	public static final ASN1Type ConSpec = new ASN1Type(CONTEXT_SPECIFIC, -1, "CONTEXT SPECIFIC");
	public static final ASN1Type Unknown = new ASN1Type(UNIVERSAL, -1, "UNKNOWN");

	/** 태그 클래스 */
	public int TagClass;
	/** 태그 번호 */
	public int TagNo;
	/**
	 * Display label only; null for types the decoder makes for unlisted tags.
	 */
	private String name;

	public ASN1Type(int tagClass, int tagNo, String name) {
		TagClass = tagClass;
		TagNo = tagNo;
		this.name = name;
	}

	public int getTagNumber() {
		return TagNo;
	}

	/**
	 * The name is ignored: new ASN1Type(UNIVERSAL, 16, null) equals Sequence.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ASN1Type)) return false;
		ASN1Type t = (ASN1Type) obj;
		return TagClass == t.TagClass && TagNo == t.TagNo;
	}

	/**
	 * Built from the same two fields as equals, so equal types hash alike.
	 */
	public int hashCode() {
		return TagClass * 31 + TagNo;
	}

	public String toString() {
		// Context-specific and unnamed types print as their number in brackets, e.g. [0].
		if (TagClass == UNIVERSAL && name != null) return name;
		return "[" + TagNo + "]";
	}
}
