/*
 * Computes HMAC over a supplied MessageDigest. Init stores the key, hashing it first if it is
 * longer than one block. Reset loads the digest with the key XOR 0x36, padded to the block.
 * Updates go straight into that inner hash. DoFinal hashes the key XOR 0x5C followed by the inner
 * result, then resets so the same key serves the next message. The block size is 128 bytes for
 * SHA-384 and SHA-512 and 64 otherwise, and the MAC length equals the digest length.
 */
package belnenia.crypto.provider.mac;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;

import belnenia.crypto.provider.JeTS;

/**
 * HMAC over any MessageDigest; the inner pad is fed at init and at each reset, so updates extend
 * the inner hash directly.
 */
public class Hmac extends MacSpi {
    /**
     * Pad length in bytes for both pads; the constructor raises it to 128 only when the digest
     * reports SHA-384 or SHA-512.
     */
    private int blockSize = 64; 

    private MessageDigest messageDigest;
    /**
     * Holds at most blockSize bytes; a shorter key acts as zero-padded, because the pad loops fill
     * the tail with the bare pad byte.
     */
    private byte[] keyData;
    private String algorithm;
    private int digestLength; 

    public Hmac(MessageDigest mdAlgorithm) {
        if (JeTS.isApprovedMode())
          throw new RuntimeException("검증대상 동작모드입니다. Hmac/ "
                                     + mdAlgorithm.getAlgorithm()
                                     + " 알고리즘은 사용하실 수 없습니다.");
        messageDigest = mdAlgorithm;
        algorithm = messageDigest.getAlgorithm();
        digestLength = messageDigest.getDigestLength(); 
        if ("SHA-384".equals(algorithm) || "SHA-512".equals(algorithm))
            blockSize = 128;
        keyData = new byte[blockSize];
    }

    @Override
    public void engineInit(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException {
        if (keyData != null)
            messageDigest.reset();
        byte[] encoded = key.getEncoded();
        // A key longer than one block is replaced by its digest, e.g. a 100-byte key under SHA-256
        // becomes 32 bytes; a key of exactly blockSize bytes is used as is.
        if (encoded.length > blockSize)
            keyData = messageDigest.digest(encoded);
        else
            keyData = encoded.clone();
        // Loads the inner pad now so that the first update already extends the inner hash.
        engineReset();
    }

    @Override
    public void engineReset() {
        // The key stays: the digest starts again from the inner pad, ready for the next message.
        messageDigest.reset();
        byte[] pad = new byte[blockSize];
        for (int i = 0; i < keyData.length; i++)
            pad[i] = (byte) (0x36 ^ keyData[i]);
        for (int i = keyData.length; i < blockSize; i++)
            pad[i] = 0x36;
        messageDigest.update(pad);
    }

    @Override
    public void engineUpdate(byte b) {
        if (keyData == null)
            throw new IllegalStateException(algorithm + " 키가 설정되지 않았습니다.");
        messageDigest.update(b);
    }

    @Override
    public void engineUpdate(byte[] b, int off, int len) {
        if (keyData == null)
            throw new IllegalStateException(algorithm + " 키가 설정되지 않았습니다.");
        messageDigest.update(b, off, len);
    }

    @Override
    public byte[] engineDoFinal() {
        if (keyData == null)
            throw new IllegalStateException(algorithm + " 키가 설정되지 않았습니다.");
        // H1 covers inner pad plus message; digest() also resets the digest, so the outer hash
        // below starts from empty.
        byte[] H1 = messageDigest.digest();
        byte[] pad = new byte[blockSize];
        for (int i = 0; i < keyData.length; i++)
            pad[i] = (byte) (0x5C ^ keyData[i]);
        for (int i = keyData.length; i < blockSize; i++)
            pad[i] = 0x5C;
        messageDigest.update(pad);
        // Outer hash over outer pad then H1, e.g. 64 + 32 bytes for SHA-256.
        byte[] H2 = messageDigest.digest(H1);
        // Reloads the inner pad so the next message under the same key can be fed without calling
        // init again.
        engineReset();
        return H2;
    }

    @Override
    public int engineGetMacLength() {
        return digestLength;
    }
}
