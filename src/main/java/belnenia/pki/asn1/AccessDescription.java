/*
 * Pairs an access method identifier with a GeneralName location, converting to and from the
 * two-element ASN.1 sequence in the same order.
 */
package belnenia.pki.asn1;

/**
 * AccessDescription ::= SEQUENCE { accessMethod OBJECT IDENTIFIER, accessLocation GeneralName }
 */
public class AccessDescription implements ASN1Structure {
	private ObjectID accessMethod;
	private GeneralName accessLocation;

	public AccessDescription(ObjectID method, GeneralName location) {
		accessMethod = method;
		accessLocation = location;
	}

	public AccessDescription(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	public void decode(ASN1 asn1) throws ASN1Exception {
		// If the first component is not an OBJECT IDENTIFIER, this fails with a ClassCastException
		// rather than an ASN1Exception.
		accessMethod = (ObjectID) asn1.getComponentAt(0);
		accessLocation = new GeneralName(asn1.getComponentAt(1));
	}

	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(accessMethod);
		seq.addComponent(accessLocation.toASN1());
		return seq;
	}

	public ObjectID getAccessMethod() {
		return accessMethod;
	}

	public GeneralName getAccessLocation() {
		return accessLocation;
	}

	public String toString() {
		return accessMethod.getName() + ": " + accessLocation;
	}
}
