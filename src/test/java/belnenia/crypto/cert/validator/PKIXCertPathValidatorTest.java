/*
 * Builds throwaway root, CA and user certificates with CertIssuer, stores the trusted CA
 * certificates and a CRL, and runs PKIXCertPathValidator on a path started from the user
 * certificate. Each test calls chain first, because it installs the provider and sets the key and
 * certificate fields that validate and userWithout read. Cases cover a good chain and its policy
 * tree, a revoked user, an expired user, and a CA without keyCertSign. They also cover a user
 * re-signed without key usage or policies, a KeyStore anchor at the CA, and a path through two
 * CAs.
 */
package belnenia.crypto.cert.validator;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateExpiredException;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PolicyNode;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.cert.CertificateRevokedException;
import belnenia.crypto.cert.InvalidKeyUsageException;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.ExtendedTrustAnchor;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.CertificatePolicies;
import belnenia.pki.x509.exts.KeyUsage;

public class PKIXCertPathValidatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private KeyPair rootKey, caKey, userKey;
	private X509Certificate root, ca, user;
	/**
	 * Validity runs from one day before the test starts to one day after, so certificates with
	 * these dates are current.
	 */
	private Date from = new Date(System.currentTimeMillis() - DAY), to = new Date(System.currentTimeMillis() + DAY);

	@After
	public void reset() throws Exception {
		JeTS.installProvider("");
	}

	/**
	 * Root and CA go into the CaPubs file, the CA's CRL (revoking 'revoked') into the cache folder
	 * under the DN of the user's CRL DP.
	 */
	private void chain(int caUsage, Date userNotAfter, boolean revoke) throws Exception {
		// Fresh provider and three new key pairs for every chain, so tests share no keys or
		// certificates.
		JeTS.installProvider("");
		rootKey = CertIssuer.keyPair();
		caKey = CertIssuer.keyPair();
		userKey = CertIssuer.keyPair();
		// The root is self-signed: no issuer certificate is passed and its own private key signs
		// it.
		root = CertIssuer.issue(CertIssuer.name("Root"), rootKey.getPublic(), 1, null, rootKey.getPrivate(), from, to,
			KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
		// The caller sets the CA's key usage, so a test can leave out keyCertSign.
		// BasicConstraints(true) marks the certificate as a CA.
		ca = CertIssuer.issue(CertIssuer.name("CA"), caKey.getPublic(), 2, root, rootKey.getPrivate(), from, to,
			caUsage, null, new BasicConstraints(true));
		// The caller sets the user's notAfter, for the expiry case. Its CRL distribution point is
		// an LDAP URL naming the CA's DN.
		user = CertIssuer.issue(CertIssuer.name("User"), userKey.getPublic(), 3, ca, caKey.getPrivate(), from,
			userNotAfter, KeyUsage.digitalSignature | KeyUsage.nonRepudiation,
			"ldap://localhost/" + ca.getSubjectDNStr() + "?certificateRevocationList");
		File cache = CertIssuer.install(folder.getRoot(), root, ca);
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, ca.getSubjectDNStr() + ".crl"));
		// With revoke set, the CRL is issued with the user certificate; otherwise it is issued
		// without it.
		out.write(revoke ? CertIssuer.crl(ca, caKey.getPrivate(), user).getEncoded()
			: CertIssuer.crl(ca, caKey.getPrivate()).getEncoded());
		out.close();
	}

	/**
	 * The path starts from the user certificate alone in the PkiPath encoding. The root is the
	 * only anchor, checked under the RFC3280KISA type with the given policy as the only initial
	 * policy.
	 */
	private PKIXCertPathValidatorResult validate(String policy) throws Exception {
		PKIXCertPath path = new PKIXCertPath(user, "PkiPath");
		ExtendedTrustAnchor ta = new ExtendedTrustAnchor(root, null);
		ta.setValidationType("RFC3280KISA");
		ta.setInitialPolicy(Collections.singleton(policy));
		ExtendedPKIXParameters params = new ExtendedPKIXParameters(Collections.singleton(ta));
		return (PKIXCertPathValidatorResult) new PKIXCertPathValidator().engineValidate(path, params);
	}

	/**
	 * Returns the cause of the refusal so a test can tell reasons apart, and fails if validation
	 * passes. The cause may be null, as in the policy-mismatch case.
	 */
	private Throwable refused(String policy) throws Exception {
		try {
			validate(policy);
		} catch (CertPathValidatorException e) {
			return e.getCause();
		}
		fail("path validated");
		return null;
	}

	@Test
	public void goodChainValidates() throws Exception {
		chain(KeyUsage.keyCertSign | KeyUsage.cRLSign, to, false);
		// Given only the user certificate, the path is expected to hold three certificates with
		// the root last.
		List certs = new PKIXCertPath(user, "PkiPath").getCertificates();
		assertEquals(3, certs.size());
		assertEquals(root.getSubjectDNStr(), ((X509Certificate) certs.get(2)).getSubjectDNStr());
		PKIXCertPathValidatorResult result = validate(CertIssuer.POLICY);
		// The result must carry the user's public key and the very same root object as anchor. Its
		// policy tree's first child must hold CertIssuer.POLICY with two qualifiers.
		assertArrayEquals(userKey.getPublic().getEncoded(), result.getPublicKey().getEncoded());
		assertSame(root, result.getTrustAnchor().getTrustedCert());
		PolicyNode node = (PolicyNode) result.getPolicyTree().getChildren().next();
		assertEquals(CertIssuer.POLICY, node.getValidPolicy());
		assertEquals(2, node.getPolicyQualifiers().size());
		// anyPolicy (2.5.29.32.0) as the initial policy also accepts the chain.
		assertNotNull(validate("2.5.29.32.0"));
		// The user's policy is not in the accepted set.
		assertNull(refused("1.2.410.200004.5.9.1"));
	}

	@Test
	public void revokedCertificateIsRefused() throws Exception {
		chain(KeyUsage.keyCertSign | KeyUsage.cRLSign, to, true);
		// The cached CRL lists the user, so the cause is a revocation.
		assertTrue(refused(CertIssuer.POLICY) instanceof CertificateRevokedException);
	}

	@Test
	public void expiredCertificateIsRefused() throws Exception {
		// The user's validity runs from one day ago to half a day ago, so it has already ended
		// when validation runs.
		chain(KeyUsage.keyCertSign | KeyUsage.cRLSign, new Date(System.currentTimeMillis() - DAY / 2), false);
		assertTrue(refused(CertIssuer.POLICY) instanceof CertificateExpiredException);
	}

	@Test
	public void issuerWithoutCertSignIsRefused() throws Exception {
		// The CA has only cRLSign, so it lacks the keyCertSign needed to issue the user
		// certificate.
		chain(KeyUsage.cRLSign, to, false);
		assertTrue(refused(CertIssuer.POLICY) instanceof InvalidKeyUsageException);
	}

	/** The user certificate without one of its extensions, signed again by the CA. */
	private void userWithout(ObjectID extension) throws Exception {
		// Removing an extension changes the signed body, so the certificate is signed again with
		// the CA key and parsed again from its new encoding.
		user.removeExtension(extension);
		user.sign(AlgorithmID.sha256WithRSAEncryption, caKey.getPrivate());
		user = new X509Certificate(user.getEncoded());
	}

	@Test
	public void userWithoutKeyUsageOrPoliciesValidates() throws Exception {
		chain(KeyUsage.keyCertSign | KeyUsage.cRLSign, to, false);
		// Without key usage, validation under the issued policy still passes.
		userWithout(KeyUsage.oid);
		assertNotNull(validate(CertIssuer.POLICY));
		// With the policies also removed, the user now asserts no policy, and only anyPolicy is
		// tried as the initial policy.
		userWithout(CertificatePolicies.oid);
		assertNotNull(validate("2.5.29.32.0"));
	}

	/** A path ending at a trusted CA from a KeyStore, and a path through two CAs. */
	@Test
	public void intermediateAnchorAndTwoCAsValidate() throws Exception {
		chain(KeyUsage.keyCertSign | KeyUsage.cRLSign, to, false);
		// An in-memory JKS store holds only the CA, so the parameters make the CA the single trust
		// anchor and the root plays no part.
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(null, null);
		store.setCertificateEntry("ca", ca);
		ExtendedPKIXParameters params = new ExtendedPKIXParameters(store);
		ExtendedTrustAnchor ta = (ExtendedTrustAnchor) params.getTrustAnchors().iterator().next();
		// Plain RFC3280 validation here, unlike the RFC3280KISA type in validate.
		ta.setValidationType("RFC3280");
		ta.setInitialPolicy(Collections.singleton(CertIssuer.POLICY));
		// The path lists user then CA and is built with the standard factory, not PKIXCertPath.
		CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(user, ca));
		assertNotNull(new PKIXCertPathValidator().engineValidate(path, params));

		// A second CA, issued by the first with serial 4 and marked as a CA.
		KeyPair ca2Key = CertIssuer.keyPair();
		X509Certificate ca2 = CertIssuer.issue(CertIssuer.name("CA2"), ca2Key.getPublic(), 4, ca, caKey.getPrivate(),
			from, to, KeyUsage.keyCertSign | KeyUsage.cRLSign, null, new BasicConstraints(true));
		// Stores root, CA and CA2 again, so the longer chain can reach the root.
		CertIssuer.install(folder.getRoot(), root, ca, ca2);
		// User2 is issued under CA2 with digitalSignature only and no CRL distribution point.
		// validate then checks the path from the root through both CAs.
		user = CertIssuer.issue(CertIssuer.name("User2"), userKey.getPublic(), 5, ca2, ca2Key.getPrivate(), from, to,
			KeyUsage.digitalSignature, null);
		assertNotNull(validate(CertIssuer.POLICY));
	}
}
