/*
 * Holds a 16-byte SEED key taken from a caller's array at an offset, keeping and returning copies
 * so the stored key cannot be changed from outside.
 */
package belnenia.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

public class SEEDKeySpec implements KeySpec {
	private byte[] k;

	public static final int SEED_KEY_LEN = 16;
	
	public SEEDKeySpec(byte[] key)
	throws InvalidKeyException
	{
		this(key, 0);
	}

	public SEEDKeySpec(byte[] key, int offset) throws InvalidKeyException {
		// Only bytes after offset count: a 20-byte array passes with offset 4 and fails with
		// offset 5; bytes beyond the first 16 are ignored.
		if (key.length - offset < SEED_KEY_LEN) {
			throw new InvalidKeyException("부적당한 크기입니다.");
		}
		k = new byte[SEED_KEY_LEN];
		System.arraycopy(key, offset, k, 0, SEED_KEY_LEN);
	}

	public byte[] getKey() {
	return k.clone();
	}

	public static boolean isParityAdjusted(byte[] key, int offset)
	throws InvalidKeyException
	{
		throw new RuntimeException("메소드가 아직 구현되지 않았습니다.");
	}
}
