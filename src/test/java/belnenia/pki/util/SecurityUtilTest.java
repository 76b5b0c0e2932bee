/*
 * Checks that checkPwd rejects passwords shorter than eight characters or missing a letter or a
 * digit, and accepts eight characters with both.
 */
package belnenia.pki.util;

import static org.junit.Assert.fail;

import org.junit.Test;

import belnenia.pki.exception.CertPasswordFormatException;

public class SecurityUtilTest {

	@Test
	public void passwordRuleNeedsEightCharactersWithLetterAndDigit() throws Exception {
		for (String bad : new String[] { "abc1234", "abcdefgh", "12345678" }) {
			try {
				SecurityUtil.checkPwd(bad);
				fail(bad);
			}
			catch (CertPasswordFormatException expected) {
			}
		}
		SecurityUtil.checkPwd("abcd1234");
	}
}
