/*
 * Tests the provider's password-based ciphers. Four PBE transformations round-trip a fixed message
 * and take their salt and count from the spec, from the key, or from freshly generated values. The
 * tests also check that a salt that is too short is refused and that the reported parameters
 * survive DER encoding. One test checks that TelrenexPBKDF gives the same key and IV for the same
 * password. The run helper builds a fresh cipher for each call, so no state carries over between
 * encryptions.
 */
package belnenia.crypto.provider.pbe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.key.PBEKey;
import belnenia.pki.pkix.TelrenexPBKDF;

public class PBETest {
    private static final String[] CIPHERS = {"PBEWithSHAAndSEED", "PBEWithHAS160AndSEED",
            "PBEWithMD5AndDES", "PBEWithSHAAndSEED4SignGate"};
    /**
     * An 8-byte salt, which every cipher accepts; the refusal test uses 7 bytes.
     */
    private static final byte[] SALT = "saltsalt".getBytes();
    private static final byte[] PLAIN = "password-based encryption test".getBytes();

    @BeforeClass
    public static void install() throws Exception {
        JeTS.installProvider("");
    }

    private static byte[] run(String alg, int mode, String password, PBEParameterSpec spec,
                              byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance(alg, "JeTS");
        c.init(mode, new PBEKey(password.toCharArray()), spec);
        return c.doFinal(data);
    }

    @Test
    public void roundTripAndWrongPassword() throws Exception {
        PBEParameterSpec spec = new PBEParameterSpec(SALT, 100);
        for (String alg : CIPHERS) {
            byte[] enc = run(alg, Cipher.ENCRYPT_MODE, "secret", spec, PLAIN);
            // The first PLAIN.length bytes of the ciphertext must differ from the plaintext, so a
            // cipher that passed data through unchanged would fail.
            assertFalse(alg, Arrays.equals(PLAIN, Arrays.copyOf(enc, PLAIN.length)));
            assertArrayEquals(alg, PLAIN, run(alg, Cipher.DECRYPT_MODE, "secret", spec, enc));
            // Any GeneralSecurityException counts, so the test does not pin down which check
            // catches the wrong password.
            try {
                run(alg, Cipher.DECRYPT_MODE, "wrong!", spec, enc);
                fail(alg + " decrypted with a wrong password");
            } catch (GeneralSecurityException expected) {
            }
        }
    }

    /**
     * Without parameters the cipher takes the salt and count from a key made by the "PBE"
     * SecretKeyFactory, or generates them; the parameters it reports then decrypt.
     */
    @Test
    public void parametersFromKeyOrGenerated() throws Exception {
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBE", "JeTS");
        // The factory key carries a salt and an iteration count of 7; the bare key carries the
        // password alone.
        SecretKey withSalt = f.generateSecret(new PBEKeySpec("secret".toCharArray(), SALT, 7));
        SecretKey bare = f.generateSecret(new PBEKeySpec("secret".toCharArray()));
        for (String alg : CIPHERS) {
            Cipher c = Cipher.getInstance(alg, "JeTS");
            c.init(Cipher.ENCRYPT_MODE, withSalt);
            PBEParameterSpec used = c.getParameters().getParameterSpec(PBEParameterSpec.class);
            assertArrayEquals(alg, SALT, used.getSalt());
            assertEquals(alg, 7, used.getIterationCount());

            // Re-initialising with the bare key and no spec makes the cipher generate its own
            // parameters, including a 16-byte salt; getParameters reads them back, and decryption
            // needs them.
            c.init(Cipher.ENCRYPT_MODE, bare);
            byte[] enc = c.doFinal(PLAIN);
            AlgorithmParameters generated = c.getParameters();
            assertEquals(alg, 16, generated.getParameterSpec(PBEParameterSpec.class).getSalt().length);
            c.init(Cipher.DECRYPT_MODE, bare, generated);
            assertArrayEquals(alg, PLAIN, c.doFinal(enc));

            // Here the first argument shows up as the salt length (8) and the second as the
            // iteration count (50).
            c.init(Cipher.ENCRYPT_MODE, bare, new PBEGenParameterSpec(8, 50, 16));
            used = c.getParameters().getParameterSpec(PBEParameterSpec.class);
            assertEquals(alg, 8, used.getSalt().length);
            assertEquals(alg, 50, used.getIterationCount());
        }
    }

    @Test
    public void shortSaltRefused() throws Exception {
        for (String alg : CIPHERS) {
            try {
                // A 7-byte salt must fail at init with InvalidAlgorithmParameterException for
                // every cipher.
                run(alg, Cipher.ENCRYPT_MODE, "secret", new PBEParameterSpec(new byte[7], 10), PLAIN);
                fail(alg + " accepted a 7-byte salt");
            } catch (InvalidAlgorithmParameterException expected) {
            }
        }
    }

    @Test
    public void telrenexPbkdfIsRepeatable() throws Exception {
        TelrenexPBKDF kdf = new TelrenexPBKDF();
        // One instance is reused, and each generateKey replaces the key and IV read before, so the
        // saved arrays are compared with the new ones.
        kdf.generateKey("password");
        byte[] key = kdf.getKeyBytes(), iv = kdf.getIvBytes();
        assertEquals(16, key.length);
        assertEquals(16, iv.length);
        kdf.generateKey("password");
        assertArrayEquals(key, kdf.getKeyBytes());
        assertArrayEquals(iv, kdf.getIvBytes());
        // A single changed character must change both the 16-byte key and the 16-byte IV.
        kdf.generateKey("passw0rd");
        assertFalse(Arrays.equals(key, kdf.getKeyBytes()));
        assertFalse(Arrays.equals(iv, kdf.getIvBytes()));
    }

    /** The cipher's parameters travel as DER (PBEParameter) and come back the same. */
    @Test
    public void parametersRoundTripThroughDer() throws Exception {
        Cipher c = Cipher.getInstance("PBEWithSHAAndSEED", "JeTS");
        c.init(Cipher.ENCRYPT_MODE, new PBEKey("secret".toCharArray()), new PBEParameterSpec(SALT, 300));
        // The encoding is checked byte for byte, then read back by a PBES1 AlgorithmParameters,
        // which must give the same salt and the count 300.
        byte[] der = c.getParameters().getEncoded();
        assertArrayEquals(new byte[] {0x30, 0x0e, 0x04, 0x08, 's', 'a', 'l', 't', 's', 'a', 'l', 't',
                0x02, 0x02, 0x01, 0x2c}, der);
        AlgorithmParameters ap = AlgorithmParameters.getInstance("PBES1", "JeTS");
        ap.init(der);
        PBEParameterSpec back = ap.getParameterSpec(PBEParameterSpec.class);
        assertArrayEquals(SALT, back.getSalt());
        assertEquals(300, back.getIterationCount());
    }
}
