/*
 * Builds ASN.1 SET values on the Constructed base, adding the toASN1 result of each given
 * ASN1Structure as a component in array or Vector order.
 */
package belnenia.pki.asn1;

import java.util.Enumeration;
import java.util.Vector;

public class SET extends Constructed {
	
	public SET() {
		TYPE = ASN1Type.Set;
		isCon = true;
	}
	
	public SET(ASN1Structure[] targets) throws ASN1Exception {
		this();
		// Call addComponent() of the super class (Constructed)
		if (targets == null) return;
		for (int i=0; i<targets.length; i++) {
			super.addComponent(targets[i].toASN1());
		}
	}
	
	public SET(Vector targets) throws ASN1Exception {
		this();
		ASN1Structure[] types = new ASN1Structure[targets.size()];
		int i=0;
		for(Enumeration e=targets.elements(); e.hasMoreElements(); i++) {
			types[i] = (ASN1Structure)e.nextElement();
		}
		// Call addComponent() of the super class (Constructed)
		if (types == null) return;
		for (i=0; i<types.length; i++) {
			super.addComponent(types[i].toASN1());
		}
	}

	public String toString() {
		return super.toString() + count + " 개의 구성요소";
	}

}
