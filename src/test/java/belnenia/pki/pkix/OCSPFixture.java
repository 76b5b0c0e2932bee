/*
 * Sets up a small PKI for OCSP tests. It has a self-signed CA, a responder certificate that the CA
 * issues with digital-signature use and the OCSP signing purpose, and user certificates whose
 * authority information access points at a given responder URL. Both private keys are also kept
 * encrypted under PASSWORD, in the form that OCSPTest hands to its responders. The constructor
 * installs the CA into the given folder. All certificates share one validity window, from a day
 * before to a day after the fixture is built.
 */
package belnenia.pki.pkix;

import static belnenia.pki.pkix.CertIssuer.DAY;

import java.io.File;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Date;

import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.ExtendedKeyUsage;
import belnenia.pki.x509.exts.KeyUsage;

/** OCSP test fixtures: a CA installed in JeTS, its OCSP signer, both keys encrypted, and users naming an OCSP URL. */
public class OCSPFixture {
	public static final String PASSWORD = "responder";
	public final KeyPair caKey, responderKey;
	public final X509Certificate ca, responderCert;
	public final byte[] encResponderKey, encCaKey;
	/** The OCSP signing purpose (id-kp-OCSPSigning) that a responder's certificate carries. */
	public final ExtendedKeyUsage ocspSigning = new ExtendedKeyUsage();
	/**
	 * Both bounds are set as the fixture is built, before the constructor body runs, so the CA,
	 * the responder and each user get the same window.
	 */
	final Date from = new Date(System.currentTimeMillis() - DAY), to = new Date(System.currentTimeMillis() + DAY);

	public OCSPFixture(File dir) throws Exception {
		caKey = CertIssuer.keyPair();
		responderKey = CertIssuer.keyPair();
		ca = CertIssuer.issue(CertIssuer.name("CA"), caKey.getPublic(), 1, null, caKey.getPrivate(), from, to,
			KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
		SEQUENCE ids = new SEQUENCE();
		ids.addComponent(new ObjectID("1.3.6.1.5.5.7.3.9"));
		// init fills the extension from the sequence of purpose identifiers, and it must run
		// before responderCert is issued with it.
		ocspSigning.init(ids);
		responderCert = CertIssuer.issue(CertIssuer.name("OCSP Responder"), responderKey.getPublic(), 2, ca,
			caKey.getPrivate(), from, to, KeyUsage.digitalSignature, null, ocspSigning);
		encResponderKey = encrypt(responderKey);
		encCaKey = encrypt(caKey);
		CertIssuer.install(dir, ca);
	}

	static byte[] encrypt(KeyPair key) throws Exception {
		EncPrivateKeyInfo epki = new EncPrivateKeyInfo(key.getPrivate());
		// The key is encrypted with PBE triple-DES under PASSWORD, and the encoded
		// EncryptedPrivateKeyInfo is returned.
		epki.encrypt(PASSWORD.toCharArray(), AlgorithmID.pbeWithSHAAnd3_KeyTripleDES_CBC, new SecureRandom());
		return epki.getEncoded();
	}

	/** A user certificate of the CA whose AIA names the responder at 'ocspUrl'. */
	public X509Certificate user(long serial, String ocspUrl) throws Exception {
		// Each call makes a new key pair, and the serial also goes into the subject name, so two
		// users with the same serial share name and serial but not key.
		return CertIssuer.issue(CertIssuer.name("User " + serial), CertIssuer.keyPair().getPublic(), serial, ca,
			caKey.getPrivate(), from, to, KeyUsage.digitalSignature, null,
			new AuthorityInfoAccess(new AccessDescription[] { new AccessDescription(
				new ObjectID("1.3.6.1.5.5.7.48.1", "OCSP"), new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl)) }));
	}
}
