/*
 * Envelopes a fixed message for the TestData key-management certificate and opens it again. This
 * is done first as plain enveloped data under two ciphers, then as signed-and-enveloped data
 * signed with the TestData signing key. A message is opened either with the recipient certificate,
 * its encrypted key and password, or with the content key taken from the sender object. The
 * negative cases give a key or certificate that does not belong to the recipient and expect
 * PKCSException. The CA that SignedDataTest builds is installed into the class's temporary folder
 * before any test runs.
 */
package belnenia.pki.pkix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.pkcs.PKCSException;
import belnenia.test.TestData;

/** Messages enveloped for the TestData KM certificate, and signed and enveloped. */
public class EnvelopedDataTest {
	static final byte[] KM_CERT = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_KM_CERT);
	static final byte[] KM_KEY = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_KM_PRIVKEY);
	static final byte[] MSG = "봉투에 넣을 원문".getBytes();

	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void install() throws Exception {
		SignedDataTest.installCa(dir.getRoot());
	}

	@Test
	public void envelopedForTheKmCertificateOpensWithItsKey() throws Exception {
		// Each cipher goes round the whole cycle, and the parsed message must report the algorithm
		// it was sealed with.
		for (AlgorithmID alg : new AlgorithmID[] { AlgorithmID.seed_CBC, AlgorithmID.des_EDE3_CBC }) {
			EnvelopedData ed = new EnvelopedData(MSG, alg);
			ed.addRecipient(KM_CERT);
			byte[] enveloped = ed.envelop();

			EnvelopedData open = new EnvelopedData(enveloped);
			assertEquals(alg, open.getEncAlgorithm());
			assertEquals(1, open.getRecipients().length);
			open.setupCipher(KM_CERT, KM_KEY, TestData.BELNENIA_TEST_2013_KM_PWD);
			assertArrayEquals(MSG, open.getContent());

			// A second parse, opened with the sender's content key instead of the recipient's
			// private key, must give the same plaintext.
			EnvelopedData withSecretKey = new EnvelopedData(enveloped);
			withSecretKey.setupCipher(ed.getSecretKey());
			assertArrayEquals(MSG, withSecretKey.getContent());
		}
	}

	@Test
	public void aWrongKeyOrCertificateDoesNotOpen() throws Exception {
		EnvelopedData ed = new EnvelopedData(MSG, AlgorithmID.seed_CBC);
		ed.addRecipient(KM_CERT);
		byte[] enveloped = ed.envelop();
		try {
			// The KM certificate is given with the signing key instead of the KM key, so opening
			// must throw.
			new EnvelopedData(enveloped).setupCipher(KM_CERT, SignedDataTest.KEY, TestData.BELNENIA_TEST_2013_SIGN_PWD);
			fail();
		} catch (PKCSException expected) {
		}
		try {
			// The signing certificate is not among this message's recipients, so opening with it
			// must throw as well.
			new EnvelopedData(enveloped).setupCipher(SignedDataTest.CERT, SignedDataTest.KEY,
				TestData.BELNENIA_TEST_2013_SIGN_PWD);
			fail();
		} catch (PKCSException expected) {
		}
	}

	/** MSG to the KM certificate, signed with the TestData signing key and its signing time. */
	byte[] signedAndEnveloped() throws Exception {
		// setsignCert on SignedAndEnvelopedData takes file paths, so the signing certificate and
		// key are first written to fresh files in the temporary folder.
		File cert = dir.newFile(), key = dir.newFile();
		Files.write(cert.toPath(), SignedDataTest.CERT);
		Files.write(key.toPath(), SignedDataTest.KEY);
		SignedAndEnvelopedData se = new SignedAndEnvelopedData(MSG, null);
		se.addRecipient(KM_CERT);
		se.setsignCert(cert.getPath(), key.getPath(), TestData.BELNENIA_TEST_2013_SIGN_PWD);
		se.setIncludeSigningTime(true);
		return se.signNEnvelop();
	}

	@Test
	public void signedAndEnvelopedBothWays() throws Exception {
		byte[] sealed = signedAndEnveloped();

		SignedAndEnvelopedData open = new SignedAndEnvelopedData(sealed);
		open.setRecipientKey(KM_KEY, TestData.BELNENIA_TEST_2013_KM_PWD);
		X509Certificate[] signers = open.verify();
		assertArrayEquals(SignedDataTest.CERT, signers[0].getEncoded());
		assertArrayEquals(MSG, open.getContent());
		assertNotNull(open.getSigningTime().get(0));
		// the signature travels encrypted with the content key (PKCS#7 section 11): one SEED block of padding more
		int rsaLength = ((java.security.interfaces.RSAPublicKey) signers[0].getPublicKey()).getModulus().bitLength() / 8;
		// Worked example: a 2048-bit modulus gives 256 signature bytes, a multiple of the 16-byte
		// SEED block, so padding adds a whole block and the encrypted digest is 272 bytes. The
		// pkcs-package class reads the sealed bytes without opening them.
		assertEquals(rsaLength + 16,
			new belnenia.pki.pkcs.SignedAndEnvelopedData(sealed).getSignerInfos()[0].getEncryptedDigest().length);

		SignedAndEnvelopedData wrong = new SignedAndEnvelopedData(sealed);
		// The signing key is not the recipient's key, so verify cannot open the message and must
		// throw PKCSException.
		wrong.setRecipientKey(SignedDataTest.KEY, TestData.BELNENIA_TEST_2013_SIGN_PWD);
		try {
			wrong.verify();
			fail();
		} catch (PKCSException expected) {
		}
	}

	@Test
	public void signedAndEnvelopedVerifiesAfterRecipientInfosAndTwice() throws Exception {
		SignedAndEnvelopedData open = new SignedAndEnvelopedData(signedAndEnveloped());
		open.setRecipientKey(KM_KEY, TestData.BELNENIA_TEST_2013_KM_PWD);
		// Reading the recipient infos before verify, and verifying twice, must not disturb the
		// parsed state: both verify calls return the same signer.
		assertEquals(1, open.getRecipientInfos().length);
		assertArrayEquals(SignedDataTest.CERT, open.verify()[0].getEncoded());
		assertArrayEquals(SignedDataTest.CERT, open.verify()[0].getEncoded());
	}
}
