/*
 * Reads a fixed test-data certificate and checks each decoded field, its validity bounds and its
 * exact re-encoding. It also issues certificates through CertIssuer and checks that signatures
 * verify only with the issuer's key. One test alters a certificate's TBS without re-encoding it,
 * signs it again by hand, and expects verification over the bytes exactly as read. Further tests
 * cover extended key usage, the real name held in the certificate, and identity-number checks
 * against a VID built from known inputs.
 */
package belnenia.pki.pkix;

import static belnenia.pki.pkix.CertIssuer.DAY;
import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.KisaName;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.exts.ExtendedKeyUsage;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.test.TestData;

public class X509CertificateTest {

	/**
	 * The provider is installed once before all tests of this class, not before each one.
	 */
	@BeforeClass
	public static void provider() throws Exception {
		JeTS.installProvider("");
	}

	/**
	 * Decodes the test-data certificate afresh on every call, so each test works on its own
	 * instance.
	 */
	static X509Certificate testData() throws Exception {
		return new X509Certificate(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT));
	}

	@Test
	public void testDataCertificateIsRead() throws Exception {
		X509Certificate c = testData();
		assertEquals(3, c.getVersion());
		assertEquals(0x5981d254L, c.getSerialNumber().longValue());
		assertEquals("CN=TradeSignCA2,OU=AccreditedCA,O=TradeSign,C=KR", c.getIssuerDNStr());
		assertEquals("CN=테스트(KTNET),OU=KTNET,OU=LicensedCA,O=TradeSign,C=KR", c.getSubjectDNStr());
		assertEquals("1.2.840.113549.1.1.11", c.getSigAlgOID());
		assertEquals(1341382982000L, c.getNotBefore().getTime());
		// Only the first two key-usage bits, digitalSignature and nonRepudiation, are compared.
		// Index 5 is checked separately to be unset.
		assertTrue(Arrays.equals(new boolean[] { true, true }, Arrays.copyOf(c.getKeyUsage(), 2)));
		assertFalse(c.getKeyUsage()[5]);
		// A value of -1 marks a certificate that is not a CA, which agrees with the isCA check
		// that follows.
		assertEquals(-1, c.getBasicConstraints());
		assertFalse(c.isCA());
		assertEquals(Arrays.asList("1.2.410.200012.1.1.3"), c.getOids());
		assertEquals(Arrays.asList("http://www.tradesign.net/cps.html"), c.getCpsUri());
		assertEquals(Arrays.asList("이 인증서는 공인인증서 입니다"), c.getUserNotice());
		assertEquals("ldap://ldap.tradesign.net:389/cn=crl1dp60,ou=crldp2,ou=AccreditedCA,o=TradeSign,c=KR", c.getCrlDp());
		assertEquals(Arrays.asList("http://ocsp.tradesign.net:18000/OCSPServer"), c.getAia());
		assertEquals("4D5D560A0703DF83CAF3D56D8F19FC12AC90A28A", hex(c.getAuthorityKeyID().getKeyID()));
		assertEquals("7B77A4B4185B9BBE5F4C54469CC1E1E7900222CC", hex(c.getSubjectKeyID().getKeyID()));
		List san = (List) c.getSubjectAlternativeNames().iterator().next();
		assertEquals(Integer.valueOf(0), san.get(0));
		assertEquals("테스트", ((KisaName) san.get(1)).getName());
		assertEquals(32, c.getVID().length);
		assertEquals(2, c.getCriticalExtensionOIDs().size());
		// getEncoded hands back the bytes exactly as read, not a re-encoding that could differ
		// from them.
		assertArrayEquals(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT), c.getEncoded());

		// The class of the same simple name in belnenia.pki.x509 parses the same bytes and must
		// agree on the subject, the serial and the VID.
		belnenia.pki.x509.X509Certificate other = new belnenia.pki.x509.X509Certificate(c.getEncoded());
		assertEquals(c.getSubjectDN(), other.getSubjectDN());
		assertEquals(c.getSerialNumber(), other.getSerialNumber());
		assertArrayEquals(c.getVID(), other.getVID());
	}

	/**
	 * Drops the spaces between bytes and upper-cases the result, so it can be compared with the
	 * hex literals above.
	 */
	static String hex(byte[] b) {
		return JetsUtil.toString(b).replace(" ", "").toUpperCase();
	}

	@Test
	public void validityBoundsAreChecked() throws Exception {
		X509Certificate c = testData();
		// The notBefore instant itself is accepted, so the lower bound is inclusive. One second
		// earlier is refused below.
		c.checkValidity(new Date(1341382982000L));
		c.checkValidity(new Date(1360000000000L));
		try {
			c.checkValidity(new Date(1341382981000L));
			fail();
		} catch (CertificateNotYetValidException expected) {
		}
		try {
			c.checkValidity(new Date(1373090000000L));
			fail();
		} catch (CertificateExpiredException expected) {
		}
	}

	@Test
	public void issuedCertificatesVerifyWithTheirIssuersKey() throws Exception {
		KeyPair rootKey = CertIssuer.keyPair(), userKey = CertIssuer.keyPair();
		Date now = new Date();
		X509Certificate root = CertIssuer.issue(CertIssuer.name("Root"), rootKey.getPublic(), 1, null,
			rootKey.getPrivate(), new Date(now.getTime() - DAY), new Date(now.getTime() + DAY),
			KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
		X509Certificate user = CertIssuer.issue(CertIssuer.name("User"), userKey.getPublic(), 2, root,
			rootKey.getPrivate(), new Date(now.getTime() - DAY), new Date(now.getTime() + DAY),
			KeyUsage.digitalSignature | KeyUsage.nonRepudiation, "ldap://localhost/CN=Root,O=Belnenia Test,C=KR");
		root.verify(rootKey.getPublic());
		user.verify(rootKey.getPublic());
		user.checkValidity();
		assertTrue(root.isCA());
		assertEquals("CN=Root,O=Belnenia Test,C=KR", user.getIssuerDNStr());
		assertEquals("CN=User,O=Belnenia Test,C=KR", user.getSubjectDNStr());
		assertArrayEquals(userKey.getPublic().getEncoded(), user.getPublicKey().getEncoded());
		// The user's authority key ID equals the root's subject key ID, which links the two
		// certificates.
		assertArrayEquals(root.getSubjectKeyID().getKeyID(), user.getAuthorityKeyID().getKeyID());
		assertEquals(Arrays.asList(CertIssuer.POLICY), user.getOids());
		assertEquals(Arrays.asList(CertIssuer.CPS), user.getCpsUri());
		assertEquals(Arrays.asList(CertIssuer.NOTICE), user.getUserNotice());
		assertEquals("ldap://localhost/CN=Root,O=Belnenia Test,C=KR", user.getCrlDp());
		assertEquals(Arrays.asList("http://localhost/ocsp"), user.getAia());
		try {
			user.verify(userKey.getPublic());
			fail("verified with the wrong key");
		} catch (SignatureException expected) {
		}
		// Signed by another key under the root's name.
		X509Certificate forged = CertIssuer.issue(CertIssuer.name("User"), userKey.getPublic(), 2, root,
			userKey.getPrivate(), now, now, KeyUsage.digitalSignature, null);
		try {
			forged.verify(rootKey.getPublic());
			fail("forged certificate verified");
		} catch (SignatureException expected) {
		}
	}

	@Test
	public void signatureCoversTheTBSBytesAsRead() throws Exception {
		KeyPair key = CertIssuer.keyPair();
		Date now = new Date();
		byte[] der = CertIssuer.issue(CertIssuer.name("BER"), key.getPublic(), 1, null, key.getPrivate(), now, now,
			KeyUsage.keyCertSign, null).getEncoded();
		// The critical flag written as BOOLEAN 01 instead of FF, and the TBS signed again as it stands.
		int tbsEnd = 8 + ((der[6] & 0xFF) << 8 | (der[7] & 0xFF));
		// The hex string has two digits per byte, so halving the index gives the byte offset of
		// the first BOOLEAN TRUE inside the TBS. Its value byte sits two bytes further on.
		int flag = hex(Arrays.copyOfRange(der, 0, tbsEnd)).indexOf("0101FF") / 2;
		der[flag + 2] = 1;
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key.getPrivate());
		// Signs the TBS exactly as altered, from its header at offset 4 up to tbsEnd. Verification
		// then passes only if the signature is checked over the bytes as read, not over a DER
		// re-encoding.
		s.update(der, 4, tbsEnd - 4);
		byte[] sig = s.sign();
		// The signature is the last field, so the new one overwrites the old one at the very end.
		// A new RSA signature from the same key has the same length.
		System.arraycopy(sig, 0, der, der.length - sig.length, sig.length);
		new X509Certificate(der).verify(key.getPublic());
	}

	@Test
	public void extendedKeyUsageGivesOIDStrings() throws Exception {
		SEQUENCE ids = new SEQUENCE();
		ids.addComponent(new ObjectID("1.3.6.1.5.5.7.3.1"));
		ids.addComponent(new ObjectID("1.3.6.1.5.5.7.3.2"));
		ExtendedKeyUsage eku = new ExtendedKeyUsage();
		eku.init(DERCoder.decode(DERCoder.encode(ids)));
		KeyPair key = CertIssuer.keyPair();
		X509Certificate c = CertIssuer.issue(CertIssuer.name("TLS"), key.getPublic(), 1, null, key.getPrivate(),
			new Date(), new Date(), KeyUsage.digitalSignature, null, eku);
		assertEquals(Arrays.asList("1.3.6.1.5.5.7.3.1", "1.3.6.1.5.5.7.3.2"), c.getExtendedKeyUsage());
	}

	@Test
	public void realNameIsReadAndCompared() throws Exception {
		X509Certificate c = testData();
		assertEquals("테스트", c.getRealName());
		assertTrue(c.VerifyRealName("테스트"));
		assertFalse(c.VerifyRealName("홍길동"));
	}

	@Test
	public void identityNumberIsCheckedAgainstTheVID() throws Exception {
		// VerifyIDN succeeds only with both the identity number and the random bytes the VID was
		// built from. Changing one digit or one byte makes it fail.
		String idn = "8001011234567";
		byte[] rnum = new byte[20];
		Arrays.fill(rnum, (byte) 0x5a);
		X509Certificate c = CertIssuer.withVID("홍길동", CertIssuer.vid(idn, rnum));
		assertEquals("홍길동", c.getRealName());
		assertTrue(c.VerifyIDN(idn, rnum));
		assertFalse(c.VerifyIDN("8001011234568", rnum));
		rnum[0] = 0;
		assertFalse(c.VerifyIDN(idn, rnum));
	}
}
