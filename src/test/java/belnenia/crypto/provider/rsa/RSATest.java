/*
 * Tests the JeTS RSA key classes, signatures and ciphers against the JDK's RSA. One 1024-bit pair
 * is generated before the tests, and its X.509 and PKCS#8 encodings are parsed into JeTS keys held
 * in static fields that every test shares. The tests then compare signatures with SunRsaSign,
 * decrypt JeTS output with SunJCE, and check the JeTS rules for PKCS#1 block types and for
 * unpadded output.
 */
package belnenia.crypto.provider.rsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.pkcs.PrivateKeyInfo;
import belnenia.pki.x509.X509PublicKeyInfo;

public class RSATest {
    /**
     * The generated pair, kept to compare encodings and to sign and decrypt with the JDK
     * providers.
     */
    private static KeyPair jdk;
    private static PublicKey pub;
    private static PrivateKey priv;
    private static final byte[] DATA = "RSA test message".getBytes();

    @BeforeClass
    public static void keys() throws Exception {
        JeTS.installProvider("");
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // 1024 bits gives a 128-byte modulus, the length that the all-zero bad block and the
        // unpadded output below rely on.
        kpg.initialize(1024);
        jdk = kpg.generateKeyPair();
        pub = X509PublicKeyInfo.getPublicKey(jdk.getPublic().getEncoded());
        priv = PrivateKeyInfo.getPrivateKey(jdk.getPrivate().getEncoded());
    }

    @Test
    public void keysReadAndWrittenAsX509AndPKCS8() {
        assertTrue(pub instanceof RSAPublicKey);
        assertTrue(priv instanceof RSAPrivateKey);
        // Parsing then re-encoding must give back the same bytes for both keys.
        assertArrayEquals(jdk.getPublic().getEncoded(), pub.getEncoded());
        assertArrayEquals(jdk.getPrivate().getEncoded(), priv.getEncoded());
        // Keys built from the java.security.interfaces types must encode and compare the same as
        // the parsed ones.
        RSAPrivateKey built = new RSAPrivateKey((java.security.interfaces.RSAPrivateKey) jdk.getPrivate());
        assertArrayEquals(jdk.getPrivate().getEncoded(), built.getEncoded());
        assertEquals(pub, new RSAPublicKey((java.security.interfaces.RSAPublicKey) jdk.getPublic()));
    }

    @Test
    public void signaturesMatchTheJdkByNameAndOid() throws Exception {
        String[][] algs = {{"SHA1withRSA", "1.2.840.113549.1.1.5"},
                {"SHA256withRSA", "1.2.840.113549.1.1.11"}, {"SHA384withRSA", "1.2.840.113549.1.1.12"},
                {"SHA512withRSA", "1.2.840.113549.1.1.13"}, {"MD5withRSA", "1.2.840.113549.1.1.4"}};
        for (String[] alg : algs) {
            // Signing looks the algorithm up by OID and verifying by name, so both names of each
            // must be registered.
            Signature s = Signature.getInstance(alg[1], "JeTS");
            s.initSign(priv);
            s.update(DATA);
            byte[] sig = s.sign();
            Signature j = Signature.getInstance(alg[0], "SunRsaSign");
            j.initSign(jdk.getPrivate());
            j.update(DATA);
            // PKCS#1 v1.5 signatures are deterministic, so both providers must give identical
            // bytes.
            assertArrayEquals(alg[0], j.sign(), sig);
            Signature v = Signature.getInstance(alg[0], "JeTS");
            v.initVerify(pub);
            v.update(DATA);
            assertTrue(alg[0], v.verify(sig));
            // verify() returns the object to its state after initVerify, so this second check
            // covers only "other" and must fail.
            v.update("other".getBytes());
            assertFalse(alg[0], v.verify(sig));
        }
    }

    @Test
    public void encryptionRoundTripsBothWays() throws Exception {
        // The mode field names the PKCS#1 block type; type 2 is encryption with the public key,
        // which SunJCE's standard PKCS1 decryption must accept.
        Cipher enc = Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS");
        enc.init(Cipher.ENCRYPT_MODE, pub);
        byte[] c2 = enc.doFinal(DATA);
        Cipher jdkDec = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        jdkDec.init(Cipher.DECRYPT_MODE, jdk.getPrivate());
        assertArrayEquals(DATA, jdkDec.doFinal(c2));
        Cipher dec = Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS");
        dec.init(Cipher.DECRYPT_MODE, priv);
        assertArrayEquals(DATA, dec.doFinal(c2));

        // Type 1 runs the other way: the private key encrypts and the public key decrypts.
        enc = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
        enc.init(Cipher.ENCRYPT_MODE, priv);
        byte[] c1 = enc.doFinal(DATA);
        dec = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
        dec.init(Cipher.DECRYPT_MODE, pub);
        assertArrayEquals(DATA, dec.doFinal(c1));
        // 블럭 타입 1로 서명된 블럭은 블럭 타입 2의 복호화에 맞지 않는다.
        try {
            // The refusal must come from init, before any data is given.
            Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS").init(Cipher.DECRYPT_MODE, pub);
            fail("block type 2 decrypts with the private key only");
        } catch (InvalidKeyException expected) {
        }
        dec = Cipher.getInstance("RSA", "JeTS");
        dec.init(Cipher.DECRYPT_MODE, priv);
        // Each bad block is refused by a private key with the same message.
        String[] messages = new String[2];
        // c1 is a valid type 1 block and the zero block is no PKCS#1 block at all; both failures
        // must carry one message, so the error does not tell which check failed.
        byte[][] bad = {c1, new byte[128]};
        for (int i = 0; i < 2; i++) {
            try {
                dec.doFinal(bad[i]);
                fail("a bad block is refused by a private key");
            } catch (BadPaddingException expected) {
                messages[i] = expected.getMessage();
            }
        }
        assertEquals(messages[0], messages[1]);
    }

    /** Without padding the result has the modulus's length, leading zero bytes included. */
    @Test
    public void noPaddingKeepsLeadingZeros() throws Exception {
        Cipher enc = Cipher.getInstance("RSA/ECB/NoPadding", "JeTS");
        enc.init(Cipher.ENCRYPT_MODE, pub);
        Cipher dec = Cipher.getInstance("RSA/ECB/NoPadding", "JeTS");
        dec.init(Cipher.DECRYPT_MODE, priv);
        byte[] plain = dec.doFinal(enc.doFinal(DATA));
        // DATA is 16 bytes, so the unpadded result is 112 zero bytes followed by DATA.
        assertEquals(128, plain.length);
        assertArrayEquals(DATA, Arrays.copyOfRange(plain, 128 - DATA.length, 128));
    }
}
