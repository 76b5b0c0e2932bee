/*
 * Round-trips a private key and its certificate chain through KeyAndCertificates serialization.
 * The test key is decrypted with its password and paired with a two-certificate chain. It is
 * written and read back in plain form, then again after being encrypted under a different
 * password.
 */
package belnenia.pki.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.X509Certificate;
import belnenia.test.TestData;

public class KeyAndCertificatesTest {

    @BeforeClass
    public static void install() throws Exception {
        JeTS.installProvider("");
    }

    private static X509Certificate cert(String b64) throws Exception {
        return new X509Certificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
    }

    private static KeyAndCertificates writtenAndRead(KeyAndCertificates kc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Serializes into memory and reparses, so every check below runs on the bytes read back
        // rather than on the original object.
        kc.writeTo(out, 1);
        return new KeyAndCertificates(out.toByteArray());
    }

    @Test
    public void keyWithChainWrittenAndReadPlainAndEncrypted() throws Exception {
        char[] pw = TestData.BELNENIA_TEST_2013_SIGN_PWD.toCharArray();
        PrivateKey key = new EncPrivateKeyInfo(Base64.getDecoder().decode(
                TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY)).decrypt(pw);
        X509Certificate[] chain = {cert(TestData.BELNENIA_TEST_2013_SIGN_CERT),
                cert(TestData.CERT_ITEST_2048_VALID_2012)};
        KeyAndCertificates kc = new KeyAndCertificates(key, chain);

        KeyAndCertificates plain = writtenAndRead(kc);
        // kc has not been encrypted yet, so the first copy reads back as plain.
        assertFalse(plain.isEncrypted());
        assertArrayEquals(key.getEncoded(), plain.getPrivateKey().getEncoded());
        assertEquals(2, plain.getCertChain().length);
        assertArrayEquals(chain[1].getEncoded(), plain.getCertChain()[1].getEncoded());

        // Re-encrypts the key under a new password with null further arguments; later writes of kc
        // carry the encrypted form.
        kc.encrypt("other".toCharArray(), null, null);
        KeyAndCertificates enc = writtenAndRead(kc);
        assertTrue(enc.isEncrypted());
        // The certificates stay readable while the key is encrypted.
        assertArrayEquals(chain[0].getEncoded(), enc.getCertChain()[0].getEncoded());
        // The old password yields null rather than an exception.
        assertNull(enc.decrypt(pw));
        assertArrayEquals(key.getEncoded(), enc.decrypt("other".toCharArray()).getEncoded());
    }
}
