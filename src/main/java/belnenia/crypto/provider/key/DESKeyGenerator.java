package belnenia.crypto.provider.key;

/**
 * DES 키 처리.
 */
public class DESKeyGenerator {

    /**
     * key[offset..offset + 8)의 각 바이트의 최하위 비트를 홀수 패리티가 되도록 맞춘다.
     */
    public static void setParity(byte[] key, int offset) {
        for (int i = offset; i < offset + 8; i++) {
            int high = key[i] & 0xfe;
            key[i] = (byte) (high | ((Integer.bitCount(high) & 1) ^ 1));
        }
    }
}
