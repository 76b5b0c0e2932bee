/*
 * Holds one revoked-certificate entry of a CRL (its serial number, revocation time and optional
 * extensions) and converts it to and from an ASN.1 SEQUENCE. An entry is built either from a
 * decoded sequence or from a serial number or certificate plus a date. toASN1 rebuilds the
 * sequence and getEncoded DER-encodes it. Every extension accessor treats an absent extensions
 * object as none, answering null, false or zero; otherwise it delegates to that object.
 */
package belnenia.pki.x509;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;

/**
 * 무효화된 인증서
 */
public class RevokedCertificate extends X509CRLEntry
{
	/** 무효화된 인증서의 일련번호 */
	private BigInteger serialNumber;

	/** 무효화된 인증서의 무효화 날짜 */
	private ChoiceOfTime revocationDate;

	/** 확장 필드 */
	private X509Extensions extensions;

	// ------------------------------------------------------------------

	public RevokedCertificate(ASN1 der) throws CRLException
	{
		try {
			// Component 0 must hold a value that casts to BigInteger and component 1 a time that
			// ChoiceOfTime accepts, so any other shape fails here.
			serialNumber = (BigInteger) der.getComponentAt(0).getValue();
			revocationDate = new ChoiceOfTime(der.getComponentAt(1));
			// Extensions are read only from a third component, so a two-component entry leaves
			// extensions null.
			if (der.countComponents() > 2) {
				extensions = new X509Extensions(der.getComponentAt(2));
			}
		}
		catch (ASN1Exception e1) {
			// Decoding errors are rethrown as CRLException, keeping only the original message.
			throw new CRLException(e1.getMessage());
		}
		catch (X509ExtensionException e2) {
			throw new CRLException(e2.getMessage());
		}
	}

	public RevokedCertificate(belnenia.pki.pkix.X509Certificate cert, Date revocationDate)
	{
		// Only the serial number is taken from the certificate, and the entry starts without
		// extensions.
		this.serialNumber = cert.getSerialNumber();
		this.revocationDate = new ChoiceOfTime(revocationDate);
	}

	public RevokedCertificate(BigInteger serialNumber, Date revocationDate)
	{
		this.serialNumber = serialNumber;
		this.revocationDate = new ChoiceOfTime(revocationDate);
	}

	// ------------------------------------------------------------------

	public ASN1 toASN1() throws CRLException
	{
		SEQUENCE der = null;
		try {
			der = new SEQUENCE();
			// The order is serial, then date, then extensions, which matches the indexes the
			// decoding constructor reads, so getEncoded output can be read back by that
			// constructor.
			der.addComponent(new INTEGER(serialNumber));
			der.addComponent(revocationDate.toASN1());
			if (extensions != null) {
				der.addComponent(extensions.toASN1());
			}
		}
		catch (X509ExtensionException e1) {
			throw new CRLException(e1.getMessage());
		}
		return der;
	}

	public byte[] getEncoded() throws CRLException
	{
		return DERCoder.encode(toASN1());
	}

	public BigInteger getSerialNumber()
	{
		return serialNumber;
	}

	public Date getRevocationDate()
	{
		return revocationDate.getDate();
	}

	public Set getCriticalExtensionOIDs()
	{
		if (extensions == null) {
			return null;
		}
		return extensions.getCriticalExtensionOIDs();
	}

	public Set getNonCriticalExtensionOIDs()
	{
		if (extensions == null) {
			return null;
		}
		return extensions.getNonCriticalExtensionOIDs();
	}

	public byte[] getExtensionValue(String oid)
	{
		if (extensions == null) {
			return null;
		}
		return extensions.getExtensionValue(oid);
	}

	public boolean hasExtensions()
	{
		if (extensions == null) {
			return false;
		}
		return extensions.hasExtensions();
	}

	public boolean hasUnsupportedCriticalExtension()
	{
		if (extensions == null) {
			return false;
		}
		return extensions.hasUnsupportedCriticalExtension();
	}

	// ------------------------------------------------------------------

	/** 확장 필드를 추가한다. */
	public void addExtension(X509BasicExtension ext)
		throws X509ExtensionException
	{
		// Extensions are created on the first add, so an entry built from a serial number and date
		// gains its extensions block only here.
		if (extensions == null) {
			extensions = new X509Extensions();
		}
		extensions.addExtension(ext);
	}

	/** 지정된 oid를 가진 확장 필드를 삭제한다. */
	public boolean removeExtension(ObjectID oid)
	{
		if (extensions == null) {
			return false;
		}
		return extensions.removeExtension(oid);
	}

	/** 확장 필드를 모두 삭제한다. */
	public void removeAllExtensions()
	{
		// The emptied object is kept rather than set to null, so toASN1 still appends whatever it
		// encodes to.
		if (extensions != null) {
			extensions.removeAllExtensions();
		}
	}

	/** 추가된 확장 필드의 내용(객체)을 반환한다. */
	public Enumeration listExtensions()
	{
		if (extensions == null) {
			return null;
		}
		return extensions.listExtensions();
	}

	public int countExtensions()
	{
		if (extensions == null) {
			return 0;
		}
		return extensions.countExtensions();
	}

	/** 지정된 oid를 가진 확장 필드의 내용(객체)을 반환한다. */
	public X509BasicExtension getExtension(ObjectID oid)
		throws X509ExtensionInitException
	{
		if (extensions == null) {
			return null;
		}
		return extensions.getExtension(oid);
	}

	// ------------------------------------------------------------------

	/** 무효화된 인증서의 문자열 표현을 반환한다. */
	public String toString()
	{
		return toString(false);
	}

	/**
	 * 무효화된 인증서의 문자열 표현.<br>
	 * detailed가 true이면 확장 필드 전체 내용을, false이면 개수만 반환한다.
	 */
	public String toString(boolean detailed)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("폐지된 인증서: ");
		sb.append("일련번호: ").append(serialNumber).append("\n");
		sb.append("폐지시각: ").append(revocationDate.getDate()).append("\n");
		// Nothing about extensions is printed when none are present. With detailed false, an entry
		// holding three extensions prints only the count, 3.
		if (hasExtensions()) {
			if (detailed) {
				sb.append(extensions);
			}
			else {
				sb.append("확장필드: ").append(extensions.countExtensions());
			}
		}
		return sb.toString();
	}
}
