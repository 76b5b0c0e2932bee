/*
 * Tests the JeTS SEED and DES block ciphers: known answers in ECB, SEED round trips through five
 * feedback modes with PKCS5 padding, and DES agreement with the JDK's SunJCE in the same modes. It
 * also covers refusal of wrong key lengths, bad padding and partial blocks, and output sizing
 * across a fresh init. Each test builds its own Cipher objects once the provider is installed for
 * the class.
 */
package belnenia.crypto.provider.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static belnenia.pki.util.JetsUtil.toByteArray;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;

public class BlockCipherTest {

    @BeforeClass
    public static void install() throws Exception {
        JeTS.installProvider("");
    }


    /**
     * Runs one vector both ways on one Cipher, with the second init switching it to decryption
     * under the same key. NoPadding means each hex value must be whole blocks, 16 bytes for SEED
     * and 8 for DES.
     */
    private static void assertEcb(String alg, String key, String plain, String cipher)
            throws GeneralSecurityException {
        Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding", "JeTS");
        SecretKeySpec k = new SecretKeySpec(toByteArray(key), alg);
        c.init(Cipher.ENCRYPT_MODE, k);
        assertArrayEquals(toByteArray(cipher), c.doFinal(toByteArray(plain)));
        c.init(Cipher.DECRYPT_MODE, k);
        assertArrayEquals(toByteArray(plain), c.doFinal(toByteArray(cipher)));
    }

    /** RFC 4269 appendix B. */
    @Test
    public void seedKnownAnswers() throws Exception {
        assertEcb("SEED", "00000000000000000000000000000000",
                "000102030405060708090A0B0C0D0E0F", "5EBAC6E0054E166819AFF1CC6D346CDB");
        assertEcb("SEED", "000102030405060708090A0B0C0D0E0F",
                "00000000000000000000000000000000", "C11F22F20140505084483597E4370F43");
        assertEcb("SEED", "474DA89790E8FC0FA975B51126B95202",
                "83A2F8A288641FB9A4E9A5CC2F131C7D", "EE54D13EBCAE706D226BC3142CD40D4A");
        assertEcb("SEED", "28DBC3BC49FFD87DCFA509B11D422BE7",
                "B41E6BE2EBA84A148E2EED84593C5EC7", "9B9B7BFCD1813CB95D0B3618F40F5122");
    }

    /** The classic FIPS 46 worked example and a NIST SP 800-17 variable-plaintext entry. */
    @Test
    public void desKnownAnswers() throws Exception {
        assertEcb("DES", "133457799BBCDFF1", "0123456789ABCDEF", "85E813540F0AB405");
        assertEcb("DES", "0101010101010101", "8000000000000000", "95F8A5E5DD31D900");
    }

    /** Each mode with PKCS5 padding, over lengths that end inside a block and on its edge. */
    @Test
    public void seedModesRoundTrip() throws Exception {
        SecretKeySpec key = new SecretKeySpec(toByteArray("474DA89790E8FC0FA975B51126B95202"), "SEED");
        for (String mode : new String[] {"CBC", "CFB", "CFB8", "OFB", "PCBC"}) {
            for (int len : new int[] {0, 5, 16, 37}) {
                byte[] plain = new byte[len];
                // Bytes i*7+1 give 1, 8, 15, ..., so the data is not uniform and a misplaced
                // output byte shows up.
                for (int i = 0; i < len; i++) plain[i] = (byte) (i * 7 + 1);
                Cipher c = Cipher.getInstance("SEED/" + mode + "/PKCS5Padding", "JeTS");
                // No IV is given, so the cipher picks one; getIV reads it back for decryption.
                c.init(Cipher.ENCRYPT_MODE, key);
                byte[] enc = c.doFinal(plain);
                // PKCS5 always adds 1 to 16 bytes: lengths 0 and 5 give 16, 16 gives 32 (a full
                // pad block), and 37 gives 48.
                assertEquals(mode, (len / 16 + 1) * 16, enc.length);
                c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(c.getIV()));
                // Fed in two parts, so data held back between update and doFinal is covered.
                byte[] first = c.update(enc, 0, 7);
                byte[] rest = c.doFinal(enc, 7, enc.length - 7);
                // The two outputs joined in order must equal the plaintext, however the cipher
                // split them between update and doFinal.
                byte[] dec = new byte[first.length + rest.length];
                System.arraycopy(first, 0, dec, 0, first.length);
                System.arraycopy(rest, 0, dec, first.length, rest.length);
                assertArrayEquals(mode + " " + len, plain, dec);
            }
        }
    }

    /** DES in each mode gives the same bytes as the JDK's own DES. */
    @Test
    public void desModesMatchJdk() throws Exception {
        SecretKeySpec key = new SecretKeySpec(toByteArray("133457799BBCDFF1"), "DES");
        IvParameterSpec iv = new IvParameterSpec(toByteArray("1234567890ABCDEF"));
        // 32 ASCII bytes are whole 8-byte DES blocks, so PKCS5 adds one full block and each mode
        // gives 40 bytes.
        byte[] plain = "Now is the time for all good men".getBytes("US-ASCII");
        for (String mode : new String[] {"CBC", "CFB", "CFB8", "OFB", "PCBC"}) {
            String t = "DES/" + mode + "/PKCS5Padding";
            Cipher ours = Cipher.getInstance(t, "JeTS");
            // SunJCE is the reference: with the same key and IV, each mode must give the JDK's
            // exact bytes.
            Cipher jdk = Cipher.getInstance(t, "SunJCE");
            ours.init(Cipher.ENCRYPT_MODE, key, iv);
            jdk.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] enc = ours.doFinal(plain);
            assertArrayEquals(t, jdk.doFinal(plain), enc);
            ours.init(Cipher.DECRYPT_MODE, key, iv);
            assertArrayEquals(t, plain, ours.doFinal(enc));
        }
    }

    @Test
    public void refusals() throws Exception {
        Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", "JeTS");
        try {
            // SEED takes a 16-byte key, so 8 bytes must fail at init.
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[8], "SEED"));
            fail("8-byte SEED key accepted");
        } catch (InvalidKeyException expected) {
        }
        try {
            // DES takes an 8-byte key, so 16 bytes must be refused at init.
            Cipher.getInstance("DES/ECB/PKCS5Padding", "JeTS")
                    .init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "DES"));
            fail("16-byte DES key accepted");
        } catch (InvalidKeyException expected) {
        }
        SecretKeySpec key = new SecretKeySpec(new byte[16], "SEED");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        // A block whose last byte is 0x11 decrypts to no valid PKCS5 pad.
        byte[] bad = new byte[16];
        // 0x11 is 17, more than the 16-byte block, so no pad length can match it.
        Arrays.fill(bad, (byte) 0x11);
        Cipher raw = Cipher.getInstance("SEED/CBC/NoPadding", "JeTS");
        // Encrypting without padding under the same zero key and IV gives a block that CBC
        // decryption turns back into the sixteen 0x11 bytes.
        raw.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] enc = raw.doFinal(bad);
        c.init(Cipher.DECRYPT_MODE, key, iv);
        try {
            // Bad padding is expected to surface as IllegalBlockSizeException.
            c.doFinal(enc);
            fail("bad padding accepted");
        } catch (IllegalBlockSizeException expected) {
        }
        // Without padding, a length that is not whole blocks is refused.
        raw.init(Cipher.ENCRYPT_MODE, key, iv);
        try {
            // 15 bytes is one short of a SEED block.
            raw.doFinal(new byte[15]);
            fail("partial block accepted");
        } catch (IllegalBlockSizeException expected) {
        }
    }

    /** getOutputSize covers the pad block, and a new init drops bytes held back from before. */
    @Test
    public void outputSizeAndReinit() throws Exception {
        SecretKeySpec key = new SecretKeySpec(new byte[16], "SEED");
        Cipher c = Cipher.getInstance("SEED/ECB/PKCS5Padding", "JeTS");
        c.init(Cipher.ENCRYPT_MODE, key);
        // For 16 input bytes the size must be 32: the data block plus a full pad block.
        byte[] out = new byte[c.getOutputSize(16)];
        assertEquals(32, c.doFinal(new byte[16], 0, 16, out));
        // These 5 bytes, under one block, stay buffered with no output. The next init must drop
        // them, or doFinal would encrypt 21 bytes and differ from out, which ECB reproduces
        // exactly for the same key and input.
        c.update(new byte[5]);
        c.init(Cipher.ENCRYPT_MODE, key);
        assertArrayEquals(out, c.doFinal(new byte[16]));
    }
}
