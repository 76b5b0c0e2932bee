/*
 * Exercises OCSP.requestOCSP against a local responder for certificates from OCSPFixture. Each
 * test gets a new folder, CA, responder and URL. The CA certificate is also written to a file,
 * which every request passes as caFile. The tests cover good and revoked answers, a responder that
 * demands signed requests, and three failures: a response that does not verify, an HTTP 500 and an
 * unreachable responder. tearDown stops the responder and reinstalls the provider.
 */
package belnenia.pki.pkix;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oss.asn1.GeneralizedTime;

import belnenia.crypto.cert.OCSPException;
import belnenia.crypto.provider.JeTS;
import belnenia.test.TestData;
import standin.ocsp.OCSPResponder;

/** J20: OCSP.requestOCSP against the responder stand-in, for certificates issued here. */
public class OCSPTest {

	/**
	 * An instance rule, so each test gets its own folder and fixture files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	OCSPFixture f;
	OCSPResponder responder;
	String url, caFile;

	@Before
	public void setUp() throws Exception {
		// Must run before the fixture, because OCSPFixture reinstalls the provider with its own
		// settings file.
		JeTS.installProvider("");
		f = new OCSPFixture(folder.getRoot());
		// Given the responder certificate, its encrypted key and the matching password, so its
		// responses verify.
		responder = new OCSPResponder(f.responderCert.getEncoded(), f.encResponderKey, OCSPFixture.PASSWORD, false);
		// start() returns the URL that user certificates put in their AIA.
		url = responder.start();
		File file = new File(folder.getRoot(), "ca.der");
		FileOutputStream out = new FileOutputStream(file);
		out.write(f.ca.getEncoded());
		out.close();
		// Passed as caFile on every request.
		caFile = file.getPath();
	}

	@After
	public void tearDown() throws Exception {
		responder.stop();
		// Reinstalls the provider after each test, so the next test does not start from settings
		// in a folder the rule deletes.
		JeTS.installProvider("");
	}

	@Test
	public void goodAndRevokedCertificatesSignedAndUnsigned() throws Exception {
		Date revokedAt = new Date(System.currentTimeMillis() / 1000 * 1000 - DAY);
		// Serial 11 is marked revoked with reason 1; serial 10 stays good.
		responder.revoke(BigInteger.valueOf(11), revokedAt, 1);
		OCSP good = new OCSP(f.user(10, url).getEncoded());
		// The URL is read from the certificate's AIA.
		assertEquals(url, good.getOCSPURL());
		// false sends an unsigned request.
		good.requestOCSP(false, caFile, null);
		assertEquals(200, good.getHttpStatusCode());
		// 0 is the OCSP response status for success; the certificate status is read separately.
		assertEquals(0, good.getResponseStatus());
		assertEquals(OCSP.STATUS_GOOD, good.getCertStatus());
		OCSP revoked = new OCSP(f.user(11, url).getEncoded());
		revoked.requestOCSP(false, caFile, null);
		assertEquals(OCSP.STATUS_REVOKED, revoked.getCertStatus());
		assertEquals(revokedAt, new GeneralizedTime(revoked.getRevokedDate()).toDate());
		assertEquals(1, revoked.getRevokedReason().getCode());

		// A responder that wants signed requests refuses an unsigned one and answers a signed one.
		responder.requireSignature = true;
		// Here the refusal comes back as response status 5 rather than as an exception.
		revoked.requestOCSP(false, caFile, null);
		assertEquals(5, revoked.getResponseStatus());
		try {
			// Asking for a signed request before setSignCert throws an OCSPException.
			revoked.requestOCSP(true, caFile, null);
			fail("signed without a signing certificate");
		} catch (OCSPException expected) {
		}
		revoked.setSignCert(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT),
			Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY), TestData.BELNENIA_TEST_2013_SIGN_PWD);
		// With the TestData signer set, the signed request is answered and still reports serial 11
		// as revoked.
		revoked.requestOCSP(true, caFile, null);
		assertEquals(0, revoked.getResponseStatus());
		assertEquals(OCSP.STATUS_REVOKED, revoked.getCertStatus());
	}

	@Test
	public void responderFaultsAreThrown() throws Exception {
		// Signed with the responder's key but carrying the CA certificate: the signature does not verify.
		OCSPResponder forger = new OCSPResponder(f.ca.getEncoded(), f.encResponderKey, OCSPFixture.PASSWORD, true);
		OCSPResponder broken = new OCSPResponder(f.responderCert.getEncoded(), f.encResponderKey, "wrong", false);
		OCSP forged = new OCSP(f.user(10, forger.start()).getEncoded());
		// Both users carry serial 10; only the responder URL in their AIA differs.
		OCSP failed = new OCSP(f.user(10, broken.start()).getEncoded());
		try {
			forged.requestOCSP(false, caFile, null);
			fail("forged response accepted");
		} catch (OCSPException expected) {
		}
		try {
			failed.requestOCSP(false, caFile, null);
			fail("server error accepted");
		} catch (OCSPException expected) {
			// The HTTP status is recorded before the exception is thrown, so it can be read in the
			// catch.
			assertEquals(500, failed.getHttpStatusCode());
		}
		forger.stop();
		try {
			// With the forger stopped, the connection fails as an IOException, not as an
			// OCSPException.
			forged.requestOCSP(false, caFile, null);
			fail("no responder, yet an answer");
		} catch (IOException expected) {
		}
		broken.stop();
	}
}
