/*
 * Overwrites a secret byte array with zeros in place; a null array is ignored.
 */
package belnenia.pki.util;

import java.util.Arrays;

/**
 * 비밀 값을 메모리에서 지운다.
 */
public final class SecretObject {

	private SecretObject() {
	}

	public static void clear(byte[] secret) {
		if (secret != null) {
			Arrays.fill(secret, (byte) 0);
		}
	}
}
