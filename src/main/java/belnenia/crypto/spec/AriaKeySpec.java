/*
 * Holds an Aria key of 16, 24 or 32 bytes, rejecting any other length, and keeps its own copy so
 * later edits to the caller's array do not reach it.
 */
package belnenia.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

public class AriaKeySpec implements KeySpec {
	
	public static final int Aria128_KEY_LEN = 16;
	public static final int Aria192_KEY_LEN = 24;
	public static final int Aria256_KEY_LEN	= 32;
	
    private byte[] k;

    public AriaKeySpec(byte[] key)
    throws InvalidKeyException {
		// A 20-byte key fails with InvalidKeyException; a null key throws NullPointerException
		// here instead.
		if (key.length != Aria128_KEY_LEN &&
			key.length != Aria192_KEY_LEN &&
			key.length != Aria256_KEY_LEN) {
			throw new InvalidKeyException("부적당한 크기입니다 : "+key.length);
		}
		k = key.clone();
    }
    
    public byte[] getKey() {
	// Each call hands out a fresh copy, so callers cannot alter the stored key.
	return k.clone();
    }
    
    public static boolean isParityAdjusted(byte[] key, int offset)
    throws InvalidKeyException
    {
    	throw new RuntimeException("메소드가 아직 구현되지 않았습니다.");
    }
}
