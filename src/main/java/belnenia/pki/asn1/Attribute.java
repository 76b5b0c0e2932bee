/*
 * Converts an attribute between its fields and its ASN.1 form. decode takes a SEQUENCE whose first
 * component is the object identifier and whose second is a SET of values, and toASN1 rebuilds that
 * same SEQUENCE from the fields.
 */
package belnenia.pki.asn1;

/**
 * Attribute ::= SEQUENCE { type OBJECT IDENTIFIER, values SET OF AttributeValue }.
 */
public class Attribute implements ASN1Structure {
	private ObjectID type;
	private ASN1[] values;

	public Attribute() {
	}

	public Attribute(ObjectID type, ASN1[] values) {
		this.type = type;
		this.values = values;
	}

	public void decode(ASN1 asn1) throws ASN1Exception {
		// A first component that is not an ObjectID fails here with a ClassCastException.
		type = (ObjectID) asn1.getComponentAt(0);
		ASN1 set = asn1.getComponentAt(1);
		values = new ASN1[set.countComponents()];
		for (int i = 0; i < values.length; i++)
			values[i] = set.getComponentAt(i);
	}

	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(type);
		SET set = new SET();
		for (int i = 0; i < values.length; i++)
			set.addComponent(values[i]);
		seq.addComponent(set);
		return seq;
	}

	public ObjectID getType() {
		return type;
	}

	public ASN1[] getValue() {
		return values;
	}

	public String toString() {
		// Prints the type's name and then the values, e.g. "CN: a, b" for two values.
		StringBuffer sb = new StringBuffer(type.getName());
		for (int i = 0; i < values.length; i++)
			sb.append(i == 0 ? ": " : ", ").append(values[i]);
		return sb.toString();
	}
}
