/*
 * Holds a SEQUENCE OF GeneralName in asn1_data. add unwraps each GeneralName into its generated
 * element and appends it. get wraps a stored element in a new GeneralName, and getSize returns the
 * count.
 */
package belnenia.pki.oss.pkix;

import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * PKIX1Implicit88.GeneralNames을 담당할 class
 * 
 * 
 */
public class GeneralNames extends ASNMessageRoot {
	
	public GeneralNames() {
		super("com.telrenex.asn1comp.pkix1implicit88.GeneralNames");
		asn1_data = new com.telrenex.asn1comp.pkix1implicit88.GeneralNames();
	}
	
	public GeneralNames(GeneralName[] generalNames) {
		super("com.telrenex.asn1comp.pkix1implicit88.GeneralNames");	
		asn1_data = new com.telrenex.asn1comp.pkix1implicit88.GeneralNames();	
		// Names are appended in array order, and a null array throws NullPointerException.
		for(int i = 0 ; i < generalNames.length; i ++)
			add(generalNames[i]);
	}
	
	public GeneralNames(byte[] generalNames) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1implicit88.GeneralNames");
		// Decodes the given bytes into asn1_data; failures surface as the declared exceptions.
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.pkix1implicit88.GeneralNames.class.getName(), generalNames);
	}
	
	/*********** SequenceOf operation ***********/
	
	public void add(GeneralName element) { 
		((com.telrenex.asn1comp.pkix1implicit88.GeneralNames) asn1_data).add((com.telrenex.asn1comp.pkix1implicit88.GeneralName) element.toAbstractData()); 
	}
	
	/**
	 * Each call wraps the stored element in a new GeneralName that shares it, rather than a
	 * decoded copy.
	 */
	public GeneralName get(int index) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		if (((com.telrenex.asn1comp.pkix1implicit88.GeneralNames) asn1_data).get(index) == null)
			return null;
		else
			return new GeneralName(((com.telrenex.asn1comp.pkix1implicit88.GeneralNames) asn1_data).get(index));
	}
	
	/**
	 * Count of stored names, taken from the generated sequence.
	 */
	public int getSize() { 
		return ((com.telrenex.asn1comp.pkix1implicit88.GeneralNames) asn1_data).getSize(); 
	}
	


}
