/*
 * Holds a certificate's extensions as an ordered list of OIDs plus a table that maps each OID to
 * either its raw Extension SEQUENCE or a decoded X509BasicExtension. Parsing stores only raw
 * entries; getExtension decodes one on first request through the class register filled in the
 * static block, falls back to UnknownExtension, and caches the object in place of the raw entry.
 * Encoding walks the OID list, so output keeps insertion order, and undecoded entries are written
 * back unchanged. The add and remove methods keep the list and the table in step.
 */
package belnenia.pki.x509;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.BOOLEAN;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.CRLDistributionPoints;
import belnenia.pki.x509.exts.CRLNumber;
import belnenia.pki.x509.exts.CertificatePolicies;
import belnenia.pki.x509.exts.ErrorExtension;
import belnenia.pki.x509.exts.ExtendedKeyUsage;
import belnenia.pki.x509.exts.IssuerAltName;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.NameConstraints;
import belnenia.pki.x509.exts.PolicyConstraints;
import belnenia.pki.x509.exts.PolicyMappings;
import belnenia.pki.x509.exts.PrivateKeyUsagePeriod;
import belnenia.pki.x509.exts.ReasonCode;
import belnenia.pki.x509.exts.SubjectAltName;
import belnenia.pki.x509.exts.SubjectKeyID;

/**
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE,
 *                          extnValue OCTET STRING }
 * 확장필드는 등록된 구현 클래스(ExtensionRegister)로 읽고, 등록되지 않은 것은 UnknownExtension이 된다.
 */
public class X509Extensions {
	/**
	 * Shared by every instance; maps extension OIDs to implementation classes and is filled once
	 * by the static block below.
	 */
	private static final ExtensionRegister register = new ExtensionRegister();

	static {
		Class[] impls = { AuthorityInfoAccess.class, AuthorityKeyID.class, BasicConstraints.class,
			CRLDistributionPoints.class, CRLNumber.class, CertificatePolicies.class,
			ExtendedKeyUsage.class, IssuerAltName.class, KeyUsage.class, NameConstraints.class,
			PolicyConstraints.class, PolicyMappings.class, PrivateKeyUsagePeriod.class, ReasonCode.class,
			SubjectAltName.class, SubjectKeyID.class };
		for (int i = 0; i < impls.length; i++) {
			try {
				// Each class is instantiated with its no-argument constructor only to read its
				// OID, so every listed class needs one; any failure aborts class initialization.
				ObjectID oid = ((X509BasicExtension) impls[i].newInstance()).getOID();
				register.register(X509BasicExtension.class, oid, impls[i]);
			} catch (Exception e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	}

	/** 확장필드 식별자의 순서 */
	private Vector oids = new Vector();
	/** 식별자에서 부호화된 확장필드(ASN1 Extension) 또는 X509BasicExtension으로 */
	private Hashtable exts = new Hashtable();

	public X509Extensions() {
	}

	/** Extensions SEQUENCE에서 읽는다. 각 확장필드는 getExtension 때 초기화된다. */
	public X509Extensions(ASN1 asn1) throws X509ExtensionException {
		// The first component of each Extension is taken as its extnID, and a non-OID there
		// surfaces as ClassCastException. A repeated OID is listed twice in oids, but exts keeps
		// only the last entry, which encoding then writes twice.
		try {
			for (int i = 0; i < asn1.countComponents(); i++) {
				ASN1 ext = asn1.getComponentAt(i);
				ObjectID oid = (ObjectID) ext.getComponentAt(0);
				oids.addElement(oid);
				exts.put(oid, ext);
			}
		} catch (ASN1Exception e) {
			throw new X509ExtensionException(e.getMessage());
		} catch (ClassCastException e) {
			throw new X509ExtensionException(e.toString());
		}
	}

	public void addExtension(X509BasicExtension ext) throws X509ExtensionException {
		ObjectID oid = ext.getOID();
		// An extension that replaces one with the same OID keeps the original position; a new OID
		// is appended at the end.
		if (!exts.containsKey(oid))
			oids.addElement(oid);
		exts.put(oid, ext);
	}

	/** 주어진 식별자의 확장필드를 반환한다. 없으면 null이다. */
	public X509BasicExtension getExtension(ObjectID oid) throws X509ExtensionInitException {
		Object o = exts.get(oid);
		// null means the OID is absent; an already decoded object is returned as is.
		if (o == null || o instanceof X509BasicExtension)
			return (X509BasicExtension) o;
		ASN1 ext = (ASN1) o;
		X509BasicExtension x;
		try {
			// When the register throws InstantiationException for this OID, the value is kept as
			// an UnknownExtension.
			x = (X509BasicExtension) register.create(X509BasicExtension.class, oid, false);
		} catch (InstantiationException e) {
			x = new UnknownExtension(oid);
		}
		try {
			// extnValue is the last component whether or not the optional critical BOOLEAN is
			// present, so this index covers both the 2- and 3-component forms; its octets are
			// DER-decoded before init.
			ASN1 value = ext.getComponentAt(ext.countComponents() - 1);
			x.setCritical(isCritical(ext));
			x.init(DERCoder.decode((byte[]) value.getValue()));
		} catch (Exception e) {
			throw new X509ExtensionInitException(oid.getName() + " 확장필드를 초기화할 수 없습니다: " + e);
		}
		// Caching the decoded object means later lookups, isCritical and encoding all use it
		// instead of the raw SEQUENCE.
		exts.put(oid, x);
		return x;
	}

	private static boolean isCritical(ASN1 ext) throws ASN1Exception {
		// Component 1 is either critical or, when critical is left at its DEFAULT FALSE, the
		// extnValue OCTET STRING, which the type check turns into false.
		ASN1 c = ext.getComponentAt(1);
		return c.instanceOf(ASN1Type.Boolean) && ((Boolean) c.getValue()).booleanValue();
	}

	private boolean isCritical(ObjectID oid) {
		Object o = exts.get(oid);
		if (o instanceof X509BasicExtension)
			return ((X509BasicExtension) o).isCritical();
		// For a raw entry, critical is read from its encoding; an entry that cannot be read counts
		// as non-critical.
		try {
			return isCritical((ASN1) o);
		} catch (ASN1Exception e) {
			return false;
		}
	}

	public boolean removeExtension(ObjectID oid) {
		// The order list and the table are both updated; the return value tells only whether the
		// table held an entry.
		oids.removeElement(oid);
		return exts.remove(oid) != null;
	}

	public void removeAllExtensions() {
		oids.removeAllElements();
		exts.clear();
	}

	/** 확장필드 식별자(ObjectID)의 Enumeration */
	public Enumeration listExtensions() {
		return oids.elements();
	}

	public boolean hasExtensions() {
		return oids.size() > 0;
	}

	public int countExtensions() {
		return oids.size();
	}

	/** 등록된 구현이 없는 확장필드 가운데 중요(critical)한 것이 있는가? */
	public boolean hasUnsupportedCriticalExtension() {
		// Returns at the first critical OID that has no registered class; raw entries are checked
		// without decoding them.
		for (int i = 0; i < oids.size(); i++) {
			ObjectID oid = (ObjectID) oids.elementAt(i);
			if (isCritical(oid) && !isSupported(oid))
				return true;
		}
		return false;
	}

	private static boolean isSupported(ObjectID oid) {
		try {
			// A create that succeeds with true counts as supported; the returned object is not
			// used.
			register.create(X509BasicExtension.class, oid, true);
			return true;
		} catch (InstantiationException e) {
			return false;
		}
	}

	public Set getCriticalExtensionOIDs() {
		return oidSet(true);
	}

	public Set getNonCriticalExtensionOIDs() {
		return oidSet(false);
	}

	/**
	 * The sets hold OID strings from getID rather than ObjectID objects, and each stored OID lands
	 * in exactly one of the two sets.
	 */
	private Set oidSet(boolean critical) {
		Set s = new HashSet();
		for (int i = 0; i < oids.size(); i++) {
			ObjectID oid = (ObjectID) oids.elementAt(i);
			if (isCritical(oid) == critical)
				s.add(oid.getID());
		}
		return s;
	}

	/** extnValue OCTET STRING 안의 확장 값(DER)을 반환한다. 없으면 null이다. */
	public byte[] getExtensionValue(String oid) {
		try {
			// The string is matched against getID of the stored OIDs; an unknown OID or any
			// failure while encoding yields null.
			ASN1 ext = toASN1((ObjectID) oidOf(oid));
			if (ext == null) return null;
			return (byte[]) ext.getComponentAt(ext.countComponents() - 1).getValue();
		} catch (Exception e) {
			return null;
		}
	}

	private Object oidOf(String oid) {
		for (int i = 0; i < oids.size(); i++)
			if (((ObjectID) oids.elementAt(i)).getID().equals(oid))
				return oids.elementAt(i);
		return null;
	}

	/** 확장필드 하나를 Extension SEQUENCE로 만든다. */
	private ASN1 toASN1(ObjectID oid) throws X509ExtensionException {
		if (oid == null) return null;
		Object o = exts.get(oid);
		// Undecoded entries are returned unchanged, as read from the certificate.
		if (!(o instanceof X509BasicExtension))
			return (ASN1) o;
		X509BasicExtension x = (X509BasicExtension) o;
		SEQUENCE ext = new SEQUENCE();
		ext.addComponent(oid);
		// critical is written only when true, since DER omits a value equal to its DEFAULT FALSE.
		if (x.isCritical())
			ext.addComponent(new BOOLEAN(true));
		// The extension's own value is DER-encoded and then wrapped in the extnValue OCTET STRING.
		ext.addComponent(new OctetString(DERCoder.encode(x.toASN1())));
		return ext;
	}

	public ASN1 toASN1() throws X509ExtensionException {
		SEQUENCE seq = new SEQUENCE();
		for (int i = 0; i < oids.size(); i++)
			seq.addComponent(toASN1((ObjectID) oids.elementAt(i)));
		return seq;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < oids.size(); i++) {
			ObjectID oid = (ObjectID) oids.elementAt(i);
			X509BasicExtension x;
			try {
				// Printing decodes and caches each extension; one that fails to decode is shown as
				// an ErrorExtension with the error message, and the rest of the string is still
				// built.
				x = getExtension(oid);
			} catch (X509ExtensionInitException e) {
				x = new ErrorExtension(oid, isCritical(oid), e.getMessage());
			}
			sb.append(x.getName()).append(isCritical(oid) ? " (critical)" : "")
				.append(": ").append(x).append("\n");
		}
		return sb.toString();
	}
}
