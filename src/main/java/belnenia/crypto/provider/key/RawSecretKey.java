package belnenia.crypto.provider.key;

import javax.crypto.SecretKey;

/**
 * 바이트 배열 그대로의(RAW) 비밀키.
 */
public class RawSecretKey implements SecretKey {
    private static final long serialVersionUID = 1L;

    private byte[] key;
    private String algorithm;

    /**
     * @param key       키 값, 복사되어 보관된다
     * @param algorithm 키 알고리즘 이름(예: "SEED", "DES")
     */
    public RawSecretKey(byte[] key, String algorithm) {
        this(key, 0, key.length, algorithm);
    }

    public RawSecretKey(byte[] key, int offset, int length, String algorithm) {
        this.key = new byte[length];
        System.arraycopy(key, offset, this.key, 0, length);
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return key.clone();
    }
}
