/*
 * Wraps an ASN.1 record that names a certificate by its issuer name and serial number, held in the
 * inherited asn1_data. The constructors build an empty record, decode one from bytes or a stream,
 * or adopt data that is already decoded. The accessors convert the issuer between the pkix Name
 * wrapper and the generated Name type, and the serial number between BigInteger and
 * CertificateSerialNumber. SignatureTokenSigVal.verify reads both fields to find the signer's
 * certificate and check it.
 */
package belnenia.pki.oss.clienthsmcert;

import com.telrenex.asn1comp.pkix1explicit88.CertificateSerialNumber;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import belnenia.pki.oss.pkix.Name;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class SignerAndSerialNumber extends ASNMessageRoot {

	public SignerAndSerialNumber()
	{
		super("com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber");
		asn1_data = new com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber();
	}

	public SignerAndSerialNumber( byte[] signerAndSerialNumber ) throws DecodeFailedException, DecodeNotSupportedException, IOException
	{
		super("com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber");
        asn1_data = ASN1Util.decode( com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber.class.getName(), signerAndSerialNumber );
	}

	public SignerAndSerialNumber(InputStream signerAndSerialNumber) throws DecodeFailedException, DecodeNotSupportedException, IOException
	{
		super("com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber");
        asn1_data = ASN1Util.decode( com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber.class.getName(), signerAndSerialNumber );
	}

	/**
	 * Stores the given object without decoding it; it must be the generated SignerAndSerialNumber
	 * type, or the casts in the accessors throw ClassCastException.
	 */
	public SignerAndSerialNumber(AbstractData signerAndSerialNumber)
	{
		super("com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber");
		asn1_data = signerAndSerialNumber;
	}

	public Name getIssuer()
	{
		return new Name( ( ( com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber )asn1_data ).getIssuer() );
	}

	public BigInteger getSerialNumber()
	{
		// SignatureTokenSigVal.verify compares this value with the certificate's serial number by
		// value.
		return ( ( com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber ) asn1_data ).getSerialNumber().bigIntegerValue();
	}

	public void setIssuer( Name name )
	{
		( ( com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber ) asn1_data ).setIssuer((com.telrenex.asn1comp.pkix1explicit88.Name)name.toAbstractData());
	}

	public void setSerialNumber(BigInteger serialNumber)
	{
		// Wraps the BigInteger in the generated serial number type, replacing any earlier serial.
		CertificateSerialNumber cSerialNumber = new CertificateSerialNumber( serialNumber );
		( ( com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber ) asn1_data ).setSerialNumber( cSerialNumber );
	}
}
