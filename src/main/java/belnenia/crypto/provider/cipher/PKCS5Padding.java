/*
 * Adds and checks PKCS#5 padding for a block size fixed at construction.
 */
package belnenia.crypto.provider.cipher;

import javax.crypto.IllegalBlockSizeException;

/**
 * PKCS#5 패딩: 모자란 바이트 수 n(1..블록 크기)을 값으로 하는 바이트 n개를 덧붙인다.
 */
public class PKCS5Padding implements Padding {
    private int blockSize;

    public PKCS5Padding(int blockSize) {
        this.blockSize = blockSize;
    }

    public void pad(byte[] in, int off, int len) {
        // With blockSize 8, len 13 gives n = 3, so three bytes of 3 are added, and len 16 gives a
        // full block of 8s. The array needs room for n more bytes.
        int n = blockSize - len % blockSize;
        for (int i = 0; i < n; i++) {
            in[off + len + i] = (byte) n;
        }
    }

    public int unpad(byte[] in, int off, int len) throws IllegalBlockSizeException {
        // Empty input gives n = 0, which fails the check.
        int n = len > 0 ? in[off + len - 1] & 0xff : 0;
        boolean ok = n >= 1 && n <= blockSize && n <= len;
        // For example, a block ending 03 03 03 returns len - 3.
        for (int i = 1; ok && i <= n; i++) {
            ok = (in[off + len - i] & 0xff) == n;
        }
        if (!ok) {
            throw new IllegalBlockSizeException("패딩이 올바르지 않습니다.");
        }
        return len - n;
    }

    public String getName() {
        return "PKCS5Padding";
    }
}
