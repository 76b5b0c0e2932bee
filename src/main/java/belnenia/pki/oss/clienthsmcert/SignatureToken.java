/*
 * Wraps an ASN.1 record holding a driver name, a hash algorithm identifier and a hash value, which
 * is kept in the inherited asn1_data field. Each constructor fills that field in one of three
 * ways: it builds a new record, decodes bytes or a stream, or adopts data that is already decoded.
 * Each accessor casts the field to the generated record type and reads or writes one field,
 * converting between Java strings, byte arrays or wrapper objects and the ASN.1 types.
 */
package belnenia.pki.oss.clienthsmcert;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.OctetString;
import com.oss.asn1.PrintableString;

import java.io.IOException;
import java.io.InputStream;

import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class SignatureToken extends ASNMessageRoot {

	public SignatureToken() {
		super("com.telrenex.asn1comp.clienthsmcert.SignatureToken");
		// A new record starts with an empty hash value already set, while the driver name and hash
		// ID stay unset until their setters are called.
		asn1_data = new com.telrenex.asn1comp.clienthsmcert.SignatureToken();
		((com.telrenex.asn1comp.clienthsmcert.SignatureToken) asn1_data)
				.setHashValue(new OctetString());
	}

	public SignatureToken(byte[] signatureToken) throws DecodeFailedException,
			DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.clienthsmcert.SignatureToken");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.clienthsmcert.SignatureToken.class.getName(), signatureToken);
	}

	public SignatureToken(InputStream signatureToken)
			throws DecodeFailedException, DecodeNotSupportedException,
			IOException {
		super("com.telrenex.asn1comp.clienthsmcert.SignatureToken");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.clienthsmcert.SignatureToken.class.getName(), signatureToken);
	}

	/**
	 * Stores the given object as it is without decoding it, so it must be the generated
	 * SignatureToken type or the casts in every accessor throw ClassCastException.
	 */
	public SignatureToken(AbstractData signatureToken) {
		super("com.telrenex.asn1comp.clienthsmcert.SignatureToken");
		asn1_data = signatureToken;
	}

	public String getDriverName() {
		return ((com.telrenex.asn1comp.clienthsmcert.SignatureToken) asn1_data)
				.getDriverName().stringValue();
	}

	/**
	 * Each call builds a new AlgorithmIdentifier wrapper around the stored identifier.
	 */
	public AlgorithmIdentifier getHashID() {
		return new AlgorithmIdentifier(
				((com.telrenex.asn1comp.clienthsmcert.SignatureToken) asn1_data)
						.getHashID());
	}

	public byte[] getHashValue() {
		return ((com.telrenex.asn1comp.clienthsmcert.SignatureToken) asn1_data)
				.getHashValue().byteArrayValue();
	}

	public void setDriverName(String driverName) {
		((com.telrenex.asn1comp.clienthsmcert.SignatureToken) asn1_data)
				.setDriverName(new PrintableString(driverName));
	}

	public void setHashID(AlgorithmIdentifier hashID) {
		((com.telrenex.asn1comp.clienthsmcert.SignatureToken) asn1_data)
				.setHashID((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) hashID
						.toAbstractData());
	}

	public void setHashValue(byte[] hashValue) {
		((com.telrenex.asn1comp.clienthsmcert.SignatureToken) asn1_data)
				.setHashValue(new OctetString(hashValue));
	}
}
