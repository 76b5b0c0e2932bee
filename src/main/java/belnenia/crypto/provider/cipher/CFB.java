package belnenia.crypto.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.IllegalBlockSizeException;

import belnenia.pki.util.BlockUtil;

/**
 * CFB(extends from RawCipher). OFB는 이 클래스를 확장하며 되먹임 값만 다르다.
 */
class CFB extends RawCipher {
    /**
     * The inner cipher only ever encrypts the shift register; its output is the key stream. Each
     * step uses feedback bytes of it and shifts that many bytes into the register.
     */
    private RawCipher cipher;
    private int blockSize;
    /** 이 클래스가 처리하는 모드 코드: 4 CFB, 3 OFB. */
    private int modeCode;
    // 한 단계에서 처리하는 바이트 수
    private int feedback;
    private byte[] register;
    private byte[] stream;
    // 암호화/복호화 과정에서 사용된 초기화 벡터
    private byte[] iv;

    public CFB(RawCipher cipher) {
        this(cipher, 4);
    }

    CFB(RawCipher cipher, int modeCode) {
        this.cipher = cipher;
        this.modeCode = modeCode;
        blockSize = cipher.getBlockSize();
        register = new byte[blockSize];
        stream = new byte[blockSize];
    }

    public boolean setMode(int mode, int feedbackBits) {
        if (mode == modeCode || mode == 1) {
            this.mode = mode;
            // "CFB0" passes BlockCipher's multiple-of-8 check; it means a whole block, like "CFB".
            feedback = feedbackBits > 0 ? feedbackBits : blockSize;
            cipher.setMode(1, 0);
            return true;
        }
        this.mode = 0;
        return cipher.setMode(mode, feedbackBits);
    }

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                           SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        cipher.engineInit(opmode, key, params, random);
        if (mode == modeCode) {
            iv = RawCipher.getIV(opmode, params, random, blockSize);
            BlockUtil.copy(iv, 0, register, 0, blockSize);
        } else {
            iv = null;
        }
    }

    public int getBlockSize() {
        return blockSize;
    }

    public byte[] engineGetIV() {
        if (mode == modeCode) {
            return iv;
        }
        return cipher.engineGetIV();
    }

    public String getName() {
        String name = cipher.getName();
        if (mode == modeCode) {
            return name + (modeCode == 4 ? " CFB 모드" : " OFB 모드");
        }
        return name;
    }

    public void encrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff)
            throws IllegalBlockSizeException {
        if (mode == modeCode) {
            crypt(in, inOff, inLen, out, outOff, false);
        } else {
            cipher.encrypt(in, inOff, inLen, out, outOff);
        }
    }

    public void decrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff)
            throws IllegalBlockSizeException {
        if (mode == modeCode) {
            crypt(in, inOff, inLen, out, outOff, true);
        } else {
            cipher.decrypt(in, inOff, inLen, out, outOff);
        }
    }

    private void crypt(byte[] in, int inOff, int inLen, byte[] out, int outOff,
                       boolean decrypting) throws IllegalBlockSizeException {
        for (int i = 0; i < inLen; i += feedback) {
            int n = Math.min(feedback, inLen - i);
            cipher.encrypt(register, 0, blockSize, stream, 0);
            BlockUtil.copy(register, n, register, 0, blockSize - n);
            // CFB feeds back the ciphertext, OFB the key stream. When decrypting, the ciphertext
            // is saved before out is written, so in and out may be the same array.
            if (modeCode == 3) {
                BlockUtil.copy(stream, 0, register, blockSize - n, n);
            } else if (decrypting) {
                BlockUtil.copy(in, inOff + i, register, blockSize - n, n);
            }
            BlockUtil.xor(in, inOff + i, stream, 0, out, outOff + i, n);
            if (modeCode == 4 && !decrypting) {
                BlockUtil.copy(out, outOff + i, register, blockSize - n, n);
            }
        }
    }
}
