/*
 * Builds a SignatureTokenSigVal of two hash tokens, signs its to-be-signed bytes with a JeTS RSA
 * Signature, and round-trips it through its encoding before checking verification. Verification is
 * tested against a certificate passed in, and also against one found by issuer and serial after
 * CertIssuer.install has put it in a temporary folder. The last test checks that issuer and serial
 * number survive encoding in both SignerAndSerialNumber and CMSIssuerAndSerialNumber. The JeTS
 * provider is installed once before any test, because signed() asks for it by name.
 */
package belnenia.pki.oss.clienthsmcert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.oss.clienthsmcert.exception.SignatureValueException;
import belnenia.pki.oss.cms.CMSIssuerAndSerialNumber;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.oss.pkix.Name;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.test.TestData;

public class SignatureTokenSigValTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void provider() throws Exception {
		JeTS.installProvider("");
	}

	static X509Certificate cert(String base64) throws Exception {
		return new X509Certificate(Base64.getDecoder().decode(base64));
	}

	static PrivateKey key(String base64, String password) throws Exception {
		// The PKCS#8 key is stored encrypted, and decrypting it with the password gives the usable
		// key.
		return new EncPrivateKeyInfo(Base64.getDecoder().decode(base64)).decrypt(password.toCharArray());
	}

	static Name issuer(X509Certificate c) throws Exception {
		// Converts the certificate's issuer from the asn1 Name to the oss Name by way of its DER
		// bytes.
		return new Name(((belnenia.pki.asn1.Name) c.getIssuerDN()).getEncoded());
	}

	/** Two tokens signed by 'key' for the signer 'issuer'/'serial', encoded and decoded again. */
	static SignatureTokenSigVal signed(Name issuer, BigInteger serial, PrivateKey key) throws Exception {
		// Token i gets the driver name "driver"+i and the hash value {1, 2, i}, so each token can
		// be told apart after decoding.
		SignatureToken[] tokens = new SignatureToken[2];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = new SignatureToken();
			tokens[i].setDriverName("driver" + i);
			tokens[i].setHashID(AlgorithmIdentifier.id_sha256);
			tokens[i].setHashValue(new byte[] { 1, 2, (byte) i });
		}
		SignerAndSerialNumber signer = new SignerAndSerialNumber();
		signer.setIssuer(issuer);
		signer.setSerialNumber(serial);
		SignatureTokenSigVal sigVal = new SignatureTokenSigVal();
		sigVal.setToBeSigned(tokens);
		sigVal.setSignatureAlgorithm(AlgorithmIdentifier.sha256WithRSAEncryption);
		sigVal.setSignerAndSerialNumber(signer);
		Signature s = Signature.getInstance("SHA256withRSA", "JeTS");
		s.initSign(key);
		s.update(sigVal.getTBS());
		sigVal.setSignature(s.sign());
		// The returned object is parsed from the encoding, so the tests check decoded values
		// rather than the ones just set.
		return new SignatureTokenSigVal(new ByteArrayInputStream(sigVal.encode()));
	}

	@Test
	public void tokensSignedWithTheTestDataKeyVerifyAgainstItsCertificate() throws Exception {
		X509Certificate c = cert(TestData.BELNENIA_TEST_2013_SIGN_CERT);
		PrivateKey key = key(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY, TestData.BELNENIA_TEST_2013_SIGN_PWD);
		SignatureTokenSigVal sigVal = signed(issuer(c), c.getSerialNumber(), key);
		SignatureToken[] tokens = sigVal.getToBeSigned();
		assertEquals(2, tokens.length);
		assertEquals("driver1", tokens[1].getDriverName());
		assertEquals(AlgorithmIdentifier.id_sha256.getAlgorithm(), tokens[1].getHashID().getAlgorithm());
		assertArrayEquals(new byte[] { 1, 2, 1 }, tokens[1].getHashValue());
		assertEquals(AlgorithmIdentifier.sha256WithRSAEncryption.getAlgorithm(), sigVal.getSignatureAlgorithm().getAlgorithm());
		// Passing the certificate bytes checks the signature with that certificate's public key.
		sigVal.verify(c.getEncoded());

		// The KM certificate carries a different key, so verify must throw
		// SignatureValueException; an encoding with its final byte flipped must fail the same way.
		refused(sigVal, cert(TestData.BELNENIA_TEST_2013_KM_CERT).getEncoded());
		byte[] encoded = sigVal.encode();
		encoded[encoded.length - 1] ^= 1;
		refused(new SignatureTokenSigVal(encoded), c.getEncoded());

		// The message's own algorithm is used, not the one that signed the certificate.
		sigVal.setSignatureAlgorithm(AlgorithmIdentifier.sha1WithRSAEncryption);
		Signature sha1 = Signature.getInstance("SHA1withRSA", "JeTS");
		sha1.initSign(key);
		sha1.update(sigVal.getTBS());
		sigVal.setSignature(sha1.sign());
		sigVal.verify(c.getEncoded());
	}

	/**
	 * Passes only when verify throws SignatureValueException; any other exception still fails the
	 * test.
	 */
	static void refused(SignatureTokenSigVal sigVal, byte[] certificate) {
		try {
			sigVal.verify(certificate);
			fail("verified");
		} catch (SignatureValueException expected) {
		}
	}

	@Test
	public void signerIsFoundInTheCaPubsFileByIssuerAndSerial() throws Exception {
		// A fresh key pair and a certificate with serial 7, signed by the new private key, valid
		// for one day from now and limited to digital signature.
		KeyPair kp = CertIssuer.keyPair();
		X509Certificate c = CertIssuer.issue(CertIssuer.name("HSM signer"), kp.getPublic(), 7, null, kp.getPrivate(),
			new Date(), new Date(System.currentTimeMillis() + CertIssuer.DAY), KeyUsage.digitalSignature, null);
		CertIssuer.install(dir.getRoot(), c);
		// With no argument, verify must find the signer certificate by itself, by issuer and
		// serial, in the folder written by install.
		signed(issuer(c), c.getSerialNumber(), kp.getPrivate()).verify();

		// One token names the wrong serial (8 instead of 7) and one names an unknown issuer;
		// neither locates a certificate, so both must be refused.
		SignatureTokenSigVal[] refused = { signed(issuer(c), BigInteger.valueOf(8), kp.getPrivate()),
			signed(new Name(CertIssuer.name("missing").getEncoded()), c.getSerialNumber(), kp.getPrivate()) };
		for (int i = 0; i < refused.length; i++) {
			try {
				refused[i].verify();
				fail("verified " + i);
			} catch (SignatureValueException expected) {
			}
		}
	}

	@Test
	public void issuerAndSerialOfTheTestDataCertificateSurviveEncoding() throws Exception {
		X509Certificate c = cert(TestData.BELNENIA_TEST_2013_SIGN_CERT);
		byte[] issuer = ((belnenia.pki.asn1.Name) c.getIssuerDN()).getEncoded();
		SignerAndSerialNumber signer = new SignerAndSerialNumber();
		signer.setIssuer(issuer(c));
		signer.setSerialNumber(c.getSerialNumber());
		// The signer is re-parsed from its own encoding before the checks.
		signer = new SignerAndSerialNumber(signer.encode());
		assertArrayEquals(issuer, signer.getIssuer().encode());
		assertEquals(c.getSerialNumber(), signer.getSerialNumber());

		CMSIssuerAndSerialNumber cms = new CMSIssuerAndSerialNumber(
			new CMSIssuerAndSerialNumber(issuer(c), c.getSerialNumber()).encode());
		assertArrayEquals(issuer, cms.getIssuer().encode());
		assertEquals(c.getSerialNumber(), cms.getSerialNumber());
	}
}
