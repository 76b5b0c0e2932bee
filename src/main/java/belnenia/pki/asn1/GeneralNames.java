/*
 * Keeps an ordered list of GeneralName entries, decoded from either a SEQUENCE of choices or a
 * single context-tagged choice, and always encodes it back as a SEQUENCE.
 */
package belnenia.pki.asn1;

import java.util.Enumeration;
import java.util.Vector;

/**
 * GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName.
 * 문맥 특정 태그의 값 하나가 주어지면 그 GeneralName 하나로 된 목록이다.
 */
public class GeneralNames implements ASN1Structure {
	private Vector names = new Vector();

	public GeneralNames(GeneralName name) {
		names.addElement(name);
	}

	public GeneralNames(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	/**
	 * decode appends to the current list, so calling it on an already filled object keeps the old
	 * entries.
	 */
	public void decode(ASN1 asn1) throws ASN1Exception {
		if (asn1.instanceOf(ASN1Type.ConSpec)) {
			names.addElement(new GeneralName(asn1));
			return;
		}
		for (int i = 0; i < asn1.countComponents(); i++)
			names.addElement(new GeneralName(asn1.getComponentAt(i)));
	}

	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		for (int i = 0; i < names.size(); i++)
			seq.addComponent(((GeneralName) names.elementAt(i)).toASN1());
		return seq;
	}

	public Enumeration getNames() {
		return names.elements();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < names.size(); i++)
			sb.append(i == 0 ? "" : ", ").append(names.elementAt(i));
		return sb.toString();
	}
}
