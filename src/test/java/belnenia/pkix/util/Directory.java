/*
 * Test fixture that starts UnboundID's in-memory LDAP server and seeds it with directory entries
 * for the LDAP tests. The constructor adds the base entry before the user entry that sits under
 * it, starts listening, and only then builds url from the port actually bound. addCRLs adds the CA
 * entry afterwards, and assertCerts checks certificates read back against the two loaded for
 * cn=User. Callers shut the server down themselves.
 */
package belnenia.pkix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Base64;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import belnenia.pki.pkix.X509Certificate;
import belnenia.test.TestData;

/**
 * Test fixture: UnboundID's in-memory directory server on a loopback port, holding the TestData
 * signing and KM certificates under cn=User (userCertificate;binary).
 */
public class Directory {
	public static final String BASE = "o=Belnenia Test,c=KR";
	public static final String USER = "cn=User," + BASE, CA = "cn=CA," + BASE;

	public final InMemoryDirectoryServer server;
	public final String url;

	public Directory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		// Port 0 lets the system pick a free loopback port, so parallel runs do not clash.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		// The base entry must exist before any child entry beneath it can be added.
		server.add("dn: " + BASE, "objectClass: organization", "o: Belnenia Test");
		// The double colon marks an LDIF value given in base64.
		server.add("dn: " + USER, "objectClass: inetOrgPerson", "cn: User", "sn: User",
			"userCertificate;binary:: " + TestData.BELNENIA_TEST_2013_SIGN_CERT,
			"userCertificate;binary:: " + TestData.BELNENIA_TEST_2013_KM_CERT);
		server.startListening();
		// getListenPort returns the bound port only after startListening.
		url = "ldap://127.0.0.1:" + server.getListenPort();
	}

	/** Puts a CRL and an ARL under cn=CA. */
	public void addCRLs(byte[] crl, byte[] arl) throws Exception {
		Base64.Encoder b64 = Base64.getEncoder();
		// Adding cn=CA again on the same Directory would name an existing entry, so this can be
		// called once per instance.
		server.add("dn: " + CA, "objectClass: cRLDistributionPoint", "cn: CA",
			"certificateRevocationList;binary:: " + b64.encodeToString(crl),
			"authorityRevocationList;binary:: " + b64.encodeToString(arl));
	}

	/** The two certificates of cn=User, in the order they were loaded. */
	public static void assertCerts(X509Certificate[] certs) throws Exception {
		assertEquals(2, certs.length);
		assertArrayEquals(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT), certs[0].getEncoded());
		assertArrayEquals(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_KM_CERT), certs[1].getEncoded());
	}
}
