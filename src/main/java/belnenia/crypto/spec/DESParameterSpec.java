/*
 * Carries S-box and P-box tables plus an 8-byte IV; only the IV is copied, the tables are stored
 * and handed back as the same arrays.
 */
package belnenia.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class DESParameterSpec implements AlgorithmParameterSpec {
    private byte[] iv;
    private byte[] sb;
    private byte[] pb;
    public DESParameterSpec(byte[] SBoxes, byte[] PBox, byte[] initVector) {
	sb = SBoxes;
	pb = PBox;
	iv = new byte[8];
	// Exactly 8 bytes are copied; a shorter array throws IndexOutOfBoundsException.
	System.arraycopy(initVector,0,iv,0,8);
    }
    public DESParameterSpec(byte[] SBoxes, byte[] PBox, byte[] initVector, int offset) {
	sb = SBoxes;
	pb = PBox;
	iv = new byte[8];
	// Also fails when fewer than 8 bytes remain after offset.
	System.arraycopy(initVector,offset,iv,0,8);
    }
    public byte[] getIV() {
	return iv == null? null:iv.clone();
    }
    public byte[] getSBoxes() {
	// Returns the stored array itself, so caller changes are visible here.
	return sb;
    }
    public byte[] getPBox() {
	return pb;
    }
}
