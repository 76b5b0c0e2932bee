/*
 * Holds a list of SignatureToken records together with a signature algorithm, the signer's issuer
 * name and serial number, and the signature bytes, all in the inherited asn1_data. The setters
 * assemble such a structure, and getTBS encodes only the token list, which is the byte string the
 * signature is checked over. verify() with no argument asks JeTS for a certificate by the signer's
 * issuer name, compares that certificate's serial number with the stored one, and hands the
 * certificate bytes to verify(byte[]). verify(byte[]) runs java.security.Signature from the JeTS
 * provider. Every failure in either method surfaces as a SignatureValueException.
 */
package belnenia.pki.oss.clienthsmcert;

import com.telrenex.asn1comp.clienthsmcert.CHSMToBeSigned;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.OctetString;

import java.io.IOException;
import java.io.InputStream;
import java.security.Signature;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.Name;
import belnenia.pki.oss.clienthsmcert.exception.SignatureValueException;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class SignatureTokenSigVal extends ASNMessageRoot {

	public SignatureTokenSigVal() {
		super("com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal");
		asn1_data = new com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal();
	}

	public SignatureTokenSigVal(byte[] signatureTokenSigVal)
			throws DecodeFailedException, DecodeNotSupportedException,
			IOException {
		super("com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal.class.getName(), signatureTokenSigVal);
	}

	public SignatureTokenSigVal(InputStream signatureTokenSigVal)
			throws DecodeFailedException, DecodeNotSupportedException,
			IOException {
		super("com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal.class.getName(), signatureTokenSigVal);
	}

	/**
	 * Only the toBeSigned list is encoded, so the algorithm, signer and signature fields lie
	 * outside the checked bytes; the list must already be set or decoded.
	 */
	public byte[] getTBS() throws EncodeFailedException,
			EncodeNotSupportedException {
		return ASN1Util.encode( ( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal ) asn1_data ).getToBeSigned() );
	}

	private int getToBeSignedSize() {
		return ( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal ) asn1_data ).getToBeSigned().getSize() ;
	}

	/**
	 * Each call builds new wrappers in list order, and an empty list gives a zero-length array.
	 */
	public SignatureToken[] getToBeSigned() {
		int toBeSignedSize = getToBeSignedSize();
		SignatureToken[] signatureTokens = new SignatureToken[toBeSignedSize];
		for (int index = 0; index < signatureTokens.length; index++)
			signatureTokens[index] = new SignatureToken( ( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal )asn1_data ).getToBeSigned().get(index) );

		return signatureTokens;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return new AlgorithmIdentifier( ( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal )asn1_data ).getSignatureAlgorithm() );
	}

	public SignerAndSerialNumber getSignerAndSerialNumber() {
		return new SignerAndSerialNumber( ( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal )asn1_data ).getSignerAndSerialNumber() );
	}

	public byte[] getSignature() {
		return ((com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal) asn1_data).getSignature().byteArrayValue();
	}

	/**
	 * Replaces any existing list with one built from the tokens in array order; each token's data
	 * must be the generated SignatureToken type or the cast throws ClassCastException, and a null
	 * array throws NullPointerException.
	 */
	public void setToBeSigned(SignatureToken[] toBeSigned) {
		CHSMToBeSigned toBeSignedS = new CHSMToBeSigned();
		for (int index = 0; index < toBeSigned.length; index++)
			toBeSignedS
					.add((com.telrenex.asn1comp.clienthsmcert.SignatureToken) toBeSigned[index].toAbstractData());

		( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal ) asn1_data ).setToBeSigned( toBeSignedS );
	}

	public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
		( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal ) asn1_data )
				.setSignatureAlgorithm( ( com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier ) signatureAlgorithm
						.toAbstractData() );
	}

	public void setSignerAndSerialNumber(SignerAndSerialNumber signerAndSerialNumber) {
		( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal ) asn1_data )
				.setSignerAndSerialNumber( ( com.telrenex.asn1comp.clienthsmcert.SignerAndSerialNumber ) signerAndSerialNumber.toAbstractData() );
	}

	public void setSignature(byte[] signature) {
		( ( com.telrenex.asn1comp.clienthsmcert.SignatureTokenSigVal ) asn1_data )
				.setSignature( new OctetString(signature) );
	}

	/**
	 * Runs four steps in order (look up the certificate, parse it, compare serial numbers, check
	 * the signature), and each step stops with its own SignatureValueException message.
	 */
	public void verify() throws SignatureValueException {
		SignerAndSerialNumber signerAndSerialNumber 	= getSignerAndSerialNumber();
		Name sgName 			                        = null;
		byte[] signerCert 								= null;
		try {
			// The stored issuer Name is re-encoded and parsed into the asn1 Name type, so its
			// string form can serve as the key passed to JeTS.getCert.
			sgName 			= new Name( signerAndSerialNumber.getIssuer().encode() );
			signerCert 		= JeTS.getCert(sgName.getName());
		} catch (Exception exception) {
			throw new SignatureValueException(
					"SigantureValue\uc758 \uc11c\uba85\uc790\ub97c \ucc3e\ub294 \uc911 \uc624\ub958 \ubc1c\uc0dd!\n"
							+ exception.toString());
		}

		X509Certificate certificate = null;
		try {
			// A null or malformed lookup result fails here, and the message appends the name that
			// was looked up.
			certificate = new X509Certificate(signerCert);
		} catch (Exception exception) {
			throw new SignatureValueException(
					"CaPubs\uc5d0\uc11c SigantureValue\uc758 \uc11c\uba85\uc790\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4(dn \ubd88\uc77c\uce58).\n\uc11c\uba85\uc790 :"
							+ sgName.getName());
		}

		// BigInteger.equals compares values, so a certificate serial of 0x0A matches a stored
		// serial of 10.
		if (!certificate.getSerialNumber().equals(
				signerAndSerialNumber.getSerialNumber()))
			throw new SignatureValueException(
					"CaPubs\uc5d0\uc11c SigantureValue\uc758 \uc11c\uba85\uc790\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4(\uc77c\ub828\ubc88\ud638 \ubd88\uc77c\uce58).\n\uc11c\uba85\uc790 :"
							+ sgName.getName() + "\n \uc77c\ub828\ubc88\ud638 : "
							+ signerAndSerialNumber.getSerialNumber());

		// Passes the raw certificate bytes on, so verify(byte[]) parses them a second time.
		verify(signerCert);
	}

	/**
	 * data must be an encoded X.509 certificate. Its public key checks getSignature() over
	 * getTBS() with getSignatureAlgorithm().
	 */
	public void verify(byte[] data) throws SignatureValueException {
		Signature signature = null;
		byte[] signatureValue = getSignature();
		X509Certificate certificate = null;
		byte[] content        		= null;
		boolean sigFlg        		= false;
		// Setup errors land in this block: a bad certificate, a failed encoding, an unknown
		// algorithm name, a missing JeTS provider, or a key rejected by initVerify.
		try {
			certificate = new X509Certificate(data);
			content        		= getTBS();
			// The algorithm name comes from the stored signature algorithm identifier, and the
			// provider is requested by the name JeTS, so that provider must be registered or
			// getInstance throws NoSuchProviderException.
			signature = Signature.getInstance(
					AlgorithmIdentifier.getAlgorithmName(getSignatureAlgorithm()),
					"JeTS");
			// initVerify with a Certificate takes the public key from that certificate.
			signature.initVerify(certificate);
			signature.update(content);
		} catch (Exception exception) {
			throw new SignatureValueException(
					"SignatureValue\uc758 signature \uc11c\uba85\uac80\uc99d \uc911 \uc624\ub958\ubc1c\uc0dd!!\n"
							+ exception.toString());
		}
		// Exceptions thrown by verify itself, such as a malformed signature encoding, get a
		// message of their own; a plain false result is handled below.
		try {
			sigFlg = signature.verify(signatureValue);
		} catch (Exception exception) {
			throw new SignatureValueException(
					"SignatureValue\uc758 signature \uc11c\uba85\uac80\uc99d \uc2e4\ud328!!\n"
							+ exception.toString());
		}
		// A signature that decodes but does not match throws without any cause text.
		if (!sigFlg)
			throw new SignatureValueException("SignatureValue\uc758 signature \uc11c\uba85\uac80\uc99d \uc2e4\ud328!!");
	}
}
