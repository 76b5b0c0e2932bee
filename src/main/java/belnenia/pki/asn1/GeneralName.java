/*
 * Holds one GeneralName choice as a tag number plus a Java value, and converts between that pair
 * and the tagged ASN.1 value. decode takes the tag number from a context-specific value and picks
 * the Java form by it. toASN1 switches on the same number to rebuild the tagged value, so type and
 * the class of name must always agree.
 */
package belnenia.pki.asn1;

import belnenia.pki.asn1.exception.ASN1ChoiceException;

/**
 * GeneralName ::= CHOICE {
 *   otherName [0], rfc822Name [1] IA5String, dNSName [2] IA5String, x400Address [3],
 *   directoryName [4] Name, ediPartyName [5], uniformResourceIdentifier [6] IA5String,
 *   iPAddress [7] OCTET STRING, registeredID [8] OBJECT IDENTIFIER }
 * otherName은 KISA 식별자(KisaName)로 읽는다. 다른 선택 항목의 값은 String, Name,
 * byte[], ObjectID이고, 그 밖의 항목은 ASN.1 값 그대로 둔다.
 */
public class GeneralName implements ASN1Structure {
	public static final int otherName = 0;
	public static final int rfc822Name = 1;
	public static final int dNSName = 2;
	public static final int directoryName = 4;
	public static final int uniformResourceIdentifier = 6;
	public static final int iPAddress = 7;
	public static final int registeredID = 8;

	private int type;
	private Object name;

	/**
	 * name must have the class that toASN1 casts to for this type: String, Name, byte[], ObjectID,
	 * KisaName, or otherwise an ASN1. A mismatch surfaces later as a ClassCastException in toASN1.
	 */
	public GeneralName(int type, Object name) {
		this.type = type;
		this.name = name;
	}

	public GeneralName(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	public void decode(ASN1 asn1) throws ASN1Exception {
		if (!asn1.instanceOf(ASN1Type.ConSpec))
			throw new ASN1ChoiceException("GeneralName의 선택 항목이 아닙니다: " + asn1.getAsn1Type());
		ConSpec cs = (ConSpec) asn1;
		type = cs.getAsn1Type().getTagNumber();
		switch (type) {
		case otherName:
			name = new KisaName(cs);
			break;
		case rfc822Name:
		case dNSName:
		case uniformResourceIdentifier:
			// setImplicitTag makes the content read as an IA5String, whose value is the String
			// kept in name.
			cs.setImplicitTag(ASN1Type.IA5String);
			name = ((ASN1) cs.getValue()).getValue();
			break;
		case directoryName:
			name = new Name((ASN1) cs.getValue());
			break;
		case iPAddress:
			cs.setImplicitTag(ASN1Type.OctetString);
			name = ((ASN1) cs.getValue()).getValue();
			break;
		case registeredID:
			cs.setImplicitTag(ASN1Type.ObjectID);
			name = cs.getValue();
			break;
		// Unlisted choices keep the whole tagged value, which toASN1 returns unchanged.
		default:
			name = cs;
		}
	}

	public ASN1 toASN1() {
		switch (type) {
		case otherName:
			return ((KisaName) name).toASN1();
		case rfc822Name:
		case dNSName:
		case uniformResourceIdentifier:
			// Choices that decode reads through setImplicitTag are rebuilt with the third argument
			// true; directoryName, read as a wrapped Name, is built without it.
			return new ConSpec(type, new IA5String((String) name), true);
		case directoryName:
			return new ConSpec(type, ((Name) name).toASN1());
		case iPAddress:
			return new ConSpec(type, new OctetString((byte[]) name), true);
		case registeredID:
			return new ConSpec(type, (ObjectID) name, true);
		default:
			return (ASN1) name;
		}
	}

	public int getType() {
		return type;
	}

	public Object getName() {
		return name;
	}

	public String toString() {
		return String.valueOf(name);
	}
}
