/*
 * Runs the LDAP helpers against an in-memory directory that is started before each test and shut
 * down after it. Setup issues a CA, reads the test-data signing certificate and stores two
 * CA-signed CRLs in the directory: one revoking that certificate and one revoking nothing. The
 * tests fetch certificates and CRLs through both Ldap and LdapAndroid and compare the returned
 * bytes with those stored. They also check the null and exception answers of each path, load
 * X509CRL with and without a file cache, and split LDAP URLs into parts.
 */
package belnenia.pkix.util;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.android.pki.pkix.util.LdapAndroid;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.X509CRL;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.test.TestData;

/** Ldap through JNDI (LdapJDK) and UnboundID (LdapAndroid) against the in-memory directory. */
public class LdapTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These are rebuilt for every test by start: the directory, the certificate that crl revokes,
	 * and both CRLs.
	 */
	Directory dir;
	X509Certificate signCert;
	X509CRL crl, arl;

	@Before
	public void start() throws Exception {
		JeTS.installProvider("");
		dir = new Directory();
		KeyPair caKey = CertIssuer.keyPair();
		X509Certificate ca = CertIssuer.issue(CertIssuer.name("CA"), caKey.getPublic(), 1, null, caKey.getPrivate(),
			new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + DAY),
			KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
		signCert = new X509Certificate(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT));
		// crl lists signCert; arl is built with no certificate passed, so it lists none.
		crl = CertIssuer.crl(ca, caKey.getPrivate(), signCert);
		arl = CertIssuer.crl(ca, caKey.getPrivate());
		dir.addCRLs(crl.getEncoded(), arl.getEncoded());
	}

	@After
	public void stop() throws Exception {
		dir.server.shutDown(true);
		// Restores the provider after each test, after the directory server has been shut down.
		JeTS.installProvider("");
	}

	@Test
	public void certificatesOfADN() throws Exception {
		Directory.assertCerts(Ldap.getCertFromLDAP(dir.url, Directory.USER));
		Directory.assertCerts(new X509Certificate().getCertFromLDAP(dir.url, Directory.USER));
		Directory.assertCerts(LdapAndroid.getCertFromLDAP(dir.url, Directory.USER));
		// An entry without userCertificate gives null; a missing entry or a DN not starting with cn= throws.
		assertNull(Ldap.getCertFromLDAP(dir.url, Directory.CA));
		assertNull(LdapAndroid.getCertFromLDAP(dir.url, Directory.CA));
		String[] bad = { "cn=Nobody," + Directory.BASE, Directory.BASE };
		for (String dn : bad) {
			try {
				Ldap.getCertFromLDAP(dir.url, dn);
				fail(dn);
			} catch (CertificateException expected) {
			}
			try {
				LdapAndroid.getCertFromLDAP(dir.url, dn);
				fail(dn);
			} catch (CertificateException expected) {
			}
		}
		assertNoUnboundIDConnectionLeftOpen();
	}

	/** UnboundID names the reader thread of an open connection "Connection reader for connection N to host:port". */
	private void assertNoUnboundIDConnectionLeftOpen() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			assertFalse(t.getName(), t.getName().startsWith("Connection reader") && t.getName().endsWith(dir.url.substring(7)));
	}

	@Test
	public void crlAndArlOfAnEntry() throws Exception {
		// The URL of the CA entry. The boolean picks the CRL when true and the ARL when false.
		String url = dir.url + "/" + Directory.CA;
		assertArrayEquals(crl.getEncoded(), Ldap.getCRL(url, true).toByteArray());
		assertArrayEquals(arl.getEncoded(), Ldap.getCRL(url, false).toByteArray());
		assertArrayEquals(crl.getEncoded(), LdapAndroid.getCRL(url, true).toByteArray());
		assertArrayEquals(arl.getEncoded(), LdapAndroid.getCRL(url, false).toByteArray());
		// An attribute named in the URL wins over the flag.
		String arlUrl = dir.url + "/" + Directory.BASE + "?authorityRevocationList";
		assertArrayEquals(arl.getEncoded(), Ldap.getCRL(arlUrl, true).toByteArray());
		assertArrayEquals(arl.getEncoded(), LdapAndroid.getCRL(arlUrl, true).toByteArray());
		// No such attribute: JNDI throws, UnboundID answers null.
		String none = dir.url + "/" + Directory.USER;
		try {
			Ldap.getCRL(none, true);
			fail();
		} catch (CRLException expected) {
		}
		assertNull(LdapAndroid.getCRL(none, true));
		assertNoUnboundIDConnectionLeftOpen();
	}

	@Test
	public void crlStraightFromTheDirectoryOrFromTheCache() throws Exception {
		String url = dir.url + "/" + Directory.CA;
		// With no cache installed, the CRL comes straight from the directory, and getCert then
		// looks up the user's certificates.
		X509CRL crl = new X509CRL(url, true);
		assertTrue(crl.isRevoked(signCert.getSerialNumber()));
		Directory.assertCerts(crl.getCert(Directory.USER));

		// Once install has run, loading the CRL also stores it in the returned folder as the CA's
		// DN plus .crl.
		File cache = CertIssuer.install(folder.getRoot());
		new X509CRL(url, true);
		File stored = new File(cache, Directory.CA + ".crl");
		assertTrue(stored.isFile());
		// With the entry deleted, the cached file alone supplies the CRL. Once the file is removed
		// too, loading fails with CRLException.
		dir.server.delete(Directory.CA);
		assertTrue(new X509CRL(url, true).isRevoked(signCert.getSerialNumber()));
		assertTrue(stored.delete());
		try {
			new X509CRL(url, true);
			fail("no CRL in the directory or the cache");
		} catch (CRLException expected) {
		}
	}

	@Test
	public void urlParts() {
		// The host, port, DN and attribute are each taken from this one URL; the attribute follows
		// the question mark.
		String url = "ldap://ldap.example:3890/cn=CA,o=X?certificateRevocationList;binary";
		assertEquals("ldap.example", Ldap.getHost(url));
		assertEquals(3890, Ldap.getPort(url));
		assertEquals("cn=CA,o=X", Ldap.getDN(url));
		assertEquals("certificateRevocationList;binary", Ldap.getAttribute(url));
		assertEquals("cn=CA,o=X?certificateRevocationList;binary", Ldap.getDNandAttribute(url));
		// Without a port, 389 is used; without a question mark, there is no attribute.
		assertEquals(389, Ldap.getPort("ldap://ldap.example/o=X"));
		assertNull(Ldap.getAttribute("ldap://ldap.example/o=X"));
		try {
			// A scheme other than ldap is rejected with a runtime exception.
			Ldap.getHost("http://ldap.example/o=X");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
