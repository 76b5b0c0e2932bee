/*
 * Tests ScorePKI against a fake SD card that Robolectric runs in a temporary folder. Before each
 * test, setup writes a signing and key-management certificate pair, with their encrypted private
 * keys, into an NPKI user folder named by the signing certificate's subject DN, adds a decoy
 * folder, and loads the store. The tests check the loaded bytes and paths and that unloading makes
 * queries fail. They check that a password change rewrites both keys only for a correct old
 * password and a well-formed new one. They also check that bad root, user, storage or item type
 * codes are refused.
 */
package belnenia.android;

import static belnenia.crypto.provider.PKIConstants.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.exception.CertPasswordFormatException;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.X509Certificate;
import belnenia.test.TestData;

/** ScorePKI under Robolectric: the NPKI certificates of an SD card. */
@RunWith(RobolectricTestRunner.class)
public class ScorePKIAndroidTest {

	/**
	 * Gives each test an empty root folder that stands for the SD card.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	String sd;
	File certDir;

	static byte[] decode(String b64) {
		return Base64.getDecoder().decode(b64);
	}

	static void write(File dir, String name, String b64) throws Exception {
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), decode(b64));
	}

	@Before
	public void sdCard() throws Exception {
		// The provider is installed afresh with an empty argument; the first test expects the
		// resulting type to be ANDROID_TYPE under Robolectric.
		JeTS.installProvider("");
		sd = folder.getRoot().getPath();
		// The user folder name is the signing certificate's subject DN string, read from the same
		// test bytes that are written below.
		String dn = new X509Certificate(decode(TestData.BELNENIA_TEST_2013_SIGN_CERT)).getSubjectDNStr();
		certDir = new File(sd, "NPKI/BelneNia/USER/" + dn);
		write(certDir, "signCert.der", TestData.BELNENIA_TEST_2013_SIGN_CERT);
		write(certDir, "signPri.key", TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY);
		write(certDir, "kmCert.der", TestData.BELNENIA_TEST_2013_KM_CERT);
		write(certDir, "kmPri.key", TestData.BELNENIA_TEST_2013_KM_PRIVKEY);
		// A folder not named by its certificate's DN is skipped.
		write(new File(sd, "NPKI/yessign/USER/cn=Other"), "signCert.der", TestData.BELNENIA_TEST_2013_SIGN_CERT);
		// Loads once before each test; wrongCodesAreRefused calls loadCerts again on the same
		// folder, and @After unloads.
		ScorePKI.loadCerts(NPKI, USER, STORAGE_SD, sd);
	}

	@After
	public void unload() {
		ScorePKI.unloadCerts();
	}

	@Test
	public void loadsTheCertificatesAndKeysOfTheSDCard() throws Exception {
		assertEquals(ANDROID_TYPE, JeTS.getType());
		// Only one entry, because the decoy holds the same certificate under a folder name that
		// does not match its DN.
		assertEquals(1, ScorePKI.getCertsCount());
		// Index 0 with a type code picks one of the four files, and each must match the written
		// bytes exactly. getPath gives the absolute file path.
		assertArrayEquals(decode(TestData.BELNENIA_TEST_2013_SIGN_CERT), ScorePKI.getCert(0, SIGN_CERT));
		assertArrayEquals(decode(TestData.BELNENIA_TEST_2013_KM_CERT), ScorePKI.getCert(0, KM_CERT));
		assertArrayEquals(decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY), ScorePKI.getPrivateKey(0, SIGN_CERT_PRIV));
		assertArrayEquals(decode(TestData.BELNENIA_TEST_2013_KM_PRIVKEY), ScorePKI.getPrivateKey(0, KM_CERT_PRIV));
		assertEquals(new File(certDir, "kmPri.key").getAbsolutePath(), ScorePKI.getPath(0, KM_CERT_PRIV));
		// Unloading inside the test shows that later queries throw a RuntimeException with the "no
		// certificates loaded" message.
		ScorePKI.unloadCerts();
		try {
			ScorePKI.getCertsCount();
			fail("unloaded");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().startsWith("로딩된 인증서가 없습니다"));
		}
	}

	/**
	 * True only if the key file decrypts with the password. A wrong password is expected as
	 * GeneralSecurityException; any other exception propagates and fails the test.
	 */
	static boolean opens(File key, String password) throws Exception {
		try {
			new EncPrivateKeyInfo(new FileInputStream(key)).decrypt(password.toCharArray());
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	@Test
	public void changesThePasswordOfBothKeys() throws Exception {
		File sign = new File(certDir, "signPri.key"), km = new File(certDir, "kmPri.key");
		try {
			// A wrong old password must be refused with the "wrong password" message.
			ScorePKI.certPwdChange(0, "wrongpw1", "newpass12");
			fail("wrong old password");
		} catch (GeneralSecurityException expected) {
			assertTrue(expected.getMessage().startsWith("인증서 비밀번호가 틀렸습니다"));
		}
		// The signing key file is still byte-identical, so the refused change wrote nothing.
		assertArrayEquals(decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY), Files.readAllBytes(sign.toPath()));
		try {
			// The old password is correct here, but a letters-only new password must fail the
			// format check.
			ScorePKI.certPwdChange(0, TestData.BELNENIA_TEST_2013_SIGN_PWD, "onlyletters");
			fail("password without a digit");
		} catch (CertPasswordFormatException expected) {
		}

		// Both keys share the old password, and after the change each must open with the new one
		// and no longer with the old.
		ScorePKI.certPwdChange(0, TestData.BELNENIA_TEST_2013_SIGN_PWD, "newpass12");
		for (File key : new File[] { sign, km }) {
			assertTrue(opens(key, "newpass12"));
			assertFalse(opens(key, TestData.BELNENIA_TEST_2013_SIGN_PWD));
		}
	}

	@Test
	public void wrongCodesAreRefused() throws Exception {
		// Each row breaks exactly one code: an unknown root type (GPKI + 50), the NPKI root value
		// passed as user type, and STORAGE_DB as storage. The expected message starts with the
		// name of the bad parameter.
		int[][] load = { { GPKI + 50, USER, STORAGE_SD }, { NPKI, NPKI, STORAGE_SD }, { NPKI, USER, STORAGE_DB } };
		String[] messages = { "rootType", "userType", "storageType" };
		for (int i = 0; i < load.length; i++) {
			try {
				ScorePKI.loadCerts(load[i][0], load[i][1], load[i][2], sd);
				fail(messages[i]);
			} catch (RuntimeException expected) {
				assertTrue(expected.getMessage().startsWith(messages[i]));
			}
		}
		ScorePKI.loadCerts(NPKI, USER, STORAGE_SD, sd);
		// After a valid load, each call passes a type of the wrong kind: a private-key code to
		// getCert, a certificate code to getPrivateKey, and 0 to getPath.
		Callable<?>[] wrongType = { () -> ScorePKI.getCert(0, SIGN_CERT_PRIV), () -> ScorePKI.getPrivateKey(0, KM_CERT),
			() -> ScorePKI.getPath(0, 0) };
		for (Callable<?> c : wrongType) {
			try {
				c.call();
				fail("wrong type");
			} catch (RuntimeException expected) {
				assertTrue(expected.getMessage().startsWith("인자(type)에는"));
			}
		}
	}
}
