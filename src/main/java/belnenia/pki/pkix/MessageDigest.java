package belnenia.pki.pkix;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * JeTS 제공자의 메시지 다이제스트를 쓰는 해시 함수.
 */
public class MessageDigest {
    private java.security.MessageDigest md;

    /**
     * @param algorithm 다이제스트 알고리즘 이름(예: "SHA1", "HAS160")
     */
    public MessageDigest(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        md = java.security.MessageDigest.getInstance(algorithm, "JeTS");
    }

    public byte[] digest(byte[] input) {
        return md.digest(input);
    }
}
