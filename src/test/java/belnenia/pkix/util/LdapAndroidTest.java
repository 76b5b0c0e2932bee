/*
 * Under Robolectric, checks that installing the provider reports the Android type and that Ldap
 * fetches certificates from an in-memory directory. The directory server is shut down even when
 * the fetch fails.
 */
package belnenia.pkix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.PKIConstants;

/** Under Robolectric, Ldap hands over to LdapAndroid (UnboundID). */
@RunWith(RobolectricTestRunner.class)
public class LdapAndroidTest {

	@Test
	public void certificatesThroughLdapAndroid() throws Exception {
		JeTS.installProvider("");
		assertEquals(PKIConstants.ANDROID_TYPE, JeTS.getType());
		Directory dir = new Directory();
		try {
			Directory.assertCerts(Ldap.getCertFromLDAP(dir.url, Directory.USER));
		} finally {
			dir.server.shutDown(true);
		}
	}
}
