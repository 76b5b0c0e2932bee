/*
 * Checks the PKCS#12 key generator's MAC key (ID 3) under SHA-1, SHA-256 and SHA-512. It keys a
 * plain HMAC with that key and compares the result with the JDK's HmacPBE, which derives its key
 * itself from the same password, salt and count.
 */
package belnenia.crypto.provider.pbe;

import static org.junit.Assert.assertArrayEquals;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.spec.PKCS12ParameterSpec;

public class PKCS12KeyGeneratorTest {

    /** The MAC key (ID 3) under each hash, 64- and 128-byte blocks, against the JDK's HmacPBE. */
    @Test
    public void macKeyMatchesTheJdksPkcs12Derivation() throws Exception {
        JeTS.installProvider("");
        char[] pwd = "pfx-pass".toCharArray();
        byte[] salt = "twenty bytes of salt".getBytes(), data = "authSafe".getBytes();
        // Each hash name is paired with its output size in bytes, which is used as the key length;
        // dropping the hyphen gives names such as HmacSHA256.
        String[][] cases = {{"SHA1", "20"}, {"SHA-256", "32"}, {"SHA-512", "64"}};
        for (String[] c : cases) {
            String name = c[0].replace("-", "");
            KeyGenerator kg = KeyGenerator.getInstance("PKCS#12", "JeTS");
            kg.init(new PKCS12ParameterSpec(3, pwd, salt, 1000, Integer.parseInt(c[1]), c[0], ""));
            Mac ours = Mac.getInstance("Hmac" + name);
            ours.init(new SecretKeySpec(kg.generateKey().getEncoded(), "Hmac" + name));
            Mac jdk = Mac.getInstance("HmacPBE" + name);
            jdk.init(SecretKeyFactory.getInstance("PBE").generateSecret(new PBEKeySpec(pwd)),
                    new PBEParameterSpec(salt, 1000));
            assertArrayEquals(name, jdk.doFinal(data), ours.doFinal(data));
        }
    }
}
