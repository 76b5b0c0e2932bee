/*
 * Exercises the oss OCSPRequest and OCSPResponse classes. A request for two certificates is sent
 * unsigned and then signed to a local OCSPResponder, and the answer is verified and read.
 * Responses are also built and signed directly, naming the responder by name and by key hash, then
 * parsed back. Malformed or mismatched responses must be refused. Each test gets a fresh
 * OCSPFixture in a temporary folder, holding a CA, a responder certificate with its encrypted key,
 * and user certificates issued on demand. Times are cut to whole seconds so the dates read back
 * compare equal.
 */
package belnenia.pki.oss.ocsp;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.ObjectIdentifier;
import com.telrenex.asn1comp.ocsp.ResponseBytes;

import belnenia.client.http.HTTPResponse;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.oss.ocsp.exception.OCSPException;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkix.OCSPFixture;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.asn1.exception.ASN1ChoiceException;
import belnenia.pkix.util.ASN1Util;
import belnenia.test.TestData;
import standin.ocsp.OCSPResponder;

/** The oss OCSPRequest and OCSPResponse, built, signed, sent to the responder stand-in and read back. */
public class OCSPMessageTest {

	/**
	 * The TestData sign certificate and its encrypted private key act as the requestor.
	 */
	static final byte[] SIGN_CERT = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
	static final byte[] SIGN_KEY = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	OCSPFixture f;

	@Before
	public void setUp() throws Exception {
		// The provider is installed before each test and again after it.
		JeTS.installProvider("");
		f = new OCSPFixture(folder.getRoot());
	}

	@After
	public void tearDown() throws Exception {
		JeTS.installProvider("");
	}

	@Test
	public void signedRequestSentToResponderAndAnswerRead() throws Exception {
		// Answers with the fixture's responder certificate and key; start returns the URL, and the
		// finally block stops the server whatever the test outcome.
		OCSPResponder responder = new OCSPResponder(f.responderCert.getEncoded(), f.encResponderKey, OCSPFixture.PASSWORD, false);
		String url = responder.start();
		try {
			// Serial 11 is revoked one day back with reason 1; requireSignature makes the
			// responder refuse unsigned requests.
			Date revokedAt = new Date(System.currentTimeMillis() / 1000 * 1000 - DAY);
			responder.revoke(BigInteger.valueOf(11), revokedAt, 1);
			responder.requireSignature = true;
			// f.user issues certificates with serials 10 and 11 whose AIA names the responder URL,
			// as getAIA confirms.
			byte[] good = f.user(10, url).getEncoded(), revoked = f.user(11, url).getEncoded();
			String aia = OCSPRequest.getAIA(good);
			assertEquals(url, aia);
			// An https URL with no port gives 443.
			assertEquals(443, OCSPRegularExpression.getPort("https://ocsp.test/ocsp"));

			OCSPRequest req = new OCSPRequest();
			req.addRequest(good, AlgorithmIdentifier.id_sha1);
			req.addRequest(revoked, AlgorithmIdentifier.id_sha1);
			req.setRequestorName(SIGN_CERT);
			// Unsigned, the responder asks for a signature.
			assertEquals(5, new OCSPResponse(req.send(aia).getResult()).getResponseStatus());

			// Status 5 above is sigRequired in RFC 6960. Signing uses SIGN_KEY decrypted with its
			// password and carries the signer certificate in the optional signature.
			X509Certificate signer = new X509Certificate(SIGN_CERT);
			req.sign(AlgorithmIdentifier.sha256WithRSAEncryption, new X509Certificate[] { signer }, SIGN_KEY,
				TestData.BELNENIA_TEST_2013_SIGN_PWD);
			// Parsed again from its encoding, the request verifies with the signer's public key
			// and must throw SignatureException with the responder's key.
			OCSPRequest back = new OCSPRequest(req.encode());
			back.verify(signer.getPublicKey());
			assertEquals(signer.getSubjectDN(), back.getOptionalSignature().getCerts()[0].getSubjectDN());
			assertEquals(BigInteger.valueOf(11), back.getReqCerts()[1].getSerialNumber());
			try {
				back.verify(f.responderKey.getPublic());
				fail("request verified with the wrong key");
			} catch (SignatureException expected) {
			}

			// Once signed, the same request gets HTTP 200 and status 0, which means successful.
			HTTPResponse http = req.send(aia);
			assertEquals(200, http.getStatus());
			OCSPResponse res = new OCSPResponse(http.getResult());
			assertEquals(0, res.getResponseStatus());
			// The response verifies against the responder certificate that signed it, not against
			// the requestor's certificate.
			assertTrue(res.verify(f.responderCert));
			assertFalse(res.verify(signer));
			// Statuses come back in request order: index 0 is serial 10, good, and index 1 is
			// serial 11, revoked with the time and reason given to revoke.
			CertStatus[] status = res.getCertStatus();
			assertEquals(CertStatus.good_chosen, status[0].getChosenFlag());
			assertEquals(CertStatus.revoked_chosen, status[1].getChosenFlag());
			assertEquals(revokedAt, status[1].getRevokedInfo().getRevocationTime());
			assertEquals(1, status[1].getRevokedInfo().getRevocationReason());
			// getRevokedInfo on a good status asks for the wrong CHOICE arm and throws
			// ASN1ChoiceException.
			try {
				status[0].getRevokedInfo();
				fail("good status gave revocation info");
			} catch (ASN1ChoiceException expected) {
			}
		} finally {
			responder.stop();
		}
	}

	@Test
	public void responseSignedByNameAndByKeyParsesBack() throws Exception {
		OCSPRequest req = new OCSPRequest();
		// The URL is only written into the certificate; this test sends nothing.
		req.addRequest(f.user(10, "http://127.0.0.1/ocsp").getEncoded(), AlgorithmIdentifier.id_sha256);
		OCSPCertID id = req.getReqCerts()[0];
		Date now = new Date(System.currentTimeMillis() / 1000 * 1000), next = new Date(now.getTime() + DAY);
		// Pass 0 names the responder by subject, and pass 1 by the hash of its public key.
		for (int byKey = 0; byKey < 2; byKey++) {
			OCSPResponse res = new OCSPResponse();
			res.setResponseStatus(0);
			CertStatus good = new CertStatus();
			good.setGood();
			// The same CertID bytes as the request, so serial and issuer key hash match on reading
			// back; thisUpdate is now and nextUpdate one day later.
			res.addResponse(id.encode(), good, id.getHashAlgorithm(), now, next, null);
			// Both the CA and the responder certificates go in, and findResponderCert must pick
			// the responder's.
			res.addBasicOCSPResponseCert(f.ca.getEncoded());
			res.addBasicOCSPResponseCert(f.responderCert.getEncoded());
			res.sign(now, AlgorithmIdentifier.sha256WithRSAEncryption, f.responderCert.getEncoded(), f.encResponderKey,
				OCSPFixture.PASSWORD, byKey == 1, null);

			OCSPResponse back = new OCSPResponse(res.encode());
			assertTrue(back.verify(f.responderCert));
			assertEquals(f.responderCert.getSubjectDN(), back.findResponderCert().getSubjectDN());
			OCSPResponseData data = back.getResponseData();
			assertEquals(now, data.getProducedAt());
			OCSPResponderID rid = data.getResponderID();
			if (byKey == 1) {
				assertEquals(OCSPResponderID.byKey_chosen, rid.getChosenFlag());
				// byKey holds a SHA-1 hash, which is 20 bytes.
				assertEquals(20, rid.getByKey().length);
				try {
					// Asking a byKey ID for its name throws OCSPException.
					rid.getByName();
					fail("byKey responder gave a name");
				} catch (OCSPException expected) {
				}
			} else {
				assertEquals(f.responderCert.getSubjectDN(), rid.getByName());
			}
			OCSPSingleResponse single = data.getResponses()[0];
			assertEquals(BigInteger.valueOf(10), single.getCertID().getSerialNumber());
			assertArrayEquals(id.getIssuerKeyHash(), single.getCertID().getIssuerKeyHash());
			assertEquals(CertStatus.good_chosen, single.getCertStatus().getChosenFlag());
			assertEquals(now, single.getThisUpdate());
			assertEquals(next, single.getNextUpdate());
		}
	}

	@Test
	public void signedResponseNamesTheBasicResponseType() throws Exception {
		OCSPRequest req = new OCSPRequest();
		req.addRequest(f.user(10, "http://127.0.0.1/ocsp").getEncoded(), AlgorithmIdentifier.id_sha1);
		CertStatus good = new CertStatus();
		good.setGood();
		OCSPResponse res = new OCSPResponse();
		res.setResponseStatus(0);
		res.addResponse(req.getReqCerts()[0].encode(), good, AlgorithmIdentifier.id_sha1, new Date());
		res.sign(new Date(), AlgorithmIdentifier.sha256WithRSAEncryption, f.responderCert.getEncoded(), f.encResponderKey,
			OCSPFixture.PASSWORD, false, null);
		// The response is decoded with the generated OCSPResponse class to reach its ResponseBytes
		// directly. Rebuilding ResponseBytes with the expected type and the same response octets
		// means the equality tests only the type.
		ResponseBytes bytes = ((com.telrenex.asn1comp.ocsp.OCSPResponse) ASN1Util.decode(
			com.telrenex.asn1comp.ocsp.OCSPResponse.class.getName(), res.encode())).getResponseBytes();
		// RFC 6960 4.2.1: id-pkix-ocsp-basic
		assertEquals(new ResponseBytes(new ObjectIdentifier("1.3.6.1.5.5.7.48.1.1"), bytes.getResponse()), bytes);
	}

	@Test
	public void badResponsesAreRefused() throws Exception {
		OCSPResponse res = new OCSPResponse();
		try {
			// RFC 6960 defines the status values 0 to 3, 5 and 6; 4 is unused and must be
			// rejected.
			res.setResponseStatus(4);
			fail("status 4 accepted");
		} catch (OCSPException expected) {
		}
		try {
			// A SEQUENCE that declares three content bytes when only two are present.
			new OCSPResponse(new byte[] { 0x30, 0x03, 0x0A, 0x01 });
			fail("truncated response decoded");
		} catch (DecodeFailedException expected) {
		}
		// The responder key signs, but the response names and carries the CA: no certificate matches.
		CertStatus good = new CertStatus();
		good.setGood();
		OCSPRequest req = new OCSPRequest();
		req.addRequest(f.user(10, "http://127.0.0.1/ocsp").getEncoded(), AlgorithmIdentifier.id_sha1);
		res.addResponse(req.getReqCerts()[0].encode(), good, AlgorithmIdentifier.id_sha1, new Date());
		res.setResponseStatus(0);
		res.sign(new Date(), AlgorithmIdentifier.sha256WithRSAEncryption, f.responderCert.getEncoded(), f.encResponderKey,
			OCSPFixture.PASSWORD, false, null);
		// Signed by name without any certificates added, the response has nothing to match the
		// responder against.
		try {
			new OCSPResponse(res.encode()).findResponderCert();
			fail("responder certificate found in a response without certs");
		} catch (OCSPException expected) {
		}
		res.addBasicOCSPResponseCert(f.responderCert.getEncoded());
		// Signing byKey with the CA certificate makes the ID the CA's key hash, which the one
		// included certificate, the responder's, does not match.
		res.sign(new Date(), AlgorithmIdentifier.sha256WithRSAEncryption, f.ca.getEncoded(), f.encResponderKey,
			OCSPFixture.PASSWORD, true, null);
		try {
			res.findResponderCert();
			fail("responder certificate found for another key");
		} catch (OCSPException expected) {
		}
	}
}
