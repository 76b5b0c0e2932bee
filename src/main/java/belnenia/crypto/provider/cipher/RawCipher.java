package belnenia.crypto.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

/**
 * BlockCipher가 구동하는 블록 단위 암호기. 블록 암호 자체(ECB)와 그것을 감싸는 운용 모드(CBC, CFB,
 * OFB, PCBC)가 이 형태를 가진다. encrypt/decrypt는 한 번에 한 블록을 처리한다.
 */
public abstract class RawCipher {
    /**
     * 모드 코드: 1 ECB, 2 CBC, 3 OFB, 4 CFB, 5 PCBC. 모드 클래스에서 0은 내부 암호기가 모드를 맡는다는 뜻이다.
     */
    int mode;

    /**
     * 모드를 설정한다. 블록 암호 자체는 ECB만 처리하므로 그 외의 모드에는 false를 돌려주고, 그러면
     * BlockCipher가 모드 클래스로 감싼다.
     *
     * @param mode         모드 코드
     * @param feedbackBits 피드백 크기(바이트), 없으면 -1
     * @return 이 암호기가 모드를 처리하면 true
     */
    public boolean setMode(int mode, int feedbackBits) {
        this.mode = mode;
        return mode == 1;
    }

    public abstract void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                                    SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException;

    public abstract int getBlockSize();

    /**
     * @return 초기화 벡터, 블록 암호 자체에는 없으므로 null
     */
    public byte[] engineGetIV() {
        return null;
    }

    public abstract String getName();

    public abstract void encrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff)
            throws IllegalBlockSizeException;

    public abstract void decrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff)
            throws IllegalBlockSizeException;

    /**
     * 키의 인코딩 값을 꺼내며 길이를 확인한다.
     */
    static byte[] keyBytes(Key key, int length) throws InvalidKeyException {
        byte[] k = key == null ? null : key.getEncoded();
        if (k == null || k.length != length) {
            throw new InvalidKeyException("부적당한 키 크기입니다 : "
                    + (k == null ? 0 : k.length) + " (" + length + " 바이트여야 합니다)");
        }
        return k;
    }

    /**
     * 모드가 사용할 초기화 벡터를 구한다. IvParameterSpec이 주어지면 그 값을, 없으면 암호화할 때에
     * 한해 난수로 새로 만든다.
     *
     * @param opmode    암호화 모드
     * @param params    IvParameterSpec 또는 null
     * @param random    난수발생기, null이면 새로 만든다
     * @param blockSize 블록 크기
     * @return 초기화 벡터
     * @throws InvalidAlgorithmParameterException 초기화 벡터가 없거나 길이가 블록 크기와 다를 경우
     */
    static byte[] getIV(int opmode, AlgorithmParameterSpec params, SecureRandom random,
                        int blockSize) throws InvalidAlgorithmParameterException {
        if (params instanceof IvParameterSpec) {
            byte[] iv = ((IvParameterSpec) params).getIV();
            if (iv.length != blockSize) {
                throw new InvalidAlgorithmParameterException("초기화 벡터의 길이는 "
                        + blockSize + " 바이트여야 합니다.");
            }
            return iv;
        }
        if (params != null) {
            throw new InvalidAlgorithmParameterException("IvParameterSpec이 필요합니다.");
        }
        if (opmode == Cipher.DECRYPT_MODE) {
            throw new InvalidAlgorithmParameterException("복호화에는 초기화 벡터가 필요합니다.");
        }
        byte[] iv = new byte[blockSize];
        (random != null ? random : new SecureRandom()).nextBytes(iv);
        return iv;
    }
}
