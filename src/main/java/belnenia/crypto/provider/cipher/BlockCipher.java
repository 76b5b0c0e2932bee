/*
 * Implements the JCE CipherSpi contract on top of a RawCipher that transforms single blocks,
 * adding chaining modes, PKCS5 padding and buffering of partial input. engineSetMode may replace
 * the wrapped cipher with a CBC, CFB, OFB or PCBC wrapper, engineSetPadding picks the padding, and
 * engineInit sets the direction and clears the buffer. Every update and final call goes through
 * updateInternal, which asks outBufferSize how many bytes to process now, feeds whole blocks to
 * cryptInternal and keeps the rest in buffer.
 */
package belnenia.crypto.provider.cipher;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import belnenia.pki.util.BlockUtil;

/**
 * 블록 단위로 암호화를 수행하는 추상 클래스이다.
 */
public abstract class BlockCipher extends CipherSpi {

    private RawCipher cipher;
    private int blockSize;
    int opMode;
    /**
     * Holds input not yet processed, at most one block; buffered counts its valid bytes from index
     * 0.
     */
    byte[] buffer;
    /**
     * Null means NoPadding, which requires the total input on the final call to be a whole number
     * of blocks.
     */
    Padding padding;
    int buffered;

    protected BlockCipher(RawCipher cipher) {
        this.cipher = cipher;
        this.blockSize = this.cipher.getBlockSize();
        buffer = new byte[this.blockSize];
    }

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                           SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        opMode = opmode;
        // Bytes held back from an earlier operation are dropped.
        buffered = 0;
        cipher.engineInit(opmode, key, params, random);
    }

    /**
     * Same as the four-argument form with null parameters; an InvalidAlgorithmParameterException
     * from the wrapped cipher is discarded.
     */
    public void engineInit(int opmode, Key key, SecureRandom random)
            throws InvalidKeyException {
        opMode = opmode;
        buffered = 0;
        try {
            cipher.engineInit(opmode, key, null, random);
        } catch (InvalidAlgorithmParameterException e) {
            ;
        }
    }

    public void engineInit(int opmode, Key key, AlgorithmParameters params,
                           SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
    }

    public AlgorithmParameters engineGetParameters() {
        return null;
    }

    public void engineSetPadding(String padding)
            throws NoSuchPaddingException {
        if (padding.equalsIgnoreCase("PKCS5Padding")) {
            this.padding = new PKCS5Padding(blockSize);
        } else if (padding.equalsIgnoreCase("NoPadding")) {
            this.padding = null;
        } else {
            throw new NoSuchPaddingException("패딩 " +
                    padding + "이 구현되지 않았습니다.");
        }
    }

    /**
     * 암호화 모드를 설정한다. 암호화 모드 형식은 '<mode name>' 또는 '<mode name><feedback length in bits>'
     * 이다. 예를 들어, 'CBC', 'CFB', 'CFB8' 등으로 사용할 수 있다.
     *
     * @param mode 암호화 모드
     * @throws NoSuchAlgorithmException
     */
    public void engineSetMode(String mode)
            throws NoSuchAlgorithmException {
        // Stays -1 when the mode string has no digits; otherwise holds the feedback size, first in
        // bits and then in bytes.
        int feedbackBits = -1;

        mode = mode.toUpperCase();
        int length = mode.length();
        int i = 0;
        // Finds where a trailing number starts: in CFB8 the digits begin at index 3, so the name
        // becomes CFB and the feedback is 8 bits.
        for (; i < length; i++) {
            char c = mode.charAt(i);
            if (c >= '0' && c <= '9') break;
        }
        if (i < length) {
            feedbackBits = Integer.decode(mode.substring(i, length)).intValue();
            mode = mode.substring(0, i);
            // With an 8-byte block, CFB8 passes since 8 is at most 64 and a multiple of 8, and
            // becomes 1 byte; CFB12 fails the multiple-of-8 test.
            if (feedbackBits > this.blockSize * 8 || feedbackBits % 8 != 0) {
                throw new NoSuchAlgorithmException("피드백 값이 유효하지 않습니다. " +
                        "8의 배수이거나 블럭 크기 이하가 되어야 합니다.");
            } else {
                feedbackBits /= 8;
            }
        }

        // Each chaining mode first asks the current cipher to take the mode itself; only if
        // setMode returns false is it wrapped in the matching mode class and the mode set on the
        // wrapper. CBC and PCBC reject an explicit feedback size, while CFB and OFB default to the
        // full block.
        if (mode.equals("CBC")) {
            if (feedbackBits != -1) {
                throw new NoSuchAlgorithmException("CBC 모드는 블럭 크기의 피드백 " +
                        "암호기에만 사용될 수 있습니다.");
            }
            if (cipher.setMode(2, feedbackBits)) {
                return;
            }
            cipher = new CBC(cipher);
            cipher.setMode(2, feedbackBits);
        } else if (mode.equals("CFB")) {
            if (feedbackBits == -1) {
                feedbackBits = blockSize;
            }
            if (cipher.setMode(4, feedbackBits)) {
                return;
            }
            cipher = new CFB(cipher);
            cipher.setMode(4, feedbackBits);
        } else if (mode.equals("OFB")) {
            if (feedbackBits == -1) {
                feedbackBits = blockSize;
            }
            if (cipher.setMode(3, feedbackBits)) {
                return;
            }
            cipher = new OFB(cipher);
            cipher.setMode(3, feedbackBits);
        } else if (mode.equals("PCBC")) {
            if (feedbackBits != -1) {
                throw new NoSuchAlgorithmException("PCBC 모드는 블럭 크기의 피드백 " +
                        "암호 알고리즘에만 사용될 수 있습니다.");
            }
            if (cipher.setMode(5, feedbackBits)) {
                return;
            }
            cipher = new PCBC(cipher);
            cipher.setMode(5, feedbackBits);
        } else if (mode.equals("ECB")) {
            // ECB never wraps the cipher and ignores both the setMode result and any parsed
            // feedback size.
            cipher.setMode(1, 0);
        } else {
            throw new NoSuchAlgorithmException("암호기 모드 " +
                    mode + "가 구현되지 않았습니다.");
        }
    }

    /**
     * 암호화된 결과값을 저장하기 위한 버퍼의 크기를 구한다.
     *
     * @param inLen   데이터의 길이
     * @param doFinal 마지막 블록을 의미하는지의 여부
     * @return 버퍼 크기
     * @throws IllegalBlockSizeException 블록 크기 예외
     */
    protected final int outBufferSize(int inLen, boolean doFinal)
            throws IllegalBlockSizeException {
        // With blockSize 8, 3 buffered bytes plus 10 new give rem 5 and outLen 8; a padded
        // encrypting final call returns 16, while any other final call throws whenever rem is not
        // zero.
        int rem = (inLen + buffered) % blockSize;
        int outLen = inLen + buffered - rem;
        if (doFinal) {
            if (padding != null && opMode == Cipher.ENCRYPT_MODE) {
                return outLen + blockSize;
            }
            if (rem > 0) {
                throw new IllegalBlockSizeException("입력 데이터의 길이가 블록 " +
                        "크기의 배수가 아닙니다.");
            }
            return outLen;
        } else if (opMode == Cipher.DECRYPT_MODE && rem == 0 &&
                outLen >= blockSize && padding != null) {
            return outLen - blockSize;
        }
        return outLen;
    }

    public byte[] engineUpdate(byte[] in, int inOff, int inLen) {
        try {
            byte[] out = new byte[outBufferSize(inLen, false)];
            updateInternal(in, inOff, inLen, out, 0, false);
            return out;
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException("내부 오류 발생!");
        }
    }

    public int engineUpdate(byte[] in, int inOff, int inLen, byte[] out,
                            int outOff)
            throws ShortBufferException {
        try {
            return updateInternal(in, inOff, inLen, out, outOff, false);
        } catch (IllegalBlockSizeException e) {
            return 0;
        }
    }

    protected int updateInternal(byte[] in, int inOff, int inLen,
                                 byte[] out, int outOff, boolean doFinal)
            throws IllegalBlockSizeException {
        // leftover is input plus buffered bytes minus outLen: 20 fresh bytes, nothing buffered and
        // blockSize 8 give outLen 16 and leftover 4.
        int outLen = outBufferSize(inLen, doFinal);

        // inLen은 in 데이터의 길이, outLen은 out 데이터의 길이
        // buffered는 이전의 update()후에 아직 암호화되지 않은 데이터의 길이임

        // 이번에 처리되지 않고 버퍼에 남길 데이터의 길이를 구한다.
        int leftover = inLen + buffered - outLen;

        // 이전에 버퍼링된 데이터가 있거나, doFinal로 패딩이 적용될 경우
        if (buffered != 0 || (doFinal && padding != null)) {
            // Buffered bytes and new input must be joined into one contiguous array, and a padded
            // final call needs room for the pad, so this path copies into src.
            byte[] src;
            if (doFinal && buffer != null) {
                // A final call keeps nothing back; for padded encryption the formula is negative
                // because outLen includes the pad block, and zero makes all input be copied.
                leftover = 0;
            }
            if (outLen > 0) {
                src = new byte[outLen];
                if (buffered > 0) {
                    System.arraycopy(buffer, 0, src, 0, buffered);
                }
                if ((inLen - leftover) > 0) {
                    System.arraycopy(in, inOff, src, buffered,
                            inLen - leftover);
                }
                if (doFinal && opMode == Cipher.ENCRYPT_MODE && padding != null) {
                    // pad receives the count of real data bytes, inLen plus buffered; the rest of
                    // src up to outLen is the room for padding.
                    padding.pad(src, 0, inLen + buffered);
                }
                cryptInternal(src, 0, outLen, out, outOff);
                if (doFinal && opMode == Cipher.DECRYPT_MODE && padding != null) {
                    // The returned length replaces outLen, so callers see only the bytes left once
                    // padding is removed.
                    outLen = padding.unpad(out, outOff, outLen);
                }
                if (leftover > 0) {
                    System.arraycopy(in, inOff + inLen - leftover, buffer, 0, leftover);
                }
                buffered = leftover;
            } else if (inLen > 0) {
                // Input too short to complete a block is appended after the bytes already held.
                System.arraycopy(in, inOff, buffer, buffered, inLen);
                buffered += inLen;
            }
        } else {
            // With nothing buffered, whole blocks are processed straight from the caller's array
            // without an intermediate copy.
            cryptInternal(in, inOff, outLen, out, outOff);
            if (leftover > 0) {
                System.arraycopy(in, inOff + inLen - leftover, buffer, 0, leftover);
                buffered = leftover;
            }
        }

        return outLen;
    }

    protected void cryptInternal(byte[] in, int inOff, int inLen,
                                 byte[] out, int outOff)
            throws IllegalBlockSizeException {

        // A block size of 1 is handled as a stream in one call; otherwise the wrapped cipher is
        // called once per block.
        if (blockSize == 1) {
            // 스트림 암호화
            if (opMode == Cipher.ENCRYPT_MODE) {
                cipher.encrypt(in, inOff, inLen, out, outOff);
            } else {
                cipher.decrypt(in, inOff, inLen, out, outOff);
            }
            return;
        }

        // 블록 암호화
        if (opMode == Cipher.ENCRYPT_MODE) {
            // inLen is a multiple of blockSize here, since updateInternal passes only whole-block
            // lengths.
            for (int outLen = 0; outLen < inLen; outLen += blockSize) {
                cipher.encrypt(in, inOff + outLen, blockSize, out, outOff + outLen);
            }
        } else {
            for (int outLen = 0; outLen < inLen; outLen += blockSize) {
                cipher.decrypt(in, inOff + outLen, blockSize, out, outOff + outLen);
            }
        }
    }

    public int engineGetOutputSize(int inLen) {
        // Rounds up to a whole block: 13 bytes with blockSize 8 give 16. Encrypting with padding,
        // 16 bytes give 24, as a whole pad block is added.
        int rem = (inLen + buffered) % blockSize;
        int outLen = inLen + buffered - rem;
        if (rem > 0 || (padding != null && opMode == Cipher.ENCRYPT_MODE)) {
            return outLen + blockSize;
        } else {
            return outLen;
        }
    }

    /**
     * 초기화 벡터(Initialization Vector:IV)를 구한다.
     *
     * @return 초기화 벡터, 초기화 벡터가 없을 경우 null
     */
    public byte[] engineGetIV() {
        // Delegates to the current cipher, which after engineSetMode may be a mode wrapper.
        return cipher.engineGetIV();
    }

    public int engineGetBlockSize() {
        return this.blockSize;
    }

    protected int engineGetKeySize(Key key)
            throws InvalidKeyException {
        return 1;
    }

    public int engineDoFinal(byte[] in, int inOff, int inLen,
                             byte[] out, int outOff)
            throws ShortBufferException, IllegalBlockSizeException,
            BadPaddingException {
        return updateInternal(in, inOff, inLen, out, outOff, true);
    }

    public byte[] engineDoFinal(byte[] in, int inOff, int inLen)
            throws IllegalBlockSizeException, BadPaddingException {
        // The array is sized before unpadding, so a shorter decrypted result is trimmed with
        // BlockUtil.resize to the returned length.
        byte[] t = new byte[outBufferSize(inLen, true)];
        int s = updateInternal(in, inOff, inLen, t, 0, true);
        if (s < t.length) {
            return BlockUtil.resize(t, s);
        }
        return t;
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        // Shows the current cipher's name, with the padding name in brackets when padding is set.
        str.append(cipher.getName());
        if (padding != null) {
            str.append(" [").append(padding.getName()).append("]");
        }
        return str.toString();
    }

}
