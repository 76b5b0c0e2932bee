/*
 * Checks the password-encrypted PKCS#8 keys in TestData and re-encrypts one of them. Each key is
 * decrypted and must sign data that both the provider and the JDK verify under the key's
 * certificate. A wrong password must raise an exception. The key is then re-encrypted under three
 * schemes, written and read back, and one 3DES encoding is opened by the JDK's own PBE classes.
 * The static decrypt helper is shared with other tests in the package.
 */
package belnenia.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.x509.X509PublicKeyInfo;
import belnenia.test.TestData;

public class EncPrivateKeyInfoTest {
    /** 키, 비밀번호, 인증서 */
    private static final String[][] KEYS = {
            {TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY, TestData.BELNENIA_TEST_2013_SIGN_PWD,
                    TestData.BELNENIA_TEST_2013_SIGN_CERT},
            {TestData.BELNENIA_TEST_2013_KM_PRIVKEY, TestData.BELNENIA_TEST_2013_KM_PWD,
                    TestData.BELNENIA_TEST_2013_KM_CERT},
            {TestData.CERT_ITEST_2048_VALID_2012_PRIVATE_KEY,
                    TestData.CERT_ITEST_2048_VALID_2012_PASSWORD, TestData.CERT_ITEST_2048_VALID_2012}};
    /**
     * Signed by every key in KEYS. getBytes uses the platform charset, but the text is plain
     * ASCII, so the bytes are the same on any platform.
     */
    private static final byte[] DATA = "signed by the TestData key".getBytes();

    @BeforeClass
    public static void install() throws Exception {
        JeTS.installProvider("");
    }

    /**
     * Base64-decodes the encrypted key and decrypts it with the password's characters. It throws
     * if the password is wrong, as wrongPasswordIsRefused expects, and CertRequestAndListTest uses
     * it to get its signing key.
     */
    static PrivateKey decrypt(String key, String password) throws Exception {
        return new EncPrivateKeyInfo(Base64.getDecoder().decode(key)).decrypt(password.toCharArray());
    }

    @Test
    public void testDataKeysDecryptAndMatchTheirCertificates() throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Each row is {encrypted key, password, certificate}; all three rows go through the same
        // sign-and-verify steps.
        for (String[] k : KEYS) {
            PrivateKey key = decrypt(k[0], k[1]);
            // The decrypted key must be the provider's own RSA class, not a generic PKCS#8 key.
            assertTrue(key instanceof RSAPrivateKey);
            X509Certificate cert = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(Base64.getDecoder().decode(k[2])));
            // The signature algorithm is looked up by the OID string of sha256WithRSAEncryption
            // and pinned to the JeTS provider.
            Signature s = Signature.getInstance(AlgorithmID.sha256WithRSAEncryption.getOID(), "JeTS");
            s.initSign(key);
            s.update(DATA);
            byte[] sig = s.sign();
            // The certificate's key encoding is rebuilt through X509PublicKeyInfo, so the JeTS
            // Signature gets a key object it accepts.
            s.initVerify(X509PublicKeyInfo.getPublicKey(cert.getPublicKey().getEncoded()));
            s.update(DATA);
            assertTrue(s.verify(sig));
            // The same signature bytes must verify under the JDK's SunRsaSign, which shows that
            // the provider's RSA output is interoperable.
            Signature jdk = Signature.getInstance("SHA256withRSA", "SunRsaSign");
            jdk.initVerify(cert.getPublicKey());
            jdk.update(DATA);
            assertTrue(jdk.verify(sig));
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            // Any GeneralSecurityException, including subclasses, counts as refusal. Returning a
            // key with no exception fails the test.
            decrypt(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY, "wrong-password");
            fail("a wrong password decrypts nothing");
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void encryptedAgainWrittenAndReadBack() throws Exception {
        PrivateKey key = decrypt(TestData.CERT_ITEST_2048_VALID_2012_PRIVATE_KEY,
                TestData.CERT_ITEST_2048_VALID_2012_PASSWORD);
        // Three schemes: a PKCS#12-style 3DES PBE, PBES2 and a SEED PBE. Each must survive
        // write-and-read with its algorithm ID intact.
        AlgorithmID[] algs = {AlgorithmID.pbeWithSHAAnd3_KeyTripleDES_CBC, AlgorithmID.id_PBES2,
                AlgorithmID.pbeWithSHA1AndSEED_CBC};
        for (AlgorithmID alg : algs) {
            // A fresh EncPrivateKeyInfo is made for each algorithm, so no state from the previous
            // encryption carries over.
            EncPrivateKeyInfo epki = new EncPrivateKeyInfo(key);
            epki.encrypt("new password".toCharArray(), alg, new SecureRandom());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            epki.writeTo(out);
            EncPrivateKeyInfo read = new EncPrivateKeyInfo(new ByteArrayInputStream(out.toByteArray()));
            assertEquals(alg, read.getEncryptionAlgorithm());
            // The round trip is judged by the key's PKCS#8 encoding, not by object equality.
            assertArrayEquals(key.getEncoded(), read.decrypt("new password".toCharArray()).getEncoded());
        }
    }

    @Test
    public void tripleDesKeyReadsWithTheJdk() throws Exception {
        PrivateKey key = decrypt(TestData.BELNENIA_TEST_2013_KM_PRIVKEY, TestData.BELNENIA_TEST_2013_KM_PWD);
        EncPrivateKeyInfo epki = new EncPrivateKeyInfo(key);
        // The call accepts a null random source here.
        epki.encrypt("3des".toCharArray(), AlgorithmID.pbeWithSHAAnd3_KeyTripleDES_CBC, null);
        // The JDK parses the library's DER; this fails if the AlgorithmIdentifier or its
        // parameters are encoded differently from what SunJCE expects.
        javax.crypto.EncryptedPrivateKeyInfo jdk = new javax.crypto.EncryptedPrivateKeyInfo(epki.getEncoded());
        Cipher c = Cipher.getInstance("PBEWithSHA1AndDESede", "SunJCE");
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("PBEWithSHA1AndDESede", "SunJCE")
                .generateSecret(new PBEKeySpec("3des".toCharArray())), jdk.getAlgParameters());
        // getKeySpec decrypts with the initialised cipher and returns the PKCS#8 spec, whose
        // encoding must equal the original key's.
        assertArrayEquals(key.getEncoded(), jdk.getKeySpec(c).getEncoded());
    }
}
