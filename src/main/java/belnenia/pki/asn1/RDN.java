/*
 * Models a relative distinguished name as a table of attribute value assertions keyed by type
 * ObjectID, so each type holds at most one AVA. Entries come from the constructors, addAVA or
 * decode, and toASN1 writes them back as a SET in the table's enumeration order.
 */
package belnenia.pki.asn1;

import java.util.Enumeration;
import java.util.Hashtable;

public class RDN implements ASN1Structure {
	
	/**
	 * Attribute Value Assertion list
	 */
	protected Hashtable avas = new Hashtable();

	public RDN() {
	}

	public RDN(ObjectID oid, Object value) {
		this();
		avas.put(oid, new AVA(oid, value));
	}

	public RDN(ASN1 obj) throws ASN1Exception {
		this();
		decode(obj);
	}

	public void decode(ASN1 rdn) throws ASN1Exception {
		AVA ava;
		for (int i=0;  i<rdn.countComponents();  i++) {
			ava = new AVA(rdn.getComponentAt(i));
			// Keying by type means a later component with a repeated type replaces the earlier
			// one.
			avas.put(ava.getType(), ava);
		}
	}

	public ASN1 toASN1() {
		SET set = new SET();
		for (Enumeration e=avas.elements();  e.hasMoreElements();  ) {
			set.addComponent(((AVA)e.nextElement()).toASN1());
		}
		return set;
	}
	
	public void addAVA(ObjectID key, Object value) {
		avas.put(key, new AVA(key, value));
	}
	
	public void addAVA(AVA ava) {
		avas.put(ava.getType(), ava);
	}

	public AVA getAVA(ObjectID type) {
		return (AVA)avas.get(type);
	}
	
	public AVA getAVA() {
		// Returns whichever entry the table enumerates first; on an empty RDN nextElement throws
		// NoSuchElementException.
		return (AVA)avas.elements().nextElement();
	}
	
	public Enumeration elements() {
		return avas.elements();
	}

	public int hashCode() {
		return this.toString().hashCode();
	}
	
	public boolean equals(Object rdn) {
		if (!(rdn instanceof RDN)) return false;
		// If they have different sizes then return false soon
		if (avas.size() != ((RDN)rdn).avas.size()) return false;
		for (Enumeration e=avas.keys();  e.hasMoreElements();  ) {
			ObjectID cid = (ObjectID)e.nextElement();
			if (!((RDN)rdn).avas.containsKey(cid)) return false;
			// With sizes equal, finding each own key in the other with an equal AVA means both
			// hold the same types.
			if (!avas.get(cid).equals(((RDN)rdn).avas.get(cid))) return false;
		}
		return true;
	}
	
	public String toString() {
		return toString(false);
	}
	
	public String toString(boolean toBE) {
		StringBuffer sb = new StringBuffer();
		for (Enumeration e=avas.elements();  e.hasMoreElements();  ) {
			// With toBE each AVA's text ends in a newline; otherwise the texts are joined with no
			// separator.
			if (toBE) {
				sb.append(((AVA)e.nextElement()).toString(toBE) + "\n");
			}
			else {
				sb.append(((AVA)e.nextElement()).toString(toBE));
			}
		}
		return sb.toString();
	}
}
