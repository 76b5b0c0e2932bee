/*
 * Wraps a generated Extension value (extnID, critical, extnValue) held in asn1_data. It can be
 * built field by field, decoded from bytes, or wrap an existing generated value. The getters read
 * straight from that value, and Extensions uses the AbstractData constructor to wrap the elements
 * it returns.
 */
package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;

import java.io.IOException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * PKIX1Explicit88.Extension를 담당할 class
 *
 * 
 */
public class Extension extends ASNMessageRoot {
	
	public Extension() {
		super("com.telrenex.asn1comp.pkix1explicit88.Extension");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.Extension();
	}
	
	/**
	 * Sets all three fields, including the critical flag.
	 */
	public Extension(ObjectIdentifier extnID, boolean critical, byte[] extnValue){
		
		super("com.telrenex.asn1comp.pkix1explicit88.Extension");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.Extension();
		setExtnID(extnID);
		setCritical(critical);
		setExtnValue(extnValue);
	}
	
	/**
	 * Decodes the given bytes into asn1_data; failures surface as the declared exceptions.
	 */
	public Extension(byte[] extension) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1explicit88.Extension");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.pkix1explicit88.Extension.class.getName(), extension);
	}
	
	/**
	 * Stores the given object itself, so setters on this wrapper also change that object.
	 */
	public Extension(AbstractData extension) {
		super("com.telrenex.asn1comp.pkix1explicit88.Extension");
		asn1_data = extension;
	}
	
	/**
	 * default extension 설정
	 * @param extnID
	 * @param extnValue
	 */
	public Extension(ObjectIdentifier extnID, byte[] extnValue) {
		
		// Unlike the three-argument constructor, this one never sets critical, so the flag stays
		// as the generated Extension holds it.
		super("com.telrenex.asn1comp.pkix1explicit88.Extension");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.Extension();
		setExtnID(extnID);
		
		setExtnValue(extnValue);
	}
	
	public void setExtnID(ObjectIdentifier extnID){
		((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).setExtnID(extnID);
	}
	
	public void setExtnValue(byte[] extnValue) {
		((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).setExtnValue(new OctetString(extnValue));
	}
	
	public void setCritical(boolean critical){
		((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).setCritical(critical);
	}
	
	public ObjectIdentifier getExtnID(){
		// Both branches return what the generated value holds, so the result is the stored OID or
		// null.
		if (((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).getExtnID() == null)
			return null;
		else
			return ((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).getExtnID();
	}
	
	public byte[] getExtnValue() {
		// Returns the raw extnValue bytes, or null when the field is absent.
		if (((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).getExtnValue() == null)
			return null;
		else
			return (((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).getExtnValue()).byteArrayValue();
	}
	
	
		
	/**
	 * Returns the flag straight from the generated value.
	 */
	public boolean getCritical() {
		return ((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).getCritical();
	}

}
