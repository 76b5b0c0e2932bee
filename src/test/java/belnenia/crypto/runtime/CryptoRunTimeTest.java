/*
 * Tests licence checking. Each licence is a SEQUENCE wrapped in a SignedData signed by a freshly
 * issued certificate, written to a temporary file and handed to CryptoRunTime.parseFile or to the
 * LicenseV1 and LicenseV2 verify methods, which must refuse it with the expected exception and
 * message. LicenseUtil's IP-pattern and validity-window checks are exercised directly. NOW is read
 * once, so every date in a run is measured from the same instant.
 */
package belnenia.crypto.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Base64;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.telrenex.license.Error;
import com.telrenex.license.LicenseUtil;
import com.telrenex.license.asn.LicenseV1;
import com.telrenex.license.asn.LicenseV2;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.UTF8String;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkcs.SignedData;
import belnenia.pki.pkcs.SignerInfo;
import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.test.TestData;

/** Licences signed by a certificate of our own are refused, and so is a file that is no licence. */
public class CryptoRunTimeTest {
	static final long NOW = System.currentTimeMillis();

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void install() throws Exception {
		JeTS.installProvider("");
	}

	/** A licence body signed by a self-issued certificate that is not the licence issuer. */
	static byte[] license(boolean v2) throws Exception {
		// Components in order: a name, an IP as octets, and a window from one day before NOW to
		// one day after, the same window checkTime accepts below.
		SEQUENCE body = new SEQUENCE();
		body.addComponent(new UTF8String("시험회사"));
		body.addComponent(new OctetString("127.0.0.1".getBytes()));
		body.addComponent(new ChoiceOfTime(new Date(NOW - CertIssuer.DAY)).toASN1());
		body.addComponent(new ChoiceOfTime(new Date(NOW + CertIssuer.DAY)).toASN1());
		// Version 2 appends six more components; version 1 appends one octet string.
		if (v2) {
			for (ASN1 a : new ASN1[] { new INTEGER(7), new INTEGER(2), new UTF8String("solution"), new UTF8String("1.0"),
				new UTF8String("server"), new INTEGER(10) })
				body.addComponent(a);
		} else {
			body.addComponent(new OctetString("SN-1".getBytes()));
		}
		return signed(body);
	}

	/** The DER of 'body' in a signed message of a self-issued certificate. */
	static byte[] signed(SEQUENCE body) throws Exception {
		// A new key pair and certificate on each call; the tests expect this signer to be
		// rejected.
		KeyPair key = CertIssuer.keyPair();
		X509Certificate cert = CertIssuer.issue(CertIssuer.name("라이센스발급자"), key.getPublic(), 9, null,
			key.getPrivate(), new Date(NOW - CertIssuer.DAY), new Date(NOW + CertIssuer.DAY), KeyUsage.digitalSignature, null);
		// IMPLICIT embeds the DER body in the message, so the file alone carries the licence.
		SignedData sd = new SignedData(DERCoder.encode(body), SignedData.IMPLICIT);
		sd.setCertificates(new X509Certificate[] { cert });
		sd.addSignerInfo(new SignerInfo(new IssuerAndSerialNumber(cert), AlgorithmID.sha256, key.getPrivate()));
		return sd.getEncoded();
	}

	String file(byte[] b) throws Exception {
		// Each call makes a new file in the per-test folder, which the rule deletes after the
		// test.
		File f = dir.newFile();
		Files.write(f.toPath(), b);
		return f.getPath();
	}

	@Test
	public void licencesOfAnotherSignerAreRefused() throws Exception {
		for (boolean v2 : new boolean[] { false, true }) {
			byte[] lic = license(v2);
			try {
				// Both entry points must refuse with the same signer message, for each version.
				new CryptoRunTime().parseFile(file(lic));
				fail();
			} catch (RuntimeException expected) {
				assertEquals("잘못된 서명자 정보입니다.", expected.getMessage());
			}
			try {
				if (v2)
					new LicenseV2(lic).verify();
				else
					new LicenseV1(lic).verify();
				fail();
			} catch (RuntimeException expected) {
				assertEquals("잘못된 서명자 정보입니다.", expected.getMessage());
			}
		}
	}

	@Test
	public void aFileThatIsNoLicenceIsRefusedWithItsMessage() throws Exception {
		try {
			// The decoded test data is not a licence; startsWith lets the message carry detail
			// after the error text.
			new CryptoRunTime().parseFile(file(Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT)));
			fail();
		} catch (PKCSException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().startsWith(Error.LICENSE_VERSION_INVALID));
		}
	}

	@Test
	public void aSignedMessageWithoutAVersionIsRefused() throws Exception {
		// Three integers, validly signed, but with nothing parseFile can read as a version, so
		// ASN1Exception is expected.
		SEQUENCE body = new SEQUENCE();
		for (int i = 1; i <= 3; i++)
			body.addComponent(new INTEGER(i));
		try {
			new CryptoRunTime().parseFile(file(signed(body)));
			fail();
		} catch (ASN1Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().startsWith("라이센스 버전 정보를 찾을 수 없습니다"));
		}
	}

	@Test
	public void ipAndTimeRules() throws Exception {
		LicenseUtil.checkIP("127.0.0.1");
		LicenseUtil.checkIP("127.0.0.*");
		// Each row pairs a refused pattern with its message. Well-formed patterns that do not
		// match give LICENSE_IP_INVALID; a wildcard before the last group, a bare three-group form
		// or a prefix length give LICENSE_IP_INVALID_FORMAT.
		String[][] refused = { { "192.0.2.1", Error.LICENSE_IP_INVALID }, { "2001:db8::*", Error.LICENSE_IP_INVALID },
			{ "127.0.*.1", Error.LICENSE_IP_INVALID_FORMAT }, { "1:2:3", Error.LICENSE_IP_INVALID_FORMAT },
			{ "::ffff:127.0.*.1", Error.LICENSE_IP_INVALID_FORMAT }, { "fe80::1/64", Error.LICENSE_IP_INVALID_FORMAT } };
		for (String[] r : refused) {
			try {
				LicenseUtil.checkIP(r[0]);
				fail(r[0]);
			} catch (RuntimeException expected) {
				assertEquals(r[0], r[1], expected.getMessage());
			}
		}
		// A window around NOW passes; one that ended a day ago must throw.
		LicenseUtil.checkTime(new Date(NOW - CertIssuer.DAY), new Date(NOW + CertIssuer.DAY));
		try {
			LicenseUtil.checkTime(new Date(NOW - 2 * CertIssuer.DAY), new Date(NOW - CertIssuer.DAY));
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
