package belnenia.crypto.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JeTSTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingsFileChangesAnswers() throws Exception {
        JeTS.installProvider("");
        assertEquals("", JeTS.getCRLCacheDir());
        assertEquals("0", JeTS.getCRLOverlapTime());
        assertEquals(0, JeTS.getLdapTimeOut());
        assertFalse(JeTS.isApprovedMode());
        assertEquals(PKIConstants.SERVER_TYPE, JeTS.getType());

        File props = folder.newFile("belnenia3280.properties");
        FileOutputStream out = new FileOutputStream(props);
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
}
