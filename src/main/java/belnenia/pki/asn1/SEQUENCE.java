/*
 * Builds ASN.1 SEQUENCE values on the Constructed base: empty, indefinite-length when asked, or
 * from ASN1Structure objects whose toASN1 results become components in array or Vector order.
 * parse works the other way, creating one instance of a given class per component and letting it
 * decode that component.
 */
package belnenia.pki.asn1;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

import belnenia.pki.util.JetsErrorException;

public class SEQUENCE extends Constructed {
	
	/**
	 * Definite length encoding
	 */
	public SEQUENCE() {
		TYPE = ASN1Type.Sequence;
		isCon = true;
	}
	
	/**
	 * Definite length encoding
	 */
	public SEQUENCE(ASN1Structure[] targets) throws ASN1Exception {
		this();
		// A null or empty array leaves the sequence without components.
		if (targets == null || targets.length == 0) return;
		// Call addComponent() of the super class (Constructed)
		for (int i=0; i<targets.length; i++) {
			super.addComponent(targets[i].toASN1());
		}
	}
	
	/**
	 * Definite length encoding
	 */
	public SEQUENCE(Vector targets) throws ASN1Exception {
		this();
		ASN1Structure[] types = new ASN1Structure[targets.size()];
		int i=0;
		for(Enumeration e=targets.elements(); e.hasMoreElements(); i++) {
			types[i] = (ASN1Structure)e.nextElement();
		}
		// Call addComponent() of the super class (Constructed)
		if (types == null || types.length == 0) return;
		for (i=0; i<types.length; i++) {
			super.addComponent(types[i].toASN1());
		}
	}
	
	public SEQUENCE(boolean isInd) {
		this();
		this.isInd = isInd;
	}

	/**
	 * klass must be an ASN1Structure with an accessible no-argument constructor; reflection
	 * failures are rethrown wrapped in JetsErrorException.
	 */
	public static ASN1Structure[] parse(ASN1 all, Class klass) throws ASN1Exception {
		int n = all.countComponents();
		ASN1Structure[] ss = 
			(ASN1Structure[])Array.newInstance(klass, n);
		try {
			for (int i=0; i<n; i++) {
				ss[i] = (ASN1Structure)klass.newInstance();
				ss[i].decode(all.getComponentAt(i));
			}
			return ss;
		} catch (InstantiationException ne) {
			throw new JetsErrorException(ne);
		} catch (IllegalAccessException nae) {
			throw new JetsErrorException(nae);
		}
	}

	public String toString() {
		return super.toString() + count + " 개의 구성요소";
	}

}
