package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * PKIX1Explicit88.RDNSequence를 담당할 class
 *
 * 
 */
public class RDNSequence extends ASNMessageRoot {
	
	public RDNSequence(byte[] rdnSequence) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1explicit88.RDNSequence");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.pkix1explicit88.RDNSequence.class.getName(), rdnSequence);
	}
	
	/**
	 * Wraps the given object without copying it.
	 */
	public RDNSequence(AbstractData rdnSequence) {
		super("com.telrenex.asn1comp.pkix1explicit88.RDNSequence");
		asn1_data = rdnSequence;
	}
}
