/*
 * Wraps a generated Name CHOICE in asn1_data, handling only the rdnSequence alternative (flag 1).
 * It also implements Principal by returning toString as the name. setRdnSequence replaces the
 * whole stored value, and getRdnSequence checks that flag before unwrapping.
 */
package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.security.Principal;

import belnenia.pki.asn1.exception.ASN1ChoiceException;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * PKIX1Explicit88.Name으로 사용할 class
 * java.security.Principal을 구현
 * 
 * 
 */
public class Name extends ASNMessageRoot implements Principal {
	
	/** Name의 rdnSequence에 부여된 번호 */
	public static final int rdnSequence_chosen = 1;
	
	public Name() {
		super("com.telrenex.asn1comp.pkix1explicit88.Name");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.Name();
	}
	
	/**
	 * No value is created first, because setRdnSequence assigns asn1_data with a new CHOICE
	 * holding the sequence.
	 */
	public Name(RDNSequence rdnSequence) {
		super("com.telrenex.asn1comp.pkix1explicit88.Name");
		setRdnSequence((rdnSequence));
	}

	public Name(byte[] name) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1explicit88.Name");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.pkix1explicit88.Name.class.getName(), name);
	}
	
	/**
	 * Stores the given object itself rather than decoding a copy.
	 */
	public Name(AbstractData name) {
		super("com.telrenex.asn1comp.pkix1explicit88.Name");
		asn1_data = name;
	}
	
	/**
	 * Replaces asn1_data with a new CHOICE value, dropping whatever was held before.
	 */
	public void setRdnSequence(RDNSequence rdnSequence){
		asn1_data = com.telrenex.asn1comp.pkix1explicit88.Name.createNameWithRdnSequence((com.telrenex.asn1comp.pkix1explicit88.RDNSequence) rdnSequence.toAbstractData());
	}
	
	/**
	 * Throws ASN1ChoiceException unless the chosen flag is 1; otherwise the chosen value is
	 * wrapped in a new RDNSequence.
	 */
	public RDNSequence getRdnSequence() throws DecodeFailedException, DecodeNotSupportedException, IOException, ASN1ChoiceException{
		if(((com.telrenex.asn1comp.pkix1explicit88.Name)asn1_data).getChosenFlag() != rdnSequence_chosen)
			throw new ASN1ChoiceException("Name은 rdnSqeuence 이어야 합니다.");
		else
			return new RDNSequence(((com.telrenex.asn1comp.pkix1explicit88.Name)asn1_data).getChosenValue());
	}
	
	/**
	 * The Principal name is whatever toString yields for this value.
	 */
	public String getName() {
		return toString();
	}

}
