package belnenia.pki.pkix;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.test.TestData;
import standin.ocsp.OCSPResponder;

/** J20: OCSP.requestOCSP against the responder stand-in, for certificates issued here. */
public class OCSPTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	KeyPair caKey, responderKey;
	X509Certificate ca, responderCert;
	byte[] encResponderKey;
	OCSPResponder responder;
	String url, caFile;
	Date from = new Date(System.currentTimeMillis() - DAY), to = new Date(System.currentTimeMillis() + DAY);

	@Before
	public void setUp() throws Exception {
		JeTS.installProvider("");
		caKey = CertIssuer.keyPair();
		responderKey = CertIssuer.keyPair();
		ca = CertIssuer.issue(CertIssuer.name("CA"), caKey.getPublic(), 1, null, caKey.getPrivate(), from, to,
			KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
		responderCert = CertIssuer.issue(CertIssuer.name("OCSP Responder"), responderKey.getPublic(), 2, ca,
			caKey.getPrivate(), from, to, KeyUsage.digitalSignature, null);
		EncPrivateKeyInfo epki = new EncPrivateKeyInfo(responderKey.getPrivate());
		epki.encrypt("responder".toCharArray(), AlgorithmID.pbeWithSHAAnd3_KeyTripleDES_CBC, new SecureRandom());
		encResponderKey = epki.getEncoded();
		responder = new OCSPResponder(responderCert.getEncoded(), encResponderKey, "responder", false);
		url = responder.start();
		File f = new File(folder.getRoot(), "ca.der");
		FileOutputStream out = new FileOutputStream(f);
		out.write(ca.getEncoded());
		out.close();
		caFile = f.getPath();
		CertIssuer.install(folder.getRoot(), ca);
	}

	@After
	public void tearDown() throws Exception {
		responder.stop();
		JeTS.installProvider("");
	}

	/** A user certificate of the CA whose AIA names the responder at 'ocspUrl'. */
	X509Certificate user(long serial, String ocspUrl) throws Exception {
		return CertIssuer.issue(CertIssuer.name("User " + serial), CertIssuer.keyPair().getPublic(), serial, ca,
			caKey.getPrivate(), from, to, KeyUsage.digitalSignature, null,
			new AuthorityInfoAccess(new AccessDescription[] { new AccessDescription(
				new ObjectID("1.3.6.1.5.5.7.48.1", "OCSP"), new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl)) }));
	}

	@Test
	public void goodAndRevokedCertificatesSignedAndUnsigned() throws Exception {
		Date revokedAt = new Date(System.currentTimeMillis() / 1000 * 1000 - DAY);
		responder.revoke(BigInteger.valueOf(11), revokedAt, 1);
		for (int signed = 0; signed < 2; signed++) {
			OCSP good = new OCSP(user(10, url).getEncoded());
			assertEquals(url, good.getOCSPURL());
			OCSP revoked = new OCSP(user(11, url).getEncoded());
			if (signed == 1) {
				good.setSignCert(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT),
					Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY), TestData.BELNENIA_TEST_2013_SIGN_PWD);
			}
			good.requestOCSP(signed == 1, caFile, null);
			assertEquals(200, good.getHttpStatusCode());
			assertEquals(0, good.getResponseStatus());
			assertEquals(OCSP.STATUS_GOOD, good.getCertStatus());
			revoked.requestOCSP(false, caFile, null);
			assertEquals(OCSP.STATUS_REVOKED, revoked.getCertStatus());
			System.out.println(revoked.getRevokedDate());
			assertEquals(1, revoked.getRevokedReason().getCode());
		}
	}
}
