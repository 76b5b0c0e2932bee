/*
 * Pairs a certificate's issuer Name with its serial number, built either from a certificate or by
 * decoding the two-element SEQUENCE, and encodes back to that SEQUENCE. isIssuerOf matches a
 * certificate against the pair.
 */
package belnenia.pki.pkcs;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;

/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber CertificateSerialNumber }
 */
public class IssuerAndSerialNumber implements ASN1Structure {
	private Name issuer;
	private BigInteger serialNumber;

	/** 인증서의 발급자와 일련번호로 만든다. */
	public IssuerAndSerialNumber(X509Certificate cert) {
		try {
			// An issuer already given as a Name is used directly; other principals are re-read
			// from their DER encoding, and a parse failure becomes an unchecked
			// JetsErrorException.
			issuer = cert.getIssuerDN() instanceof Name ? (Name) cert.getIssuerDN()
					: new Name(cert.getIssuerX500Principal().getEncoded());
		} catch (ASN1Exception e) {
			throw new JetsErrorException(e);
		}
		serialNumber = cert.getSerialNumber();
	}

	public IssuerAndSerialNumber(ASN1 asn1) throws ASN1Exception {
		decode(asn1);
	}

	public void decode(ASN1 asn1) throws ASN1Exception {
		issuer = new Name(asn1.getComponentAt(0));
		serialNumber = ((INTEGER) asn1.getComponentAt(1)).getIntValue();
	}

	public ASN1 toASN1() {
		SEQUENCE s = new SEQUENCE();
		s.addComponent(issuer.toASN1());
		s.addComponent(new INTEGER(serialNumber));
		return s;
	}

	public Name getIssuer() {
		return issuer;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	/** 이 발급자와 일련번호의 인증서인가? */
	public boolean isIssuerOf(X509Certificate cert) {
		// The certificate's issuer goes through the same constructor, so both sides are Names
		// built the same way before equals; the cheaper serial comparison runs first.
		return serialNumber.equals(cert.getSerialNumber()) && issuer.equals(new IssuerAndSerialNumber(cert).issuer);
	}

	public String toString() {
		return "발급자: " + issuer + "\n일련번호: " + serialNumber + "\n";
	}
}
