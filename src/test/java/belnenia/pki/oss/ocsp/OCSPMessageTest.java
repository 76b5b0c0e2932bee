package belnenia.pki.oss.ocsp;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oss.asn1.DecodeFailedException;

import belnenia.client.http.HTTPResponse;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.oss.ocsp.exception.OCSPException;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.asn1.exception.ASN1ChoiceException;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.test.TestData;
import standin.ocsp.OCSPResponder;

/** J20: the oss OCSPRequest and OCSPResponse, built, signed, sent to the responder stand-in and read back. */
public class OCSPMessageTest {

	static final byte[] SIGN_CERT = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
	static final byte[] SIGN_KEY = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	KeyPair caKey, responderKey;
	X509Certificate ca, responderCert;
	byte[] encResponderKey;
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
		CertIssuer.install(folder.getRoot(), ca);
	}

	@After
	public void tearDown() throws Exception {
		JeTS.installProvider("");
	}

	X509Certificate user(long serial, String ocspUrl) throws Exception {
		return CertIssuer.issue(CertIssuer.name("User " + serial), CertIssuer.keyPair().getPublic(), serial, ca,
			caKey.getPrivate(), from, to, KeyUsage.digitalSignature, null,
			new AuthorityInfoAccess(new AccessDescription[] { new AccessDescription(
				new ObjectID("1.3.6.1.5.5.7.48.1", "OCSP"), new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl)) }));
	}

	@Test
	public void signedRequestSentToResponderAndAnswerRead() throws Exception {
		OCSPResponder responder = new OCSPResponder(responderCert.getEncoded(), encResponderKey, "responder", false);
		String url = responder.start();
		try {
			Date revokedAt = new Date(System.currentTimeMillis() / 1000 * 1000 - DAY);
			responder.revoke(BigInteger.valueOf(11), revokedAt, 1);
			responder.requireSignature = true;
			byte[] good = user(10, url).getEncoded(), revoked = user(11, url).getEncoded();
			String aia = OCSPRequest.getAIA(good);
			assertEquals(url, aia);

			OCSPRequest req = new OCSPRequest();
			req.addRequest(good, AlgorithmIdentifier.id_sha1);
			req.addRequest(revoked, AlgorithmIdentifier.id_sha1);
			req.setRequestorName(SIGN_CERT);
			// Unsigned, the responder asks for a signature.
			assertEquals(5, new OCSPResponse(req.send(aia).getResult()).getResponseStatus());

			X509Certificate signer = new X509Certificate(SIGN_CERT);
			req.sign(AlgorithmIdentifier.sha256WithRSAEncryption, new X509Certificate[] { signer }, SIGN_KEY,
				TestData.BELNENIA_TEST_2013_SIGN_PWD);
			OCSPRequest back = new OCSPRequest(req.encode());
			back.verify(signer.getPublicKey());
			assertEquals(signer.getSubjectDN(), back.getOptionalSignature().getCerts()[0].getSubjectDN());
			assertEquals(BigInteger.valueOf(11), back.getReqCerts()[1].getSerialNumber());
			try {
				back.verify(responderKey.getPublic());
				fail("request verified with the wrong key");
			} catch (SignatureException expected) {
			}

			HTTPResponse http = req.send(aia);
			assertEquals(200, http.getStatus());
			OCSPResponse res = new OCSPResponse(http.getResult());
			assertEquals(0, res.getResponseStatus());
			assertTrue(res.verify(responderCert));
			assertFalse(res.verify(signer));
			CertStatus[] status = res.getCertStatus();
			assertEquals(CertStatus.good_chosen, status[0].getChosenFlag());
			assertEquals(CertStatus.revoked_chosen, status[1].getChosenFlag());
			assertEquals(revokedAt, status[1].getRevokedInfo().getRevocationTime());
			assertEquals(1, status[1].getRevokedInfo().getRevocationReason());
			try {
				status[0].getRevokedInfo();
				fail("good status gave revocation info");
			} catch (ASN1ChoiceException expected) {
			}
		} finally {
			responder.stop();
		}
	}
}
