package belnenia.pkix.util;

import static belnenia.pki.pkix.CertIssuer.DAY;

import java.net.InetAddress;
import java.security.KeyPair;
import java.util.Base64;
import java.util.Date;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.X509CRL;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.exts.KeyUsage;

/**
 * Test fixture: UnboundID's in-memory directory server on a loopback port, holding two
 * certificates of cn=User (userCertificate;binary) and a CRL and an ARL of cn=CA.
 */
public class Directory {
	public static final String BASE = "o=Belnenia Test,c=KR";
	public static final String USER = "cn=User," + BASE, CA = "cn=CA," + BASE;

	public final InMemoryDirectoryServer server;
	public final String url;
	public final X509Certificate user, user2;
	public final X509CRL crl, arl;

	public Directory() throws Exception {
		KeyPair caKey = CertIssuer.keyPair();
		Date from = new Date(System.currentTimeMillis() - DAY), to = new Date(System.currentTimeMillis() + DAY);
		X509Certificate ca = CertIssuer.issue(CertIssuer.name("CA"), caKey.getPublic(), 1, null, caKey.getPrivate(),
			from, to, KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
		user = CertIssuer.issue(CertIssuer.name("User"), caKey.getPublic(), 2, ca, caKey.getPrivate(), from, to,
			KeyUsage.digitalSignature, null);
		user2 = CertIssuer.issue(CertIssuer.name("User"), caKey.getPublic(), 3, ca, caKey.getPrivate(), from, to,
			KeyUsage.nonRepudiation, null);
		crl = CertIssuer.crl(ca, caKey.getPrivate(), user2);
		arl = CertIssuer.crl(ca, caKey.getPrivate());

		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: " + BASE, "objectClass: organization", "o: Belnenia Test");
		server.add("dn: " + USER, "objectClass: inetOrgPerson", "cn: User", "sn: User",
			"userCertificate;binary:: " + base64(user.getEncoded()), "userCertificate;binary:: " + base64(user2.getEncoded()));
		server.add("dn: " + CA, "objectClass: cRLDistributionPoint", "cn: CA",
			"certificateRevocationList;binary:: " + base64(crl.getEncoded()),
			"authorityRevocationList;binary:: " + base64(arl.getEncoded()));
		server.startListening();
		url = "ldap://127.0.0.1:" + server.getListenPort();
	}

	static String base64(byte[] der) {
		return Base64.getEncoder().encodeToString(der);
	}
}
