/*
 * Holds a SEQUENCE OF Extension in asn1_data. add unwraps each Extension into its generated
 * element and appends it. get wraps a stored element back in a new Extension that shares that
 * element, and getSize reports how many are stored.
 */
package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * PKIX1Explicit88.Extensions를 담당할 class
 *
 * 
 */
public class Extensions extends ASNMessageRoot {
	
	public Extensions() {
		super("com.telrenex.asn1comp.pkix1explicit88.Extensions");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.Extensions();
	}
	
	public Extensions(Extension[] extensions){
		super("com.telrenex.asn1comp.pkix1explicit88.Extensions");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.Extensions();
		
		// Elements are appended in array order; a null array throws NullPointerException on its
		// length.
		for(int i = 0 ; i < extensions.length; i ++)
			add(extensions[i]);
		
	}
	
	public Extensions(byte[] extensions) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1explicit88.Extensions");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.pkix1explicit88.Extensions.class.getName(), extensions);
	}
	
	
	/**
	 * Keeps the given object itself, so later adds change it too.
	 */
	public Extensions(AbstractData extensions) {
		super("com.telrenex.asn1comp.pkix1explicit88.Extensions");
		asn1_data = extensions;
	}
	
	/*********** SequenceOf operation ***********/
	
	public void add(Extension element) { 
		((com.telrenex.asn1comp.pkix1explicit88.Extensions) asn1_data).add((com.telrenex.asn1comp.pkix1explicit88.Extension) element.toAbstractData()); 
	}
	
	/**
	 * Each call builds a new wrapper around the same stored element, so setters on the result
	 * change this list's entry.
	 */
	public Extension get(int index) {
		if (((com.telrenex.asn1comp.pkix1explicit88.Extensions) asn1_data).get(index) == null)
			return null;
		else
			return new Extension(((com.telrenex.asn1comp.pkix1explicit88.Extensions) asn1_data).get(index));
	}
	
	/**
	 * Count of stored elements, taken from the generated sequence.
	 */
	public int getSize() { 
		return ((com.telrenex.asn1comp.pkix1explicit88.Extensions) asn1_data).getSize(); 
	}
	

}
