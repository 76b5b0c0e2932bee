package belnenia.crypto.provider.cipher;

import javax.crypto.IllegalBlockSizeException;

/**
 * BlockCipher가 마지막 블록에 적용하는 패딩.
 */
public interface Padding {

    /**
     * in[off + len]부터 블록의 끝까지 패딩을 채운다. 길이가 블록의 배수이면 블록 하나를 더 채운다.
     */
    void pad(byte[] in, int off, int len);

    /**
     * 복호화된 in[off..off + len)의 패딩을 확인하고, 패딩을 뺀 길이를 돌려준다.
     *
     * @throws IllegalBlockSizeException 패딩이 올바르지 않을 경우
     */
    int unpad(byte[] in, int off, int len) throws IllegalBlockSizeException;

    String getName();
}
