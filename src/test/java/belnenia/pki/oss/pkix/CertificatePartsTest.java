/*
 * Checks the generated pkix1explicit88 Certificate and the oss pkix wrappers. Test certificates
 * must re-encode to their exact DER, and built Extensions must omit a FALSE critical flag and
 * compare equal after decoding. An issuer name must pass through Name and GeneralName unchanged.
 */
package belnenia.pki.oss.pkix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

import com.telrenex.asn1comp.pkix1explicit88.Certificate;

import belnenia.pkix.util.ASN1Util;
import belnenia.test.TestData;

public class CertificatePartsTest {

	static Certificate decode(String base64) throws Exception {
		// Decodes with ASN1Util into the generated Certificate class, named by its class name.
		return (Certificate) ASN1Util.decode(Certificate.class.getName(), Base64.getDecoder().decode(base64));
	}

	@Test
	public void everyTestCertificateEncodesBackByteForByte() throws Exception {
		for (String cert : new String[] { TestData.BELNENIA_TEST_2013_SIGN_CERT, TestData.BELNENIA_TEST_2013_KM_CERT,
				TestData.CERT_ITEST_2048_VALID_2012 }) {
			assertArrayEquals(Base64.getDecoder().decode(cert), ASN1Util.encode(decode(cert)));
		}
	}

	@Test
	public void builtExtensionsLeaveDefaultCriticalOutAndDecodeAgain() throws Exception {
		Extensions built = new Extensions(new Extension[] {
				new Extension(new com.oss.asn1.ObjectIdentifier("2.5.29.15"), true, new byte[] { 3, 2, 6, (byte) 0xC0 }),
				new Extension(new com.oss.asn1.ObjectIdentifier("2.5.29.14"), false, new byte[] { 4, 0 }) });
		byte[] der = built.encode();
		// DER drops a BOOLEAN equal to its DEFAULT, so the first extension carries 01 01 FF and
		// the second has no critical field; the outer length 0x1B is 27.
		assertArrayEquals(new byte[] { 0x30, 0x1B, 0x30, 0x0E, 6, 3, 0x55, 0x1D, 0x0F, 1, 1, (byte) 0xFF, 4, 4, 3, 2, 6,
				(byte) 0xC0, 0x30, 0x09, 6, 3, 0x55, 0x1D, 0x0E, 4, 2, 4, 0 }, der);
		Extensions decoded = new Extensions(der);
		assertTrue(decoded.get(0).getCritical());
		assertFalse(decoded.get(1).getCritical());
		assertTrue(built.equals(decoded));
	}

	@Test
	public void issuerComesThroughTheNameAndGeneralNameWrappers() throws Exception {
		Name issuer = new Name(((belnenia.pki.asn1.Name) new belnenia.pki.pkix.X509Certificate(
				Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT)).getIssuerDN()).getEncoded());
		belnenia.pki.oss.pkix.GeneralName gn = new belnenia.pki.oss.pkix.GeneralName();
		// The RDN sequence is wrapped in a new Name and set as the directoryName choice of the
		// GeneralName.
		gn.setDirectoryName(new Name(issuer.getRdnSequence()));
		belnenia.pki.asn1.Name scoreName = new belnenia.pki.oss.pkix.GeneralName(gn.encode()).getDirectoryName();
		// After encoding and decoding the GeneralName, the directory name must match the
		// certificate's issuer bytes.
		assertArrayEquals(issuer.encode(), scoreName.getEncoded());
		assertTrue(scoreName.toString(), scoreName.toString().endsWith("C=KR"));
		try {
			// gn holds the directoryName choice, so asking it for rfc822Name throws.
			gn.getRfc822Name();
			org.junit.Assert.fail();
		} catch (belnenia.pki.asn1.exception.ASN1ChoiceException expected) {
		}
	}
}
