package belnenia.pki.pkix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DistributionPoint;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.KisaName;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.PolicyQualifierInfo;
import belnenia.pki.asn1.VirtualID;
import belnenia.pki.x509.RevokedCertificate;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.CRLDistributionPoints;
import belnenia.pki.x509.exts.CertificatePolicies;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.ReasonCode;
import belnenia.pki.x509.exts.SubjectAltName;
import belnenia.pki.x509.exts.SubjectKeyID;

/** Test fixtures: RSA keys, a settings file with a CaPubs file, certificates and CRLs issued with the library. */
public class CertIssuer {
	public static final String POLICY = "1.2.410.200004.5.9.9";
	public static final String CPS = "http://ca.test/cps.html";
	public static final String NOTICE = "시험용 인증서";
	public static final long DAY = 24L * 3600 * 1000;

	public static KeyPair keyPair() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		return kpg.generateKeyPair();
	}

	public static Name name(String cn) {
		Name n = new Name();
		n.addRDN(ObjectID.country, "KR");
		n.addRDN(ObjectID.organization, "Belnenia Test");
		n.addRDN(ObjectID.commonName, cn);
		return n;
	}

	static byte[] keyID(PublicKey key) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(key.getEncoded());
	}

	/**
	 * Issues a certificate valid from 'from' to 'to' with SKI, AKI, critical key usage, basic
	 * constraints for a CA, a policy with CPS and user notice, and for an end entity the CRL DP
	 * 'crlDp' and an OCSP access. 'issuer' null makes a self-signed root.
	 */
	public static X509Certificate issue(Name subject, PublicKey key, long serial, X509Certificate issuer,
			PrivateKey issuerKey, Date from, Date to, int keyUsage, String crlDp, X509BasicExtension... more)
			throws Exception {
		X509Certificate c = new X509Certificate();
		c.setSerialNumber(BigInteger.valueOf(serial));
		c.setSubjectDN(subject);
		c.setIssuerDN(issuer == null ? subject : (Name) issuer.getSubjectDN());
		c.setValidNotBefore(from);
		c.setValidNotAfter(to);
		c.setPublicKey(key);
		c.addExtension(new SubjectKeyID(keyID(key)));
		c.addExtension(authorityKeyID(issuer, key));
		KeyUsage ku = new KeyUsage(keyUsage);
		ku.setCritical(true);
		c.addExtension(ku);
		if ((keyUsage & KeyUsage.keyCertSign) != 0 || issuer == null) {
			c.addExtension(new BasicConstraints(true));
		}
		c.addExtension(new CertificatePolicies(new PolicyInfo[] { new PolicyInfo(new ObjectID(POLICY),
			new PolicyQualifierInfo[] { new PolicyQualifierInfo(CPS), new PolicyQualifierInfo(null, null, NOTICE) }) }));
		if (crlDp != null) {
			c.addExtension(new CRLDistributionPoints(new DistributionPoint(
				new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlDp)))));
			c.addExtension(new AuthorityInfoAccess(new AccessDescription[] { new AccessDescription(
				new ObjectID("1.3.6.1.5.5.7.48.1", "OCSP"), new GeneralName(GeneralName.uniformResourceIdentifier, "http://localhost/ocsp")) }));
		}
		for (int i = 0; i < more.length; i++) {
			c.addExtension(more[i]);
		}
		c.sign(AlgorithmID.sha256WithRSAEncryption, issuerKey);
		return new X509Certificate(c.getEncoded());
	}

	/** AKI naming the signer's key, the signer's issuer and the signer's serial number. */
	static AuthorityKeyID authorityKeyID(X509Certificate signer, PublicKey ownKey) throws Exception {
		AuthorityKeyID aki = new AuthorityKeyID();
		if (signer == null) {
			aki.setKeyID(keyID(ownKey));
			return aki;
		}
		aki.setKeyID(signer.getSubjectKeyID().getKeyID());
		aki.setIssuer(new GeneralNames(new GeneralName(GeneralName.directoryName, signer.getIssuerDN())));
		aki.setSerialNumber(signer.getSerialNumber());
		return aki;
	}

	/**
	 * A CRL of 'ca', valid from yesterday to tomorrow, revoking 'revoked' yesterday for key
	 * compromise.
	 */
	public static X509CRL crl(X509Certificate ca, PrivateKey caKey, X509Certificate... revoked) throws Exception {
		X509CRL crl = new X509CRL();
		crl.setSignatureAlgorithm(AlgorithmID.sha256WithRSAEncryption);
		crl.setIssuerDN(ca.getSubjectDN());
		long now = System.currentTimeMillis() / 1000 * 1000;
		crl.setThisUpdate(new Date(now - DAY));
		crl.setNextUpdate(new Date(now + DAY));
		for (int i = 0; i < revoked.length; i++) {
			RevokedCertificate r = new RevokedCertificate(revoked[i], new Date(now - DAY));
			r.addExtension(new ReasonCode(1));
			crl.addCertificate(r);
		}
		crl.addExtension(authorityKeyID(ca, null));
		crl.sign(caKey);
		return new X509CRL(crl.getEncoded());
	}

	/**
	 * Writes the CA certificates into a CaPubs file in 'dir' and installs settings naming it as
	 * TrustAnchor and 'dir'/crl as CRLCacheDir.
	 */
	public static File install(File dir, X509Certificate... caPubs) throws Exception {
		File pubs = new File(dir, "CaPubs");
		FileOutputStream out = new FileOutputStream(pubs);
		for (int i = 0; i < caPubs.length; i++) {
			out.write(caPubs[i].getEncoded());
		}
		out.close();
		File props = new File(dir, "belnenia3280.properties");
		out = new FileOutputStream(props);
		out.write(("TrustAnchor=" + pubs.getPath().replace('\\', '/') + "\nCRLCacheDir="
			+ new File(dir, "crl").getPath().replace('\\', '/') + "\n").getBytes("ISO-8859-1"));
		out.close();
		JeTS.installProvider(props.getPath());
		return new File(dir, "crl");
	}

	/** SEQUENCE { PrintableString idn, BIT STRING rnum } in DER, hashed twice with SHA-256. */
	public static byte[] vid(String idn, byte[] rnum) throws Exception {
		ByteArrayOutputStream der = new ByteArrayOutputStream();
		der.write(new byte[] { 0x30, (byte) (2 + idn.length() + 3 + rnum.length), 0x13, (byte) idn.length() });
		der.write(idn.getBytes("US-ASCII"));
		der.write(new byte[] { 0x03, (byte) (rnum.length + 1), 0 });
		der.write(rnum);
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		return md.digest(md.digest(der.toByteArray()));
	}

	/** A self-signed certificate naming 'realName' and the SHA-256 'vid' in a KISA subject alternative name. */
	public static X509Certificate withVID(String realName, byte[] vid) throws Exception {
		KisaName kisa = new KisaName();
		kisa.addName(realName);
		kisa.addInfo(new ObjectID("1.2.410.200004.10.1.1.1"), new VirtualID(AlgorithmID.sha256, vid));
		KeyPair key = keyPair();
		return issue(name(realName), key.getPublic(), 3, null, key.getPrivate(), new Date(), new Date(),
			KeyUsage.digitalSignature, null, new SubjectAltName(new GeneralNames(new GeneralName(GeneralName.otherName, kisa))));
	}
}
