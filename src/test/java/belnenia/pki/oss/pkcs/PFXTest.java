package belnenia.pki.oss.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.test.TestData;

/** J21: PKCS#12 export and import of the TestData sign key and certificate. */
public class PFXTest {
    static final byte[] KEY = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_PRIVKEY);
    static final byte[] CERT = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
    static final char[] KEY_PWD = TestData.BELNENIA_TEST_2013_SIGN_PWD.toCharArray();
    static final char[] PWD = "pfx-pass".toCharArray();
    static final String ID = PFX.KEYUSAGE_SIGNATURE;

    @BeforeClass
    public static void install() throws Exception {
        JeTS.installProvider("");
    }

    static byte[] export() throws Exception {
        PFX pfx = new PFX();
        pfx.add(ID, CERT, KEY, KEY_PWD, PWD);
        pfx.make(AlgorithmIdentifier.pbeWithSHAAnd3_KeyTripleDES_CBC, PWD);
        return pfx.encode();
    }

    static PrivateKey key(PFX pfx, char[] pwd) throws Exception {
        return new EncPrivateKeyInfo(pfx.getEncPrivateKey(ID)).decrypt(pwd);
    }

    @Test
    public void exportAndImportKeepKeyAndCertificate() throws Exception {
        PFX back = new PFX(new ByteArrayInputStream(export()));
        back.verifyMac(PWD);
        back.load(PWD);
        assertEquals(1, back.getCertSize());
        assertArrayEquals(CERT, back.getCert(ID));
        assertArrayEquals(new EncPrivateKeyInfo(KEY).decrypt(KEY_PWD).getEncoded(),
                key(back, PWD).getEncoded());
        back.verifyKeyPair(PWD);
    }
}
