/*
 * Exports the TestData sign key and certificate as a PKCS#12 file under one ID and imports it
 * back. The import checks the MAC, the key and the certificate, and that the key and certificate
 * form a pair. Wrong passwords, a mismatched key and a changed byte must each be refused with
 * their own exception. The last test checks both directions against the JDK's PKCS12 KeyStore, and
 * the JeTS provider is installed once before the tests.
 */
package belnenia.pki.oss.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.oss.exception.PFXException;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;
import belnenia.test.TestData;

/** PKCS#12 export and import of the TestData sign key and certificate. */
public class PFXTest {
    static final byte[] KEY = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY);
    static final byte[] CERT = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
    static final char[] KEY_PWD = TestData.BELNENIA_TEST_2013_SIGN_PWD.toCharArray();
    /**
     * Password for the PFX MAC and its encrypted contents, separate from the key's own KEY_PWD.
     */
    static final char[] PWD = "pfx-pass".toCharArray();
    static final String ID = PFX.KEYUSAGE_SIGNATURE;

    @BeforeClass
    public static void install() throws Exception {
        JeTS.installProvider("");
    }

    static byte[] export() throws Exception {
        PFX pfx = new PFX();
        // add decrypts KEY with KEY_PWD, and the stored key is then decrypted with PWD, which
        // key(back, PWD) relies on.
        pfx.add(ID, CERT, KEY, KEY_PWD, PWD);
        // make protects the contents with three-key triple DES derived from PWD, and encode
        // returns the DER bytes.
        pfx.make(AlgorithmIdentifier.pbeWithSHAAnd3_KeyTripleDES_CBC, PWD);
        return pfx.encode();
    }

    static PrivateKey key(PFX pfx, char[] pwd) throws Exception {
        return new EncPrivateKeyInfo(pfx.getEncPrivateKey(ID)).decrypt(pwd);
    }

    @Test
    public void exportAndImportKeepKeyAndCertificate() throws Exception {
        PFX back = new PFX(new ByteArrayInputStream(export()));
        // The MAC is checked before load decrypts the bags; both take PWD.
        back.verifyMac(PWD);
        back.load(PWD);
        assertEquals(1, back.getCertSize());
        assertArrayEquals(CERT, back.getCert(ID));
        // Compared as decrypted encodings, because the two encrypted forms use different
        // passwords.
        assertArrayEquals(new EncPrivateKeyInfo(KEY).decrypt(KEY_PWD).getEncoded(),
                key(back, PWD).getEncoded());
        // Throws if the stored certificate's public key does not belong to the private key.
        back.verifyKeyPair(PWD);
    }

    @Test
    public void wrongPasswordChangedByteAndMismatchedPairAreRefused() throws Exception {
        byte[] der = export();
        PFX pfx = new PFX(der);
        try {
            // A wrong MAC password raises PFXException, even before load.
            pfx.verifyMac("wrong".toCharArray());
            fail("a wrong password passes the MAC");
        } catch (PFXException expected) {
        }
        pfx.load(PWD);
        try {
            // verifyKeyPair decrypts the key first, so a wrong password fails there with
            // PKCS8KeyDecryptException.
            pfx.verifyKeyPair("wrong".toCharArray());
            fail("a wrong password decrypts the key");
        } catch (PKCS8KeyDecryptException expected) {
        }
        try {
            // The wrong key password is caught in add, before make is ever called.
            new PFX().add(ID, CERT, KEY, "wrong".toCharArray(), PWD);
            fail("a wrong key password is taken");
        } catch (PKCS8KeyDecryptException expected) {
        }
        PFX mismatched = new PFX();
        // The KM key is valid and decrypts, but it does not match the sign certificate, so
        // verifyKeyPair throws InvalidKeyException.
        mismatched.add(ID, CERT, Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_KM_PRIVKEY),
                TestData.BELNENIA_TEST_2013_KM_PWD.toCharArray(), PWD);
        try {
            mismatched.verifyKeyPair(PWD);
            fail("the KM key passes as the sign certificate's key");
        } catch (InvalidKeyException expected) {
        }
        der[der.length / 2] ^= 1; // inside the encrypted bags, covered by the MAC
        try {
            new PFX(der).verifyMac(PWD);
            fail("a changed byte passes the MAC");
        } catch (PFXException expected) {
        }
    }

    @Test
    public void jdkKeyStoreOpensOursAndWeOpenTheJdks() throws Exception {
        // A plain PKCS#8 key, used to compare with what the JDK store returns and to load into the
        // JDK store.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                new EncPrivateKeyInfo(KEY).decrypt(KEY_PWD).getEncoded()));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(export()), PWD);
        // The export holds a single entry, so the first alias is that entry.
        String alias = ks.aliases().nextElement();
        assertArrayEquals(key.getEncoded(), ks.getKey(alias, PWD).getEncoded());
        assertArrayEquals(CERT, ks.getCertificate(alias).getEncoded());

        // Makes the JDK store protect certificates and key with SHA-1 triple DES and use
        // HmacPBESHA256 for the MAC instead of its defaults; the finally block clears these
        // process-wide properties afterwards.
        String[] props = {"keystore.pkcs12.certProtectionAlgorithm", "PBEWithSHA1AndDESede",
                "keystore.pkcs12.keyProtectionAlgorithm", "PBEWithSHA1AndDESede",
                "keystore.pkcs12.macAlgorithm", "HmacPBESHA256"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < props.length; i += 2) System.setProperty(props[i], props[i + 1]);
            KeyStore jdk = KeyStore.getInstance("PKCS12");
            // load(null, null) starts an empty store.
            jdk.load(null, null);
            Certificate cert = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(CERT));
            jdk.setKeyEntry("sign", key, PWD, new Certificate[] {cert});
            jdk.store(out, PWD);
        } finally {
            for (int i = 0; i < props.length; i += 2) System.clearProperty(props[i]);
        }
        PFX pfx = new PFX(out.toByteArray());
        pfx.verifyMac(PWD);
        pfx.load(PWD);
        // The JDK chooses the ID, so the ID of the only key entry is taken.
        String id = (String) pfx.getEncPrivateKeyList().keySet().iterator().next();
        assertArrayEquals(CERT, pfx.getCert(id));
        assertArrayEquals(key.getEncoded(),
                new EncPrivateKeyInfo(pfx.getEncPrivateKey(id)).decrypt(PWD).getEncoded());
        pfx.verifyKeyPair(PWD);
    }
}
