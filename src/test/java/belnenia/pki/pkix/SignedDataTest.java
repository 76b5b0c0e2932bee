/*
 * Signs a fixed message as PKCS#7 signed data with the TestData signing certificate and key, then
 * parses and verifies it in many forms. These are attached and detached, with or without the
 * issuer certificate and signing time, with a second signer, with another content type, with extra
 * signed attributes, or with a signature made outside with the JDK's RSA. Most tests build their
 * message through sign() and read it back with a fresh SignedData, so the encoded bytes are what
 * gets checked. installCa puts a self-signed CA with the signing certificate's issuer name into a
 * temporary folder, and EnvelopedDataTest reuses it along with CERT and KEY. A changed byte, wrong
 * content, or a signing-certificate attribute naming another certificate must raise
 * SignatureException.
 */
package belnenia.pki.pkix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.SignerInfo;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.test.TestData;

/** PKCS#7 signed data with the TestData keys. */
public class SignedDataTest {
	/**
	 * These are the Base64-decoded TestData signing certificate and its password-encrypted private
	 * key, shared with EnvelopedDataTest.
	 */
	static final byte[] CERT = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
	static final byte[] KEY = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY);
	static final byte[] MSG = "전자서명할 원문".getBytes();

	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	/** A CaPubs file with a self-signed stand-in for the TestData certificates' CA (same name). */
	@BeforeClass
	public static void install() throws Exception {
		installCa(dir.getRoot());
	}

	static void installCa(java.io.File dir) throws Exception {
		JeTS.installProvider("");
		KeyPair ca = CertIssuer.keyPair();
		// Only the name is taken from the TestData certificate's issuer; the key pair is new, so
		// this CA did not sign that certificate.
		Name caName = (Name) new X509Certificate(CERT).getIssuerDN();
		long now = System.currentTimeMillis();
		CertIssuer.install(dir, CertIssuer.issue(caName, ca.getPublic(), 1, null, ca.getPrivate(),
			new Date(now - CertIssuer.DAY), new Date(now + CertIssuer.DAY), KeyUsage.keyCertSign, null));
	}

	/**
	 * The attached flag keeps MSG inside the message, signingTime adds a signing time, and
	 * issuerCert adds the issuer certificate; every call signs with the TestData signing key.
	 */
	static byte[] sign(boolean attached, boolean signingTime, boolean issuerCert) throws Exception {
		SignedData sd = new SignedData(MSG, attached);
		sd.setIncludeIssuerCert(issuerCert);
		sd.setIncludeSigningTime(signingTime);
		sd.setsignCert(CERT, KEY, TestData.BELNENIA_TEST_2013_SIGN_PWD);
		return sd.sign();
	}

	/** The README example, word for word. */
	@Test
	public void readmeExample() throws Exception {
		byte[] cert = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
		byte[] key = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY);
		JeTS.installProvider("");

		SignedData signer = new SignedData("hello".getBytes("UTF-8"), true);
		signer.setIncludeIssuerCert(false);
		signer.setsignCert(cert, key, TestData.BELNENIA_TEST_2013_SIGN_PWD);
		byte[] signed = signer.sign();

		SignedData reader = new SignedData(signed);
		reader.verify(); // a wrong signature throws SignatureException
		String text = new String(reader.getContent(), "UTF-8");

		assertEquals("hello", text);
	}

	@Test
	public void attachedWithIssuerCertAndSigningTimeVerifiesAndReadsBack() throws Exception {
		SignedData sd = new SignedData(sign(true, true, true));
		X509Certificate[] signers = sd.verify();
		assertEquals(1, signers.length);
		assertArrayEquals(CERT, signers[0].getEncoded());
		assertArrayEquals(MSG, sd.getContent());
		assertEquals(ObjectID.pkcs7_data, sd.getContentType());
		// With the issuer certificate included, there are two certificates: the signer's at index
		// 0, and at index 1 one whose subject is the signer's issuer.
		assertEquals(2, sd.getCertificates().length);
		assertEquals(signers[0].getIssuerDN(), sd.getCertificates()[1].getSubjectDN());
		// The first signer's signing time is a UTCTime string, which is turned into a date and
		// must lie within a minute of now.
		String time = (String) sd.getSigningTime().get(0);
		assertTrue(Math.abs(new belnenia.pki.asn1.ChoiceOfTime(new belnenia.pki.asn1.UTCTime(time)).getDate().getTime()
			- System.currentTimeMillis()) < 60000);
	}

	@Test
	public void detachedVerifiesOnlyWithItsContent() throws Exception {
		byte[] signed = sign(false, false, false);
		SignedData sd = new SignedData(signed);
		// A detached message carries no content, holds only the signer's certificate, and has no
		// signing time for signer 0.
		assertNull(sd.getContent());
		assertEquals(1, sd.getCertificates().length);
		assertNull(sd.getSigningTime().get(0));

		AlgorithmID[] sha256 = { AlgorithmID.sha256 };
		// The pkcs-package SignedData is built with the content and digest algorithm first, and
		// decode then reads the detached message into it, so verify works against the given
		// content.
		belnenia.pki.pkcs.SignedData withContent = new belnenia.pki.pkcs.SignedData(MSG, sha256);
		withContent.decode(new ByteArrayInputStream(signed));
		assertArrayEquals(CERT, withContent.verify(0, true).getEncoded());

		// The same signature checked against different content must fail.
		belnenia.pki.pkcs.SignedData other = new belnenia.pki.pkcs.SignedData("다른 원문".getBytes(), sha256);
		other.decode(new ByteArrayInputStream(signed));
		try {
			other.verify(0, true);
			fail();
		} catch (SignatureException expected) {
		}
	}

	@Test
	public void aChangedByteFailsVerification() throws Exception {
		byte[] signed = sign(true, true, false);
		int at = indexOf(signed, MSG);
		// One bit is flipped inside the embedded content, which indexOf finds, and one bit three
		// bytes from the end of the encoding; either change must make verify throw.
		for (int pos : new int[] { at, signed.length - 3 }) {
			byte[] bad = signed.clone();
			bad[pos] ^= 1;
			try {
				new SignedData(bad).verify();
				fail("byte " + pos);
			} catch (SignatureException expected) {
			}
		}
	}

	@Test
	public void aSecondSignerIsAddedAndBothVerify() throws Exception {
		SignedData add = new SignedData();
		add.setIncludeIssuerCert(false);
		// addSigner takes an existing signed message plus the second signer's certificate,
		// encrypted key and password, and returns the message with both signers.
		byte[] two = add.addSigner(sign(true, false, false),
			Base64.getDecoder().decode(TestData.CERT_ITEST_2048_VALID_2012),
			Base64.getDecoder().decode(TestData.CERT_ITEST_2048_VALID_2012_PRIVATE_KEY),
			TestData.CERT_ITEST_2048_VALID_2012_PASSWORD);
		SignedData sd = new SignedData(two);
		X509Certificate[] signers = sd.verify();
		assertEquals(2, signers.length);
		// Signers come back in the order they were added.
		assertArrayEquals(CERT, signers[0].getEncoded());
		assertArrayEquals(Base64.getDecoder().decode(TestData.CERT_ITEST_2048_VALID_2012), signers[1].getEncoded());
		assertArrayEquals(MSG, sd.getContent());
		// The dump begins with the version line, which is 1 here, while another content type gives
		// 3.
		assertTrue(sd.toString(false), sd.toString(false).startsWith("버전: 1\n"));
	}

	/** Another content type (an agency type under its UUID arc) is signed, read back and raises the version to 3. */
	@Test
	public void anotherContentTypeIsKept() throws Exception {
		SignedData sd = new SignedData(MSG, true, ObjectID.id_kiec_arcCertRequest);
		sd.setIncludeIssuerCert(false);
		sd.setsignCert(CERT, KEY, TestData.BELNENIA_TEST_2013_SIGN_PWD);
		SignedData read = new SignedData(sd.sign());
		assertEquals(1, read.verify().length);
		assertEquals(ObjectID.id_kiec_arcCertRequest, read.getContentType());
		assertTrue(read.toString(false).startsWith("버전: 3\n"));
	}

	/** The signature verifies under the signer's public key with the JDK's own RSA. */
	@Test
	public void signatureVerifiesWithTheJdksRsa() throws Exception {
		for (boolean signingTime : new boolean[] { false, true }) {
			SignedData sd = new SignedData(sign(true, signingTime, false));
			SignerInfo si = sd.getSignerInfos()[0];
			Signature jdk = Signature.getInstance("SHA256withRSA", "SunRsaSign");
			// The public key goes through its X.509 encoding so that the JDK provider gets a key
			// of its own kind.
			jdk.initVerify(KeyFactory.getInstance("RSA", "SunRsaSign")
				.generatePublic(new X509EncodedKeySpec(sd.getCertificates()[0].getPublicKey().getEncoded())));
			// Without signed attributes the signature covers MSG itself; with the signing time it
			// covers getTBS, the encoded signed attributes.
			jdk.update(signingTime ? si.getTBS() : MSG);
			assertTrue(jdk.verify(si.getEncryptedDigest()));
		}
	}

	/** External signing: the TBS is signed outside and the signature put back. */
	@Test
	public void anOutsideSignatureOverTheTbsVerifies() throws Exception {
		SignedData sd = new SignedData(MSG, true);
		sd.setIncludeIssuerCert(false);
		sd.setIncludeSigningTime(true);
		// With a null key and password, the signing is left to the caller, and getTBS then gives
		// the bytes that the outside signature must cover.
		sd.setsignCert(CERT, null, null);
		byte[] tbs = sd.getTBS(AlgorithmID.sha256);
		Signature s = Signature.getInstance("SHA256withRSA", "SunRsaSign");
		// The encrypted TestData key is decrypted to PKCS#8 and loaded by the JDK, so the
		// signature is made wholly outside this library.
		s.initSign(KeyFactory.getInstance("RSA", "SunRsaSign").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(
			new belnenia.pki.pkcs.EncPrivateKeyInfo(KEY).decrypt(TestData.BELNENIA_TEST_2013_SIGN_PWD.toCharArray()).getEncoded())));
		s.update(tbs);
		// makeSignedData puts the outside signature into the prepared message.
		assertEquals(1, new SignedData(sd.makeSignedData(s.sign())).verify().length);
	}

	@Test
	public void signingCertificateAttributesMustNameTheSigner() throws Exception {
		X509Certificate signer = new X509Certificate(CERT);
		X509Certificate other = new X509Certificate(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_KM_CERT));
		// Two cases are accepted: version 1 with the SHA-1 hash of the signer's certificate, and
		// version 2 with its SHA-256 hash and no algorithm named.
		assertEquals(1, signWith(new Attribute(ObjectID.id_aa_signingCertificate,
			new ASN1[] { signingCertificate(null, AlgorithmID.sha1, signer) })).length);
		assertEquals(1, signWith(new Attribute(ObjectID.id_aa_signingCertificateV2,
			new ASN1[] { signingCertificate(null, AlgorithmID.sha256, signer) })).length);
		// Both of these name the KM certificate and not the signer, and the version 2 one also
		// names SHA-1 explicitly.
		for (Attribute a : new Attribute[] { new Attribute(ObjectID.id_aa_signingCertificate,
				new ASN1[] { signingCertificate(null, AlgorithmID.sha1, other) }),
			new Attribute(ObjectID.id_aa_signingCertificateV2,
				new ASN1[] { signingCertificate(AlgorithmID.sha1, AlgorithmID.sha1, other) }) }) {
			try {
				signWith(a);
				fail();
			} catch (SignatureException expected) {
			}
		}
	}

	/** The signed attributes are a DER SET OF: ordered by their encodings, whatever order they were added in. */
	@Test
	public void signedAttributesAreInDerOrder() throws Exception {
		SignedData sd = new SignedData(MSG, true);
		sd.setIncludeIssuerCert(false);
		sd.setIncludeSigningTime(true);
		ArrayList attrs = new ArrayList();
		attrs.add(new Attribute(ObjectID.id_aa_signingCertificate, new ASN1[] { signingCertificate(null, AlgorithmID.sha1, new X509Certificate(CERT)) }));
		sd.setAuthAttributes(attrs);
		sd.setsignCert(CERT, KEY, TestData.BELNENIA_TEST_2013_SIGN_PWD);
		SignedData read = new SignedData(sd.sign());
		ASN1 set = DERCoder.decode(read.getSignerInfos()[0].getTBS());
		// Four attributes end up signed although only one was added by hand, and each encoding
		// must sort strictly before the next as unsigned bytes.
		assertEquals(4, set.countComponents());
		for (int i = 1; i < set.countComponents(); i++)
			assertTrue(java.util.Arrays.compareUnsigned(DERCoder.encode(set.getComponentAt(i - 1)),
				DERCoder.encode(set.getComponentAt(i))) < 0);
		assertEquals(1, read.verify().length);
	}

	/** SigningCertificate(V2) ::= SEQUENCE { SEQUENCE OF ESSCertID(V2) { hashAlgorithm (unless the default), certHash } } */
	static ASN1 signingCertificate(AlgorithmID named, AlgorithmID hash, X509Certificate cert) throws Exception {
		// When named is null, the hash algorithm field is left out and only the certificate hash
		// goes in.
		SEQUENCE id = new SEQUENCE();
		if (named != null)
			id.addComponent(named.toASN1());
		// The hash covers the whole DER encoding of the certificate, using the JDK MessageDigest
		// named by hash.getImplName().
		id.addComponent(new OctetString(MessageDigest.getInstance(hash.getImplName()).digest(cert.getEncoded())));
		SEQUENCE ids = new SEQUENCE();
		ids.addComponent(id);
		SEQUENCE sc = new SEQUENCE();
		sc.addComponent(ids);
		return sc;
	}

	/**
	 * Signs MSG with 'a' as its only hand-added signed attribute, then parses and verifies it,
	 * returning the signers or letting SignatureException pass through.
	 */
	static X509Certificate[] signWith(Attribute a) throws Exception {
		SignedData sd = new SignedData(MSG, true);
		sd.setIncludeIssuerCert(false);
		ArrayList attrs = new ArrayList();
		attrs.add(a);
		sd.setAuthAttributes(attrs);
		sd.setsignCert(CERT, KEY, TestData.BELNENIA_TEST_2013_SIGN_PWD);
		return new SignedData(sd.sign()).verify();
	}

	/** setsignCert on a parsed message: the new signer's key is checked against, and named by, its own certificate. */
	@Test
	public void aParsedMessageIsSignedAgainWithSetsignCert() throws Exception {
		SignedData sd = new SignedData(sign(true, false, false));
		sd.setIncludeIssuerCert(false);
		sd.setsignCert(Base64.getDecoder().decode(TestData.CERT_ITEST_2048_VALID_2012),
			Base64.getDecoder().decode(TestData.CERT_ITEST_2048_VALID_2012_PRIVATE_KEY), TestData.CERT_ITEST_2048_VALID_2012_PASSWORD);
		// The parsed message keeps its original signer, so the new signer is at index 1.
		X509Certificate[] signers = new SignedData(sd.sign()).verify();
		assertArrayEquals(Base64.getDecoder().decode(TestData.CERT_ITEST_2048_VALID_2012), signers[1].getEncoded());
	}

	/**
	 * Searches for the first position of 'part' in 'in', and the bound keeps i + part.length
	 * within the array. When 'part' is absent it throws AssertionError, which fails the calling
	 * test.
	 */
	static int indexOf(byte[] in, byte[] part) {
		for (int i = 0; i + part.length <= in.length; i++)
			if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(in, i, i + part.length), part))
				return i;
		throw new AssertionError("not found");
	}

	/** The content type given is known before the message is signed. */
	@Test
	public void contentTypeIsKnownBeforeSigning() throws Exception {
		assertEquals(ObjectID.id_kiec_arcCertRequest, new SignedData(MSG, false, ObjectID.id_kiec_arcCertRequest).getContentType());
	}
}
