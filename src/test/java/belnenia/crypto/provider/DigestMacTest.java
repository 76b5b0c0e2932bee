/*
 * Checks the JeTS HAS-160 digest and SHA-1 HMAC against published answers, both through JCA
 * lookups by provider name and by driving the Hmac SPI directly. Each test reuses one engine
 * across several vectors, so it also checks that digest() and doFinal() leave the engine ready for
 * the next message.
 */
package belnenia.crypto.provider;

import static org.junit.Assert.assertArrayEquals;
import static belnenia.pki.util.JetsUtil.toByteArray;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.mac.Hmac;

public class DigestMacTest {

    @BeforeClass
    public static void install() throws Exception {
        // Registers the provider once for the class; every getInstance below names "JeTS" and
        // needs this to have run first.
        JeTS.installProvider("");
    }


    private static byte[] repeat(int value, int n) {
        byte[] b = new byte[n];
        java.util.Arrays.fill(b, (byte) value);
        return b;
    }

    /** The published HAS-160 test vectors, including one that spans many blocks. */
    @Test
    public void has160Vectors() throws Exception {
        MessageDigest md = MessageDigest.getInstance("HAS160", "JeTS");
        assertArrayEquals(toByteArray("307964ef34151d37c8047adec7ab50f4ff89762d"), md.digest(new byte[0]));
        assertArrayEquals(toByteArray("975e810488cf2a3d49838478124afce4b1c78804"), md.digest("abc".getBytes()));
        assertArrayEquals(toByteArray("2338dbc8638d31225f73086246ba529f96710bc6"),
                md.digest("message digest".getBytes()));
        // One million 'a', fed in uneven pieces so the partial-buffer paths are taken.
        byte[] a = repeat('a', 1000);
        // 1000 rounds of 333 + 667 bytes give 1,000,000 bytes; neither piece is a multiple of the
        // 64-byte block, so pieces end mid-block.
        for (int i = 0; i < 1000; i++) {
            md.update(a, 0, 333);
            md.update(a, 333, 667);
        }
        assertArrayEquals(toByteArray("d6ad6f0608b878da9b87999c2525cc84f4c9f18d"), md.digest());
    }

    /** RFC 2202 cases 1, 2 and 6 (a key longer than a block is hashed first). */
    @Test
    public void hmacSha1Rfc2202() throws Exception {
        Mac mac = Mac.getInstance("HMAC/SHA1", "JeTS");
        byte[] hiThere = toByteArray("b617318655057264e28bc0b6fb378c8ef146be00");
        mac.init(new SecretKeySpec(repeat(0x0b, 20), "HMAC"));
        assertArrayEquals(hiThere, mac.doFinal("Hi There".getBytes()));
        // The key stays for the next message, after doFinal and after reset.
        mac.update("other".getBytes());
        // reset drops the buffered "other", so the doFinal below covers "Hi There" alone under the
        // same key.
        mac.reset();
        assertArrayEquals(hiThere, mac.doFinal("Hi There".getBytes()));
        Hmac spi = new Hmac(MessageDigest.getInstance("SHA1", "JeTS"));
        spi.engineInit(new SecretKeySpec(repeat(0x0b, 20), "HMAC"), null);
        // Finishing an empty message straight after init must leave the key and a clean state for
        // the message that follows.
        spi.engineDoFinal();
        spi.engineUpdate("Hi There".getBytes(), 0, 8);
        assertArrayEquals(hiThere, spi.engineDoFinal());
        mac.init(new SecretKeySpec("Jefe".getBytes(), "HMAC"));
        assertArrayEquals(toByteArray("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"),
                mac.doFinal("what do ya want for nothing?".getBytes()));
        // 80 bytes exceed SHA-1's 64-byte block, so HMAC hashes the key down to 20 bytes before
        // use.
        mac.init(new SecretKeySpec(repeat(0xaa, 80), "HMAC"));
        assertArrayEquals(toByteArray("aa4ae5e15272d00e95705637ce8a3b55ed402112"),
                mac.doFinal("Test Using Larger Than Block-Size Key - Hash Key First".getBytes()));
    }
}
