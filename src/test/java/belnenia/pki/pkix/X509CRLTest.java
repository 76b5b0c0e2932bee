/*
 * Issues a CA certificate and two end-entity certificates, revokes one of them in a CRL signed by
 * the CA, and checks the CRL's fields, lookups and verification paths. The CA certificate is
 * installed into a per-test temporary folder before any verifyCRL call. The provider is installed
 * again after each test through reset. getRevokedDate reports the result of the latest isRevoked
 * call, so lookups and date assertions must stay in this order.
 */
package belnenia.pki.pkix;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.SignatureException;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.cert.CertificateRevokedException;
import belnenia.crypto.cert.InvalidKeyUsageException;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.x509.RevokedCertificate;
import belnenia.pki.x509.exts.KeyUsage;

public class X509CRLTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void reset() throws Exception {
		JeTS.installProvider("");
	}

	@Test
	public void issuedCRLIsReadVerifiedAndLookedUp() throws Exception {
		JeTS.installProvider("");
		KeyPair caKey = CertIssuer.keyPair(), userKey = CertIssuer.keyPair();
		Date from = new Date(System.currentTimeMillis() - DAY), to = new Date(System.currentTimeMillis() + DAY);
		X509Certificate ca = CertIssuer.issue(CertIssuer.name("CA"), caKey.getPublic(), 1, null, caKey.getPrivate(),
			from, to, KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
		X509Certificate revoked = CertIssuer.issue(CertIssuer.name("Revoked"), userKey.getPublic(), 2, ca,
			caKey.getPrivate(), from, to, KeyUsage.digitalSignature, null);
		X509Certificate good = CertIssuer.issue(CertIssuer.name("Good"), userKey.getPublic(), 3, ca,
			caKey.getPrivate(), from, to, KeyUsage.digitalSignature, null);
		CertIssuer.install(folder.getRoot(), ca);

		X509CRL crl = CertIssuer.crl(ca, caKey.getPrivate(), revoked);
		assertEquals(2, crl.getVersion());
		assertEquals(ca.getSubjectDN(), crl.getIssuerDN());
		crl.verify(caKey.getPublic());
		assertTrue(crl.isRevoked(revoked.getSerialNumber()));
		// This is read right after the lookup that hit, because the date follows the latest
		// isRevoked call; after the miss on the good certificate it turns null.
		assertEquals(crl.getThisUpdate(), crl.getRevokedDate());
		assertEquals(1, crl.getRevokedReasonCode());
		assertFalse(crl.isRevoked(good));
		assertNull(crl.getRevokedDate());

		// Returns without an exception for a certificate that is not on the list.
		crl.verifyCRL(good, ca);
		try {
			crl.verifyCRL(revoked, ca);
			fail("revoked certificate passed");
		} catch (CertificateRevokedException expected) {
		}
		// The reason code of an entry is optional.
		X509CRL noReason = new X509CRL(crl.getEncoded());
		((RevokedCertificate) noReason.listCertificates().nextElement()).removeAllExtensions();
		// Removing the entry's extensions changes the signed bytes, so the copy must be signed
		// again here. Without this, verifyCRL would fail on the signature instead of reporting the
		// revocation.
		noReason.setSignatureAlgorithm(AlgorithmID.sha256WithRSAEncryption);
		noReason.sign(caKey.getPrivate());
		try {
			noReason.verifyCRL(revoked, ca);
			fail("revoked certificate passed");
		} catch (CertificateRevokedException expected) {
		}
		try {
			crl.verify(userKey.getPublic());
			fail("verified with the wrong key");
		} catch (SignatureException expected) {
		}

		// A CA whose key usage lacks cRLSign cannot vouch for its CRL.
		X509Certificate noCrlSign = CertIssuer.issue(CertIssuer.name("CA"), caKey.getPublic(), 1, null,
			caKey.getPrivate(), from, to, KeyUsage.keyCertSign, null);
		try {
			// noCrlSign has the same name and key as ca and differs only in key usage, so this
			// rejection comes from the missing cRLSign bit alone.
			crl.verifyCRL(good, noCrlSign);
			fail("CRL signer without cRLSign accepted");
		} catch (InvalidKeyUsageException expected) {
		}
	}
}
