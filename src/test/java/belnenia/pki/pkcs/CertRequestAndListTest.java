/*
 * Builds a PKCS#10 certificate request and a PKCS#7 certificate list, encodes each to DER and
 * parses the bytes back to check that each part survives. The request takes its public key from
 * the TestData signing certificate and is signed with that certificate's decrypted private key, so
 * the parsed copy must verify, and a flipped bit must then make it fail. The list carries the two
 * TestData certificates and one CRL from a CA made on the spot. It is read back three ways: by its
 * own parser, by the JDK certificate factory and by Java serialization.
 */
package belnenia.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PrintableString;
import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.X509CRL;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.test.TestData;

/** A PKCS#10 request signed and read back; a PKCS#7 list of certificates and a CRL. */
public class CertRequestAndListTest {

	/**
	 * The provider is installed once for the class, before any key or signature work in either
	 * test.
	 */
	@BeforeClass
	public static void install() throws Exception {
		JeTS.installProvider("");
	}

	@Test
	public void requestIsSignedEncodedParsedAndVerified() throws Exception {
		X509Certificate cert = new X509Certificate(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT));
		PKCS10CertRequest req = new PKCS10CertRequest(cert.getPublicKey(), CertIssuer.name("요청자"));
		// The attribute holds one PrintableString, and the read-back check reaches it as the first
		// value of the first attribute.
		req.addAttribute(new Attribute(new ObjectID("1.2.840.113549.1.9.7"), new ASN1[] { new PrintableString("secret") }));
		req.sign(AlgorithmID.sha256WithRSAEncryption, EncPrivateKeyInfoTest.decrypt(
			TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY, TestData.BELNENIA_TEST_2013_SIGN_PWD));
		byte[] der = req.toByteArray();

		PKCS10CertRequest read = new PKCS10CertRequest(new ByteArrayInputStream(der));
		assertTrue(read.verify());
		assertEquals(CertIssuer.name("요청자"), read.getSubject());
		assertArrayEquals(cert.getPublicKey().getEncoded(), read.getPublicKey().getEncoded());
		assertEquals("secret", read.getAttributes()[0].getValue()[0].getValue());
		assertEquals(AlgorithmID.sha256WithRSAEncryption, read.getSigAlgorithmID());

		// The signature value ends the request's DER encoding, so flipping the lowest bit of the
		// last byte leaves the request parseable, but verify must now return false.
		der[der.length - 1] ^= 1;
		assertFalse(new PKCS10CertRequest(der).verify());
	}

	@Test
	public void certificateListIsEncodedAndReadBack() throws Exception {
		X509Certificate[] certs = { new X509Certificate(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT)),
			new X509Certificate(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_KM_CERT)) };
		// The CA has no issuer certificate, is signed with its own key and is valid from a day
		// before to a day after now; it serves only to issue the CRL put in the list.
		KeyPair caKey = CertIssuer.keyPair();
		long now = System.currentTimeMillis();
		X509Certificate ca = CertIssuer.issue(CertIssuer.name("CA"), caKey.getPublic(), 1, null, caKey.getPrivate(),
			new Date(now - CertIssuer.DAY), new Date(now + CertIssuer.DAY), KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
		PKCS7CertList list = new PKCS7CertList();
		list.setCertificateList(certs);
		list.setCRLList(new X509CRL[] { CertIssuer.crl(ca, caKey.getPrivate()) });
		byte[] der = list.toByteArray();

		PKCS7CertList read = new PKCS7CertList(new ByteArrayInputStream(der));
		assertEquals(2, read.getCertificateList().length);
		assertArrayEquals(certs[1].getEncoded(), read.getCertificateList()[1].getEncoded());
		assertArrayEquals(list.getCRLList()[0].getEncoded(), read.getCRLList()[0].getEncoded());
		// the JDK reads the same encoding as a PKCS#7 certificate list
		assertEquals(2, CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(der)).size());

		// Serialization round trip: the copy must still hold the certificates in their original
		// order.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(list);
		PKCS7CertList copy = (PKCS7CertList) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertArrayEquals(certs[0].getEncoded(), copy.getCertificateList()[0].getEncoded());
	}
}
