package belnenia.pkix.util;

import static org.junit.Assert.*;

import java.io.File;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;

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

/** J13: Ldap through JNDI (LdapJDK) and UnboundID (LdapAndroid) against the in-memory directory. */
public class LdapTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Directory dir;

	@Before
	public void start() throws Exception {
		JeTS.installProvider("");
		dir = new Directory();
	}

	@After
	public void stop() throws Exception {
		dir.server.shutDown(true);
		JeTS.installProvider("");
	}

	static void assertCerts(Directory dir, X509Certificate[] certs) throws Exception {
		assertEquals(2, certs.length);
		assertArrayEquals(dir.user.getEncoded(), certs[0].getEncoded());
		assertArrayEquals(dir.user2.getEncoded(), certs[1].getEncoded());
	}

	@Test
	public void certificatesOfADN() throws Exception {
		assertCerts(dir, Ldap.getCertFromLDAP(dir.url, Directory.USER));
		assertCerts(dir, new X509Certificate().getCertFromLDAP(dir.url, Directory.USER));
		assertCerts(dir, LdapAndroid.getCertFromLDAP(dir.url, Directory.USER));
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
	}

	@Test
	public void crlAndArlOfAnEntry() throws Exception {
		String url = dir.url + "/" + Directory.CA;
		assertArrayEquals(dir.crl.getEncoded(), Ldap.getCRL(url, true).toByteArray());
		assertArrayEquals(dir.arl.getEncoded(), Ldap.getCRL(url, false).toByteArray());
		assertArrayEquals(dir.crl.getEncoded(), LdapAndroid.getCRL(url, true).toByteArray());
		assertArrayEquals(dir.arl.getEncoded(), LdapAndroid.getCRL(url, false).toByteArray());
		// An attribute named in the URL wins over the flag.
		String arlUrl = dir.url + "/" + Directory.BASE + "?authorityRevocationList";
		assertArrayEquals(dir.arl.getEncoded(), Ldap.getCRL(arlUrl, true).toByteArray());
		assertArrayEquals(dir.arl.getEncoded(), LdapAndroid.getCRL(arlUrl, true).toByteArray());
		// No such attribute: JNDI throws, UnboundID answers null.
		String none = dir.url + "/" + Directory.USER;
		try {
			Ldap.getCRL(none, true);
			fail();
		} catch (CRLException expected) {
		}
		assertNull(LdapAndroid.getCRL(none, true));
	}

	@Test
	public void crlStraightFromTheDirectoryOrFromTheCache() throws Exception {
		String url = dir.url + "/" + Directory.CA;
		X509CRL crl = new X509CRL(url, true);
		assertTrue(crl.isRevoked(dir.user2.getSerialNumber()));
		assertCerts(dir, crl.getCert(Directory.USER));

		File cache = CertIssuer.install(folder.getRoot());
		new X509CRL(url, true);
		File stored = new File(cache, Directory.CA + ".crl");
		assertTrue(stored.isFile());
		dir.server.delete(Directory.CA);
		assertTrue(new X509CRL(url, true).isRevoked(dir.user2.getSerialNumber()));
		assertTrue(stored.delete());
		try {
			new X509CRL(url, true);
			fail("no CRL in the directory or the cache");
		} catch (CRLException expected) {
		}
	}

	@Test
	public void urlParts() {
		String url = "ldap://ldap.example:3890/cn=CA,o=X?certificateRevocationList;binary";
		assertEquals("ldap.example", Ldap.getHost(url));
		assertEquals(3890, Ldap.getPort(url));
		assertEquals("cn=CA,o=X", Ldap.getDN(url));
		assertEquals("certificateRevocationList;binary", Ldap.getAttribute(url));
		assertEquals("cn=CA,o=X?certificateRevocationList;binary", Ldap.getDNandAttribute(url));
		assertEquals(389, Ldap.getPort("ldap://ldap.example/o=X"));
		assertNull(Ldap.getAttribute("ldap://ldap.example/o=X"));
		try {
			Ldap.getHost("http://ldap.example/o=X");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
