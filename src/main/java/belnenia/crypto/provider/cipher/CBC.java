/*
 * Adds cipher block chaining on top of another RawCipher. Before encryption each block is XORed
 * with the previous ciphertext block, or with the IV for the first block; after decryption the
 * same XOR undoes it. setMode decides whether this layer chains (mode 2), passes blocks straight
 * through as ECB (mode 1), or hands other modes to the inner cipher. engineInit then loads the IV
 * into chain only when chaining is on.
 */
package belnenia.crypto.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.IllegalBlockSizeException;

import belnenia.pki.util.BlockUtil;

/**
 * CBC(extends from RawCipher)
 */
class CBC extends RawCipher {
    private RawCipher cipher;
    private int blockSize;

    // 이전의 암호화 결과
    private byte[] chain;

    // 임시값 저장용 버퍼
    private byte[] temp;

    // 암호화/복호화 과정에서 사용된 초기화 벡터
    private byte[] iv;

    public CBC(RawCipher cipher) {
        this.cipher = cipher;
        blockSize = cipher.getBlockSize();
        chain = new byte[blockSize];
        temp = new byte[blockSize];
    }

    // 2: CBC, 1: ECB, 그 외의 모드는 내부 암호기에 위임한다.
    public boolean setMode(int mode, int feedbackBits) {
        // Both CBC and ECB set the inner cipher to plain ECB, since this layer supplies any
        // chaining itself.
        if (mode == 2 || mode == 1) {
            this.mode = mode;
            cipher.setMode(1, 0);
            return true;
        }

        // Mode 0 makes this layer pass everything through, and the inner cipher's answer tells the
        // caller whether the mode was accepted.
        this.mode = 0;
        return cipher.setMode(mode, feedbackBits);
    }

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                           SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        cipher.engineInit(opmode, key, params, random);
        if (mode == 2) {
            iv = RawCipher.getIV(opmode, params, random, blockSize);
            // The IV is copied into chain so chain can change while iv keeps its starting value
            // for engineGetIV.
            BlockUtil.copy(iv, 0, chain, 0, blockSize);
        } else {
            iv = null;
        }
    }

    public int getBlockSize() {
        return blockSize;
    }

    public byte[] engineGetIV() {
        if (mode == 2) {
            return iv;
        }
        return cipher.engineGetIV();
    }

    public String getName() {
        String name = cipher.getName();
        if (mode == 2) {
            return name + " CBC 모드";
        }
        return name;
    }

    public void encrypt(byte[] in, int inOff, int inLen,
                        byte[] out, int outOff)
            throws IllegalBlockSizeException {
        if (mode == 2) {
            // The XOR goes into temp, so the caller's input is not changed, and the resulting
            // ciphertext becomes the next chain value.
            BlockUtil.xor(in, inOff, chain, 0, temp, 0, inLen);
            cipher.encrypt(temp, 0, inLen, out, outOff);
            BlockUtil.copy(out, outOff, chain, 0, inLen);
        } else {
            cipher.encrypt(in, inOff, inLen, out, outOff);
        }
    }

    public void decrypt(byte[] in, int inOff, int inLen,
                        byte[] out, int outOff)
            throws IllegalBlockSizeException {
        if (mode == 2) {
            cipher.decrypt(in, inOff, inLen, temp, 0);
            BlockUtil.xor(temp, 0, chain, 0, temp, 0, inLen);
            // The ciphertext is saved into chain before the plaintext is written out, so
            // decryption still chains correctly when in and out are the same array.
            BlockUtil.copy(in, inOff, chain, 0, inLen);
            BlockUtil.copy(temp, 0, out, outOff, inLen);
        } else {
            cipher.decrypt(in, inOff, inLen, out, outOff);
        }
    }

}
