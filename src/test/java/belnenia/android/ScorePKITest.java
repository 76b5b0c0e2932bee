package belnenia.android;

import static belnenia.crypto.provider.PKIConstants.*;
import static org.junit.Assert.*;

import org.junit.Test;

import belnenia.crypto.provider.JeTS;

/** Outside Android (no android.os.Build on the class path) ScorePKI refuses to load. */
public class ScorePKITest {

	@Test
	public void refusesOutsideAndroid() throws Exception {
		assertEquals(SERVER_TYPE, JeTS.getType());
		try {
			ScorePKI.loadCerts(NPKI, USER, STORAGE_SD, "sdcard");
			fail("loaded outside Android");
		} catch (RuntimeException expected) {
			assertEquals("ScorePKI 안드로이드 버전을 사용하시기 바랍니다", expected.getMessage());
		}
	}
}
