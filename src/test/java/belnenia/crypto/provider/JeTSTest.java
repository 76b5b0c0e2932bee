/*
 * Checks that the JeTS provider reads its settings from a properties file and finds CA
 * certificates in a trust anchor's CaPubs file. Each test first installs the provider with an
 * empty settings path to get the defaults. Each test also reinstalls it that way in a finally
 * block, because the settings are provider-wide state that later tests read. The CaPubs test goes
 * from a good file to a damaged one, then a missing one, then no configured location, and checks
 * the error reported in each case.
 */
package belnenia.crypto.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.pki.pkix.CertIssuer;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.exts.KeyUsage;

public class JeTSTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingsFileChangesAnswers() throws Exception {
        // With no settings file each getter falls back to its default: an empty cache directory,
        // an overlap time of "0" as a string, a zero LDAP timeout and approved mode off.
        JeTS.installProvider("");
        assertEquals("", JeTS.getCRLCacheDir());
        assertEquals("0", JeTS.getCRLOverlapTime());
        assertEquals(0, JeTS.getLdapTimeOut());
        assertFalse(JeTS.isApprovedMode());
        assertEquals(PKIConstants.SERVER_TYPE, JeTS.getType());

        File props = folder.newFile("belnenia3280.properties");
        FileOutputStream out = new FileOutputStream(props);
        // The same backslash-to-slash swap is applied to the written path and to the expected
        // value, so the check also holds for Windows paths; the spaces around the overlap time's
        // equals sign are accepted.
        out.write(("CRLCacheDir=" + folder.getRoot().getPath().replace('\\', '/') + "\n"
                + "CRLOverlapTime = 30\nLdapTimeOut=5000\nApprovedMode=true\n").getBytes("ISO-8859-1"));
        out.close();
        try {
            JeTS.installProvider(props.getPath());
            assertEquals(folder.getRoot().getPath().replace('\\', '/'), JeTS.getCRLCacheDir());
            assertEquals("30", JeTS.getCRLOverlapTime());
            assertEquals(5000, JeTS.getLdapTimeOut());
            assertTrue(JeTS.isApprovedMode());
            // In approved mode the unapproved HAS160 is refused.
            try {
                MessageDigest.getInstance("HAS160", "JeTS");
                fail("HAS160 served in approved mode");
            } catch (NoSuchAlgorithmException expected) {
            }
        } finally {
            JeTS.installProvider("");
        }
    }

    @Test
    public void caCertificateIsFoundInTheTrustAnchorFile() throws Exception {
        JeTS.installProvider("");
        KeyPair key = CertIssuer.keyPair();
        Date now = new Date();
        // Both CA certificates share one key pair and differ in subject name and serial number;
        // each is issued for certificate signing, with the same instant as the start and end of
        // validity.
        X509Certificate a = CertIssuer.issue(CertIssuer.name("CA A"), key.getPublic(), 1, null,
                key.getPrivate(), now, now, KeyUsage.keyCertSign, null);
        X509Certificate b = CertIssuer.issue(CertIssuer.name("CA B"), key.getPublic(), 2, null,
                key.getPrivate(), now, now, KeyUsage.keyCertSign, null);
        try {
            CertIssuer.install(folder.getRoot(), a, b);
            assertArrayEquals(b.getEncoded(), JeTS.getCert("CN=CA B,O=Belnenia Test,C=KR"));
            assertArrayEquals(a.getEncoded(), JeTS.getCert(a.getSubjectDNStr()));
            try {
                JeTS.getCert("CN=CA C,O=Belnenia Test,C=KR");
                fail("unknown CA found");
            } catch (CertificateException expected) {
            }
            // Opening in append mode keeps the two installed certificates and adds bytes after
            // them; the next lookup then fails with CA_PUBS_VERIFY_FAIL rather than the plain
            // not-found seen for CA C.
            FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "CaPubs"), true);
            out.write(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x00 });
            out.close();
            try {
                JeTS.getCert("CN=CA C,O=Belnenia Test,C=KR");
                fail("broken CaPubs read");
            } catch (CertificateException expected) {
                assertEquals(PKIError.CA_PUBS_VERIFY_FAIL, expected.getMessage());
            }
            new File(folder.getRoot(), "CaPubs").delete();
            try {
                JeTS.getCert(a.getSubjectDNStr());
                fail("missing CaPubs read");
            } catch (java.io.IOException expected) {
                assertEquals(PKIError.CA_PUBS_FILE_NOT_FOUND, expected.getMessage());
            }
        } finally {
            JeTS.installProvider("");
        }
        // After the reinstall the lookup fails on reading the CaPubs path, not on a missing file,
        // because the trust anchor set up by install no longer applies.
        try {
            JeTS.getCert(a.getSubjectDNStr());
            fail("CaPubs read without TrustAnchor");
        } catch (java.io.IOException expected) {
            assertEquals(PKIError.CA_PUBS_FILE_PATH_READ_FAIL, expected.getMessage());
        }
    }
}
