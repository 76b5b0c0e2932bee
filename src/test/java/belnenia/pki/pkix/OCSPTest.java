/*
 * Checks OCSP.requestOCSP end to end against a local OCSPResponder that answers for certificates
 * from OCSPFixture. It covers good and revoked status, signed requests, and answers the client
 * must refuse. Each test gets a new fixture, a running responder whose URL goes into the users'
 * certificates, and the CA certificate written to a file that requestOCSP is given. Answers are
 * recorded to files and then replayed through a small HTTP server that returns whatever 'answer'
 * holds, so the client can be fed answers that are altered, stale or about another certificate.
 */
package belnenia.pki.pkix;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oss.asn1.GeneralizedTime;
import com.sun.net.httpserver.HttpServer;

import belnenia.crypto.cert.OCSPException;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ENUMERATED;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.ReasonCode;
import belnenia.test.TestData;
import standin.ocsp.OCSPResponder;

/** OCSP.requestOCSP against the responder stand-in, for certificates issued here. */
public class OCSPTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	OCSPFixture f;
	OCSPResponder responder;
	String url, caFile;
	/** A server that gives every request the same 'answer'. */
	HttpServer fixed;
	byte[] answer;

	@Before
	public void setUp() throws Exception {
		JeTS.installProvider("");
		f = new OCSPFixture(folder.getRoot());
		responder = new OCSPResponder(f.responderCert.getEncoded(), f.encResponderKey, OCSPFixture.PASSWORD, false);
		// start returns the URL the responder listens at, and that URL is put into each user
		// certificate's authority information access.
		url = responder.start();
		File file = new File(folder.getRoot(), "ca.der");
		FileOutputStream out = new FileOutputStream(file);
		out.write(f.ca.getEncoded());
		out.close();
		caFile = file.getPath();
	}

	@After
	public void tearDown() throws Exception {
		responder.stop();
		// Only answersMustFitTheRequestAndComeFromTheCA creates fixed, so it is null after the
		// other tests.
		if (fixed != null)
			fixed.stop(0);
		JeTS.installProvider("");
	}

	@Test
	public void goodAndRevokedCertificatesSignedAndUnsigned() throws Exception {
		// Milliseconds are dropped so the date still compares equal after the answer carries it
		// back; for example, 12345 ms becomes 12000.
		Date revokedAt = new Date(System.currentTimeMillis() / 1000 * 1000 - DAY);
		// Serial 11 is revoked with reason code 1, which is read back below.
		responder.revoke(BigInteger.valueOf(11), revokedAt, 1);
		OCSP good = new OCSP(f.user(10, url).getEncoded());
		assertEquals(url, good.getOCSPURL());
		good.requestOCSP(false, caFile, null);
		assertEquals(200, good.getHttpStatusCode());
		assertEquals(0, good.getResponseStatus());
		assertEquals(OCSP.STATUS_GOOD, good.getCertStatus());
		OCSP revoked = new OCSP(f.user(11, url).getEncoded());
		revoked.requestOCSP(false, caFile, null);
		assertEquals(OCSP.STATUS_REVOKED, revoked.getCertStatus());
		assertEquals(revokedAt, new GeneralizedTime(revoked.getRevokedDate()).toDate());
		assertEquals(1, revoked.getRevokedReason().getCode());

		// A responder that wants signed requests refuses an unsigned one and answers a signed one.
		responder.requireSignature = true;
		// The unsigned request is refused with response status 5 and not with an exception;
		// signing without setSignCert, on the other hand, throws OCSPException.
		revoked.requestOCSP(false, caFile, null);
		assertEquals(5, revoked.getResponseStatus());
		try {
			revoked.requestOCSP(true, caFile, null);
			fail("signed without a signing certificate");
		} catch (OCSPException expected) {
		}
		revoked.setSignCert(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT),
			Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY), TestData.BELNENIA_TEST_2013_SIGN_PWD);
		revoked.requestOCSP(true, caFile, null);
		assertEquals(0, revoked.getResponseStatus());
		assertEquals(OCSP.STATUS_REVOKED, revoked.getCertStatus());
	}

	@Test
	public void responderFaultsAreThrown() throws Exception {
		// Signed with the responder's key but carrying the CA certificate: the signature does not verify.
		OCSPResponder forger = new OCSPResponder(f.ca.getEncoded(), f.encResponderKey, OCSPFixture.PASSWORD, true);
		// The key password is wrong, so this responder cannot decrypt its key; the client records
		// HTTP status 500 and throws OCSPException.
		OCSPResponder broken = new OCSPResponder(f.responderCert.getEncoded(), f.encResponderKey, "wrong", false);
		OCSP forged = new OCSP(f.user(10, forger.start()).getEncoded());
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
			assertEquals(500, failed.getHttpStatusCode());
		}
		// Once the forger is stopped, nothing listens at its URL, so the next request fails with
		// IOException and not with OCSPException.
		forger.stop();
		try {
			forged.requestOCSP(false, caFile, null);
			fail("no responder, yet an answer");
		} catch (IOException expected) {
		}
		broken.stop();

		// Signers that the CA did not issue for OCSP signing: one issued by itself, one by the CA without the purpose.
		X509Certificate[] signers = { CertIssuer.issue(CertIssuer.name("OCSP Responder"), f.responderKey.getPublic(), 2, null,
			f.responderKey.getPrivate(), f.from, f.to, KeyUsage.digitalSignature, null, f.ocspSigning),
			CertIssuer.issue(CertIssuer.name("OCSP Responder"), f.responderKey.getPublic(), 3, f.ca, f.caKey.getPrivate(),
				f.from, f.to, KeyUsage.digitalSignature, null) };
		// Each signer gets its own responder using the real responder key, so only the certificate
		// differs, and each answer must be refused.
		for (int i = 0; i < signers.length; i++) {
			OCSPResponder signer = new OCSPResponder(signers[i].getEncoded(), f.encResponderKey, OCSPFixture.PASSWORD, false);
			refused(new OCSP(f.user(10, signer.start()).getEncoded()));
			signer.stop();
		}
	}

	@Test
	public void answersMustFitTheRequestAndComeFromTheCA() throws Exception {
		// A reason of -1 is read back below as ReasonCode.unspecified.
		responder.revoke(BigInteger.valueOf(12), new Date(System.currentTimeMillis() - DAY), -1);
		OCSP revoked = new OCSP(f.user(12, url).getEncoded());
		// Three answers are kept for replay: the normal one about serial 12, one with the nonce
		// echoed, and one signed with the CA's own key. byCA has no revocation recorded, so its
		// answer gives serial 12 as good.
		byte[] plain = record(revoked);
		assertEquals(OCSP.STATUS_REVOKED, revoked.getCertStatus());
		assertEquals(ReasonCode.unspecified, revoked.getRevokedReason().getCode());
		// The flag is set on the same responder for the same certificate, so the second recording
		// also carries the request's nonce.
		responder.echoNonce = true;
		byte[] withNonce = record(revoked);
		OCSPResponder byCA = new OCSPResponder(f.ca.getEncoded(), f.encCaKey, OCSPFixture.PASSWORD, false);
		byte[] signedByCA = record(new OCSP(f.user(12, byCA.start()).getEncoded()));
		byCA.stop();

		// The CA signs its answer without any certificate in it.
		fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		fixed.createContext("/", x -> {
			x.sendResponseHeaders(200, answer.length);
			x.getResponseBody().write(answer);
			x.close();
		});
		fixed.start();
		String fixedUrl = "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
		OCSP asked = new OCSP(f.user(12, fixedUrl).getEncoded());
		// The CA-signed answer with its certificates removed is accepted, which shows that the CA
		// certificate in caFile is enough to check its signature.
		answer = withCerts(signedByCA, null);
		asked.requestOCSP(false, caFile, null);
		assertEquals(OCSP.STATUS_GOOD, asked.getCertStatus());
		// Refused: the responder's answer with an empty certificate list, an answer given before,
		// an answer about another certificate.
		answer = withCerts(plain, new ConSpec(0, new SEQUENCE()));
		refused(asked);
		// The nonce in this answer was echoed for the earlier request and not for this one.
		answer = withNonce;
		refused(asked);
		answer = plain;
		// plain is about serial 12, so a request for serial 10 must not accept it.
		refused(new OCSP(f.user(10, fixedUrl).getEncoded()));
	}

	/** Asks once, and returns the answer as it came. */
	byte[] record(OCSP ocsp) throws Exception {
		// Given a file base, requestOCSP also saves the answer under that base with "_res.ber"
		// appended, and that file is read back here.
		String file = new File(folder.getRoot(), "request").getPath();
		ocsp.requestOCSP(false, caFile, file);
		return Files.readAllBytes(Paths.get(file + "_res.ber"));
	}

	/**
	 * requestOCSP must reject the answer with OCSPException; any other exception still fails the
	 * test.
	 */
	void refused(OCSP ocsp) throws Exception {
		try {
			ocsp.requestOCSP(false, caFile, null);
			fail("answer accepted");
		} catch (OCSPException expected) {
		}
	}

	/** The answer 'res' with its certificates replaced by 'certs' (none when null); its signature still holds. */
	static byte[] withCerts(byte[] res, ASN1 certs) throws Exception {
		// The answer decodes as a status and then the [0] response bytes; unwrapping component 1
		// gives the response bytes, whose second component is the octet string holding the basic
		// response.
		ASN1 bytes = DERCoder.decode(res).getComponentAt(1).getComponentAt(0);
		ASN1 basic = DERCoder.decode((byte[]) bytes.getComponentAt(1).getValue());
		SEQUENCE b = new SEQUENCE(), rb = new SEQUENCE(), out = new SEQUENCE();
		// The first three components are the response data, the signature algorithm and the
		// signature, and the optional certificates come fourth, so dropping or replacing them
		// leaves the signed part untouched.
		for (int i = 0; i < 3; i++)
			b.addComponent(basic.getComponentAt(i));
		if (certs != null)
			b.addComponent(certs);
		rb.addComponent(bytes.getComponentAt(0));
		rb.addComponent(new OctetString(DERCoder.encode(b)));
		// The rebuilt answer always reports status 0, successful, whatever the status of 'res'
		// was.
		out.addComponent(new ENUMERATED(0));
		out.addComponent(new ConSpec(0, rb));
		return DERCoder.encode(out);
	}
}
