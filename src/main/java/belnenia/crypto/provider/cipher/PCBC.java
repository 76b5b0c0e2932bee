package belnenia.crypto.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.IllegalBlockSizeException;

import belnenia.pki.util.BlockUtil;

/**
 * PCBC(extends from CBC): C(i) = E(P(i) ^ P(i-1) ^ C(i-1)), C(0) = IV, P(0) = 0. 이는 CBC에
 * P(i) ^ P(i-1)을 넣은 것과 같으므로, CBC의 연쇄에 이전 평문 블록만 더한다.
 */
class PCBC extends CBC {
    private RawCipher cipher;
    // PCBC로 동작하는지의 여부; 아니면 CBC 그대로 위임한다.
    private boolean pcbc;
    // 이전 평문 블록
    private byte[] previous;
    // 임시값 저장용 버퍼
    private byte[] temp;

    public PCBC(RawCipher cipher) {
        super(cipher);
        this.cipher = cipher;
        previous = new byte[cipher.getBlockSize()];
        temp = new byte[cipher.getBlockSize()];
    }

    // 5: PCBC, 그 외의 모드는 CBC에 맡긴다.
    public boolean setMode(int mode, int feedbackBits) {
        pcbc = mode == 5;
        return super.setMode(pcbc ? 2 : mode, feedbackBits);
    }

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                           SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        super.engineInit(opmode, key, params, random);
        BlockUtil.fillZeros(previous);
    }

    public String getName() {
        if (pcbc) {
            return cipher.getName() + " PCBC 모드";
        }
        return super.getName();
    }

    public void encrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff)
            throws IllegalBlockSizeException {
        if (pcbc) {
            BlockUtil.xor(in, inOff, previous, 0, temp, 0, inLen);
            // The plaintext is kept before out is written, so in and out may be the same array.
            BlockUtil.copy(in, inOff, previous, 0, inLen);
            super.encrypt(temp, 0, inLen, out, outOff);
        } else {
            super.encrypt(in, inOff, inLen, out, outOff);
        }
    }

    public void decrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff)
            throws IllegalBlockSizeException {
        if (pcbc) {
            super.decrypt(in, inOff, inLen, temp, 0);
            BlockUtil.xor(temp, 0, previous, 0, previous, 0, inLen);
            BlockUtil.copy(previous, 0, out, outOff, inLen);
        } else {
            super.decrypt(in, inOff, inLen, out, outOff);
        }
    }
}
