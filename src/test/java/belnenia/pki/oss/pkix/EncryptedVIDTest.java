/*
 * Encrypts a virtual ID for the TestData KM certificate with EncryptedVID, re-parses it, decrypts
 * it with the KM private key through a JeTS RSA Cipher and checks the content. The plaintext is a
 * DER SEQUENCE whose component 0 is a VirtualID and whose component 1 is the random number. The
 * VirtualID's hash is compared with CertIssuer.vid and checked through VerifyIDN.
 */
package belnenia.pki.oss.pkix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.VirtualID;
import belnenia.pki.oss.cms.CMSIssuerAndSerialNumber;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.X509Certificate;
import belnenia.test.TestData;

public class EncryptedVIDTest {

	@BeforeClass
	public static void provider() throws Exception {
		JeTS.installProvider("");
	}

	@Test
	public void vidEncryptedForTheKmCertificateDecryptsWithTheKmKey() throws Exception {
		String idn = "8001011234567";
		// A fixed 20-byte random number; it comes back as component 1 of the decrypted content.
		byte[] rnum = new byte[20];
		Arrays.fill(rnum, (byte) 0x3c);
		X509Certificate km = new X509Certificate(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_KM_CERT));
		EncryptedVID encVid = new EncryptedVID();
		encVid.setVersion(0);
		encVid.setVidHashAlg(AlgorithmIdentifier.id_sha256);
		encVid.setVidEncAlg(AlgorithmIdentifier.rsaEncryption);
		// The certificate ID names the KM certificate's issuer and serial, and the KM public key
		// does the RSA encryption.
		encVid.setEncryptedVid(idn, rnum, new CMSIssuerAndSerialNumber(
			new Name(((belnenia.pki.asn1.Name) km.getIssuerDN()).getEncoded()), km.getSerialNumber()), km.getPublicKey());

		// Re-parsed from its encoding, so the checks below read decoded values.
		encVid = new EncryptedVID(encVid.encode());
		assertEquals(km.getSerialNumber(), encVid.getCertID().getSerialNumber());
		assertEquals(AlgorithmIdentifier.id_sha256.getAlgorithm(), encVid.getVidHashAlg().getAlgorithm());
		Cipher cipher = Cipher.getInstance("RSA", "JeTS");
		cipher.init(Cipher.DECRYPT_MODE, new EncPrivateKeyInfo(Base64.getDecoder().decode(
			TestData.BELNENIA_TEST_2013_KM_PRIVKEY)).decrypt(TestData.BELNENIA_TEST_2013_KM_PWD.toCharArray()));
		ASN1 content = DERCoder.decode(cipher.doFinal(encVid.getEncryptedVID()));
		assertArrayEquals(rnum, (byte[]) content.getComponentAt(1).getValue());
		VirtualID virtualID = new VirtualID(content.getComponentAt(0));
		assertEquals(AlgorithmID.sha256.getOID(), virtualID.getHashAlg().getOID());

		byte[] vid = virtualID.getVirtualID();
		// The expected value comes from CertIssuer.vid over the same IDN and random number, and
		// VerifyIDN on a certificate carrying that VID must accept the same pair.
		assertArrayEquals(CertIssuer.vid(idn, rnum), vid);
		assertTrue(CertIssuer.withVID("홍길동", vid).VerifyIDN(idn, rnum));
	}
}
