package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;

import belnenia.pkix.util.ASNMessageRoot;

/**
 * PKIX1Explicit88.RDNSequence를 담당할 class
 *
 * 
 */
public class RDNSequence extends ASNMessageRoot {
	
	/**
	 * Wraps the given object without copying it.
	 */
	public RDNSequence(AbstractData rdnSequence) {
		super("com.telrenex.asn1comp.pkix1explicit88.RDNSequence");
		asn1_data = rdnSequence;
	}
}
