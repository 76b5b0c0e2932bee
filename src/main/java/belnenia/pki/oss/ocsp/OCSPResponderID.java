/*
 * Wraps an OCSP ResponderID CHOICE, which holds either a name or a key hash, and lets callers read
 * the alternative actually present. Callers should check getChosenFlag against byName_chosen or
 * byKey_chosen before asking for a value, because each getter throws OCSPException when the other
 * alternative is chosen.
 */
package belnenia.pki.oss.ocsp;

import com.telrenex.asn1comp.ocsp.KeyHash;
import com.telrenex.asn1comp.ocsp.ResponderID;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.io.InputStream;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.Name;
import belnenia.pki.oss.ocsp.exception.OCSPException;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * 
 * OCSP Responder ID 클래스
 *
 */
public class OCSPResponderID extends ASNMessageRoot {
	public OCSPResponderID() {
		super("com.telrenex.asn1comp.ocsp.ResponderID");
		asn1_data = new ResponderID();
	}

	public OCSPResponderID(byte[] responderID) throws DecodeFailedException, DecodeNotSupportedException,
			IOException {
		super("com.telrenex.asn1comp.ocsp.ResponderID");
		asn1_data = ASN1Util.decode(ResponderID.class.getName(), responderID);
	}

	public OCSPResponderID(InputStream responderID) throws DecodeFailedException, DecodeNotSupportedException,
			IOException {
		super("com.telrenex.asn1comp.ocsp.ResponderID");
		asn1_data = ASN1Util.decode(ResponderID.class.getName(), responderID);
	}

	/**
	 * Wraps an already-decoded ASN.1 value as it is, without encoding or decoding.
	 */
	public OCSPResponderID(AbstractData responderID) {
		super("com.telrenex.asn1comp.ocsp.ResponderID");
		asn1_data = responderID;
	}

	public int getChosenFlag() {
		return ((ResponderID) asn1_data).getChosenFlag();
	}

	public Name getByName() throws OCSPException, ASN1Exception {
		// Only the byName alternative can be read here; for example, a flag of 2 means byKey and
		// makes this call throw.
		if (getChosenFlag() != OCSPResponderID.byName_chosen) {
			throw new OCSPException("responderID가 byName이 아닙니다.");
		}
		com.telrenex.asn1comp.pkix1explicit88.Name name = (com.telrenex.asn1comp.pkix1explicit88.Name) ((ResponderID) asn1_data)
				.getChosenValue();
		return ASN1Util.toScoreName(name);
	}

	public byte[] getByKey() throws OCSPException, ASN1Exception {
		if (getChosenFlag() != OCSPResponderID.byKey_chosen) {
			throw new OCSPException("responderID가 byKey이 아닙니다.");
		}
		KeyHash keyHash = (KeyHash) ((ResponderID) asn1_data).getChosenValue();
		// Returns the raw key-hash octets with no further decoding.
		return keyHash.byteArrayValue();
	}

	/**
	 * These values are compared directly with the ASN.1 chosen flag, so they must match the flag
	 * numbers of the ResponderID alternatives.
	 */
	public static final int byName_chosen = 1;

	public static final int byKey_chosen = 2;
}
