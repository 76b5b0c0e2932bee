/*
 * Performs raw RSA and PKCS #1 v1.5 style block encryption and decryption behind the JCE CipherSpi
 * interface. engineInit converts any supported key into this package's RSAPublicKey or
 * RSAPrivateKey and stores it in one of the two key fields. engineSetPadding and engineSetMode
 * choose the padding and the PKCS #1 block type. The key/block-type check in engineInit uses
 * whatever block mode is already set, so mode and padding should be set before init. engineDoFinal
 * then sends the whole input either straight to crypt (NoPadding) or to encrypt/decrypt, which
 * build or strip the 00 || BT || PS || 00 || D block around crypt; update calls are not supported,
 * so all data goes through a single doFinal.
 */
package belnenia.crypto.provider.rsa;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import belnenia.pki.util.JetsUtil;
import belnenia.pki.util.SecretObject;

/**
 * RSA 암호/복호화 과정을 구현합니다.
 */
public class RSACipher extends CipherSpi {
    /**
     * Holds the Cipher mode constant from the last engineInit; only ENCRYPT_MODE is tested, and
     * any other value takes the decrypt path in engineDoFinal.
     */
    private int opMode;

    /**
     * Stays PKCS1Padding unless engineSetPadding selects NoPadding.
     */
    private int paddingMode = PKCS1Padding;
    /**
     * After a successful engineInit exactly one of publicKey and privateKey is non-null; wherever
     * both are consulted, the public key is checked first.
     */
    private RSAPublicKey publicKey;
    private RSAPrivateKey privateKey;

    // PKCS#1 패딩에서 사용됩니다.
    private int blockMode = -1;
    // Block Type 2 패딩의 비트스트링 생성시 사용됩니다.
    private SecureRandom secureRandom;

    /**
     * Compared only against paddingMode, so the two constants just need distinct values.
     */
    private final static int PKCS1Padding = 1;
    // No padding
    private final static int NoPadding = 2;

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException {
        // The parameter spec is ignored; RSA here takes no parameters.
        this.engineInit(opmode, key, random);
    }

    public void engineInit(int opmode, Key key, SecureRandom random)
            throws InvalidKeyException {
        this.opMode = opmode;
        this.secureRandom = random;
        // Both key fields are cleared so a key from an earlier init cannot survive alongside the
        // new one.
        this.publicKey = null;
        this.privateKey = null;

        try {
            // Checks run from this package's own key classes, through spec and standard interface
            // wrappers, to any generic PrivateKey or PublicKey rebuilt from its encoding, so the
            // more specific types must stay ahead of the generic ones.
            if (key instanceof RSAPublicKey) {
                this.publicKey = (RSAPublicKey) key;
            } else if (key instanceof RSAPrivateKey) {
                this.privateKey = (RSAPrivateKey) key;
            } else if (key instanceof java.security.spec.RSAPrivateKeySpec) {
                this.privateKey = new RSAPrivateKey(
                        (java.security.spec.RSAPrivateKeySpec) key);
            } else if (key instanceof java.security.interfaces.RSAPrivateKey) {
                this.privateKey = new RSAPrivateKey(
                        (java.security.interfaces.RSAPrivateKey) key);
            } else if (key instanceof RSAPublicKeySpec) {
                this.publicKey = new RSAPublicKey((RSAPublicKeySpec) key);
            } else if (key instanceof java.security.interfaces.RSAPublicKey) {
                this.publicKey = new RSAPublicKey(
                        (java.security.interfaces.RSAPublicKey) key);
            } else if (key instanceof PrivateKey) {
                this.privateKey = new RSAPrivateKey(key.getEncoded());
            } else if (key instanceof PublicKey) {
                this.publicKey = new RSAPublicKey(key.getEncoded());
            } else {
                throw new InvalidKeyException("RSA 키가 아닙니다.");
            }
        } catch (InvalidKeyException e) {
            // Rethrown unchanged so the "not an RSA key" message is not wrapped a second time
            // below.
            throw e;
        } catch (Exception e) {
            // Any other failure while building the key, such as a bad encoding, is reported as
            // InvalidKeyException with the cause's text.
            throw new InvalidKeyException("RSA 키를 초기화할 수 없습니다: "
                    + e.toString());
        }

        // Runs only when a block type was fixed through engineSetMode; with -1 the type is picked
        // from the key later. Example: mode "2" with ENCRYPT_MODE and a private key fails here,
        // because type 2 needs a public key.
        if (this.paddingMode == PKCS1Padding && this.blockMode != -1) {
            if (opmode == Cipher.ENCRYPT_MODE) {
                if (this.blockMode == 2) {
                    if (this.privateKey != null) {
                        throw new InvalidKeyException(
                                "블럭 타입 2의 암호화는 공개키를 사용해야 합니다.");
                    }
                } else { // blockType 0 or 1
                    if (this.publicKey != null) {
                        throw new InvalidKeyException(
                                "블럭 타입 0 또는 1의 암호화는 개인키를 사용해야 합니다.");
                    }
                }
            } else { // DECRYPT_MODE
                if (this.blockMode == 2) {
                    if (this.publicKey != null) {
                        throw new InvalidKeyException(
                                "블럭 타입 2의 복호화는 개인키를 사용해야 합니다.");
                    }
                } else { // blockType 0 or 1
                    if (this.privateKey != null) {
                        throw new InvalidKeyException(
                                "블럭 타입 0 또는 1의 복호화는 공개키를 사용해야 합니다.");
                    }
                }
            }
        }

        if (opmode == Cipher.ENCRYPT_MODE && this.blockMode == 2) {
        }
    }

    public void engineInit(int opmode, Key key, AlgorithmParameters
            params, SecureRandom random)
            throws InvalidKeyException {
        // Algorithm parameters are ignored just like a parameter spec.
        this.engineInit(opmode, key, random);
    }

    /**
     * 설정할 파라메터가 없으므로 null을 반환합니다.
     */
    public AlgorithmParameters engineGetParameters() {
        return null;
    }

    public void engineSetPadding(String padding)
            throws NoSuchPaddingException {
        // Padding names are matched case-insensitively; any other name is rejected.
        if (padding.equalsIgnoreCase("PKCS1Padding")) {
            this.paddingMode = PKCS1Padding;
        } else if (padding.equalsIgnoreCase("NoPadding")) {
            this.paddingMode = NoPadding;
        } else {
            throw new NoSuchPaddingException(padding + "은 알 수 없는 패딩입니다.");
        }
    }

    public void engineSetMode(String mode) throws NoSuchAlgorithmException {
        // "ECB" is matched case-sensitively and restores automatic block type selection (-1).
        if (mode.equals("ECB")) {
            this.blockMode = -1;
        } else {
            int blockType;

            try {
                // Any other mode string must parse as the number 0, 1 or 2 and fixes the PKCS #1
                // block type; for example "1" forces 0xFF padding bytes.
                blockType = Integer.parseInt(mode);
            } catch (NumberFormatException e) {
                throw new NoSuchAlgorithmException(
                        "PKCS1Padding에 맞지 않는 블럭 타입입니다.");
            }

            if (blockType == 0 || blockType == 1 || blockType == 2) {
                this.blockMode = blockType;
            } else {
                throw new NoSuchAlgorithmException(
                        "블럭 타입은 0, 1, 2 중 하나가 되어야 합니다.");
            }
        }
    }

    /*
     * 지원하지 않는 메소드입니다.
     */
    public byte[] engineUpdate(byte[] input, int inputOffset, int inputLength) {
        throw new RuntimeException("지원되지 않는 메소드입니다.");
    }

    /*
     * 지원하지 않는 메소드입니다.
     */
    public int engineUpdate(byte[] input, int inputOffset, int inputLength,
                            byte[] output, int outputOffset) {
        throw new RuntimeException("지원되지 않는 메소드입니다.");
    }

    /**
     * 항상 0을 반환합니다.
     */
    public int engineGetBlockSize() {
        return 0;
    }

    protected int engineGetKeySize(Key key) throws InvalidKeyException {
        return 1;
    }

    /**
     * 항상 0을 반환합니다.
     */
    public int engineGetOutputSize(int inputLen) {
        return 0;
    }

    /**
     * 지원하지 않는 메소드입니다.
     */
    public byte[] engineGetIV() {
        throw new RuntimeException("지원되지 않는 메소드입니다.");
    }

    /**
     * 지원하지 않는 메소드입니다.
     */
    public AlgorithmParameters getParameters() {
        throw new RuntimeException("지원되지 않는 메소드입니다.");
    }

    /**
     * Returns the modulus length in bytes, rounded up: a 1024-bit modulus gives (1024+7)/8 = 128,
     * a 1025-bit one gives 129. A key must already be set by engineInit.
     */
    private int getModulusSize() {
        BigInteger modulus;

        if (this.publicKey != null) {
            modulus = this.publicKey.getModulus();
        } else {
            modulus = this.privateKey.getModulus();
        }

        return (modulus.bitLength() + 7) / 8;
    }

    public int engineDoFinal(byte[] input, int inputOffset, int inputLength,
                             byte[] output, int outputOffset)
            throws ShortBufferException, BadPaddingException {
        // The full result is computed before the output buffer is touched. Any exception from the
        // copy, including a null or too small output array, becomes ShortBufferException.
        byte[] ret = engineDoFinal(input, inputOffset, inputLength);
        try {
            System.arraycopy(ret, 0, output, outputOffset, ret.length);
            SecretObject.clear(ret);
        } catch (Exception e) {
            throw new ShortBufferException("결과를 갖기에 버퍼가 너무 작습니다.");
        }

        // Reports the number of bytes placed at outputOffset.
        return ret.length;
    }

    public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLength)
            throws BadPaddingException {
        // Copies the requested slice so later steps work on their own buffer and never read
        // outside it.
        byte[] buffer = new byte[inputLength];

        System.arraycopy(input, inputOffset, buffer, 0, inputLength);

        // NoPadding applies the stored key's raw operation whatever opMode is, so encryption and
        // decryption are the same call here.
        if (this.paddingMode == NoPadding) {
            // crypt drops leading zero bytes; the result keeps the modulus's length.
            byte[] ret = crypt(buffer);
            byte[] out = new byte[getModulusSize()];
            System.arraycopy(ret, 0, out, out.length - ret.length, ret.length);
            return out;
        }

        if (this.opMode == Cipher.ENCRYPT_MODE) {
            // 블럭 타입 2(명시되었거나 공개키로 기본 선택된 경우)는 난수 패딩이 필요합니다.
            if ((this.blockMode == 2 || (this.blockMode == -1 && this.publicKey != null))
                    && this.secureRandom == null) {
                // Kept in the field, so later calls reuse this generator until the next engineInit
                // replaces it.
                this.secureRandom = new SecureRandom();
            }

            return encrypt(buffer);
        }

        try {
            // Every mode other than ENCRYPT_MODE is treated as decryption.
            return decrypt(buffer);
        } catch (BadPaddingException e) {
            // With a private key every bad block gives the same message, which tells no check apart.
            if (this.privateKey != null) {
                throw new BadPaddingException("부적당한 PKCS #1 패딩입니다.");
            }
            throw e;
        }
    }

    public int engineGetState() {
        // Returns the stored opmode as the cipher state.
        return this.opMode;
    }

    /**
     * 개인키 또는 공개키를 이용해 RSA 연산합니다.
     *
     * @param input 평문
     * @return 암호문
     */
    private byte[] crypt(byte[] input) {
        // Signum 1 makes the bytes an unsigned magnitude, so a first byte of 0x80 or above does
        // not yield a negative number.
        BigInteger a = new BigInteger(1, input);
        byte[] ret;

        if (this.publicKey != null) {
            ret = this.publicKey.crypt(a).toByteArray();
        } else {
            ret = this.privateKey.crypt(a).toByteArray();
        }

        // Only one sign byte is ever removed. A result with leading zero bytes therefore comes
        // back shorter than the modulus, and a result of zero comes back as an empty array, so
        // callers left-pad as needed.
        if (ret[0] == 0) {
            // 만일 BigInteger가 반환한 바이트 스트링의 첫번째 바이트가 0이면, 이 바이트는
            // 음수를 양수로 만들기 위해 삽입된 바이트이므로 제거합니다.
            byte[] ba = new byte[ret.length - 1];

            System.arraycopy(ret, 1, ba, 0, ret.length - 1);

            ret = ba;
        }

        return ret;
    }

    /**
     * PKCS#1 패딩을 적용해 RSA 암호화 과정을 수행합니다.
     *
     * @param input 평문
     * @return 암호문 블럭
     * @throws BadPaddingException 잘못된 패딩일 경우
     */
    private byte[] encrypt(byte[] input) throws BadPaddingException {
        int inputLen = input.length;
        int bitstringLen = getModulusSize();

        // Eleven bytes are reserved for 00, BT, the 00 separator and at least 8 padding bytes;
        // with a 128-byte modulus at most 117 data bytes fit.
        if (inputLen > (bitstringLen - 11)) {
            throw new BadPaddingException("메세지 길이가 너무 큽니다.");
        }

        // 41 bytes is 328 bits.
        if (bitstringLen < 41) {
            throw new BadPaddingException("모듈러스(modulus)는 적어도 328 비트 이상이어야 합니다.");
        }

        // EB(Encryption Block) = 00 || BT || PS || 00 || D
        int ps_len;

        // Ceiling division of the input into blocks of at most bitstringLen - 11 bytes; an empty
        // input gives nb = 0, so the loop never runs and an empty array is returned.
        int nb = (inputLen + (bitstringLen - 11) - 1) / (bitstringLen - 11);

        byte[] ret = new byte[bitstringLen * nb];

        int blockType = this.blockMode;
        // With no explicit block type, a public key selects type 2 (random padding) and a private
        // key selects type 1 (0xFF padding).
        if (blockType == -1) {
            if (this.publicKey != null) {
                // 공개키 사용
                blockType = 2;
            } else {
                blockType = 1;
            }
        }

        for (int i = 0; i < nb; i++) {
            byte[] block = null;
            if ((i + 1) == nb) {
                // The last block takes whatever remains after the full-sized blocks before it.
                int lastLen = inputLen - (bitstringLen - 11) * (nb - 1);

                block = new byte[lastLen];

                System.arraycopy(input, inputLen - lastLen, block, 0,
                        block.length);
            } else {
                block = new byte[(bitstringLen - 11)];

                System.arraycopy(input, (bitstringLen - 11) * i, block, 0,
                        block.length);
            }

            int block_len = block.length;

            // The padding fills the block to the modulus size; for example, k = 128 with 20 data
            // bytes gives 128 - 3 - 20 = 105 padding bytes, and the length check above keeps this
            // at 8 or more.
            ps_len = bitstringLen - 3 - block_len;

            byte[] eb = new byte[bitstringLen];
            eb[0] = 0x00;
            eb[1] = (byte) blockType;
            if (blockType == 2) { // 공개키 사용. 즉, Block Type 2
                for (int j = 0; j < ps_len; j++) {
                    byte seed;
                    do {
						/*
						 * Block Type 2의 패딩 바이트는 0x00이어서는 안 되므로,
						 * 0이 아닌 값을 얻을 때까지 다시 난수를 얻습니다.
						 */
                        seed = (byte) this.secureRandom.nextInt();
                    } while (seed == 0x00);

                    eb[j + 2] = seed;
                }
            } else { // 개인키 사용. 즉, Block Type 1 또는 0
                byte v;
                if (blockType == 0) {
                    // The check reads the first byte of the whole input, not of the current block.
                    if (input[0] == 0) {
                        throw new BadPaddingException("블럭 타입이 0이면 데이터는 0이 아닌 값으로 " +
                                "시작되어야 합니다.");
                    } else {
                        v = 0x00;
                    }
                } else {
                    v = (byte) 0xff;
                }

                for (int j = 0; j < ps_len; j++) {
                    eb[j + 2] = v;
                }
            }

            // The zero separator marks where the padding ends and the data begins; decrypt scans
            // for it.
            eb[ps_len + 2] = 0x00;

            System.arraycopy(block, 0, eb, 3 + ps_len, block_len);

            // The leading 00 byte keeps the block's integer value below the modulus.
            byte[] resBlock = crypt(eb);

            SecretObject.clear(eb);

            // Left-pads short results with zeros so every output block is exactly bitstringLen
            // bytes and blocks stay aligned at bitstringLen * i.
            if (resBlock.length < bitstringLen) {
                byte[] enc = new byte[bitstringLen];

                System.arraycopy(resBlock, 0, enc, enc.length -
                        resBlock.length, resBlock.length);

                SecretObject.clear(resBlock);

                System.arraycopy(enc, 0, ret, bitstringLen * i, bitstringLen);
            } else {
                System.arraycopy(resBlock, 0, ret, bitstringLen * i, bitstringLen);
            }
        }

        return ret;
    }

    /**
     * RSA 복호화 후 PKCS#1 패딩을 제거합니다.
     *
     * @param input 암호문 블럭
     * @return 복호문
     * @throws BadPaddingException 잘못된 패딩인 경우
     */
    private byte[] decrypt(byte[] input) throws BadPaddingException {
        int inputLen = input.length;
        int modulusSize = getModulusSize();

        // EB(Encryption Block) = 00 || BT || PS || 00 || D
        byte[] output = null;
        int blockCount;
        // The ciphertext must be exactly one modulus-sized block.
        if (input.length != modulusSize) {
            throw new BadPaddingException("암호화된 메시지는 모듈러스와 같은 크기여야 합니다.");
        } else if ((inputLen % modulusSize) != 0) {
            throw new BadPaddingException("암호화된 메시지가 적절한 길이의 옥텟트를 갖지" +
                    " 않습니다.");
        } else {
            blockCount = inputLen / modulusSize;
        }

        for (int i = 0; i < blockCount; i++) {
            byte[] block = new byte[modulusSize];

            System.arraycopy(input, modulusSize * i, block, 0, modulusSize);

            byte[] decryptedBlock = crypt(block);

            int decryptedBlockLen = decryptedBlock.length;

            // A well-formed block starts with 00, which crypt drops, leaving modulusSize - 1 bytes
            // that start with BT; a length of modulusSize or more means that first byte was not
            // zero.
            if (decryptedBlockLen >= modulusSize) {
                throw new BadPaddingException("부적당한 PKCS #1 패딩: 선두 0이 없습니다.");
            } else if (decryptedBlockLen < (modulusSize - 1)) {
                if (this.privateKey != null) {
                    throw new BadPaddingException(
                            "PKCS #1 블럭 타입 0은 개인키 복호화에 부적당합니다.");
                }

                // An explicit block type other than 0 does not match a type 0 block.
                if (this.blockMode != -1 && this.blockMode != 0) {
                    throw new BadPaddingException("PKCS #1 패딩 타입이 명시된 " +
                            "타입과 일치하지 않습니다.");
                }

                // 여기서는 decryptedBlock가 무조건 0으로 시작한다는 전제하에 작성되었음.
                if (output != null) {
                    output = JetsUtil.resizeArray(output, (output.length +
                            decryptedBlock.length));

                    System.arraycopy(decryptedBlock, 0, output,
                            output.length - decryptedBlock.length, decryptedBlock.length);
                } else {
                    output = new byte[decryptedBlock.length];
                    System.arraycopy(decryptedBlock, 0, output, 0, decryptedBlock.length);
                }
            } else {
                int j;
                byte bt;

                // With the leading 00 already stripped, index 0 holds the block type.
                bt = decryptedBlock[0];
                if (bt == 1) {
                    if (this.privateKey != null) {
                        throw new BadPaddingException("PKCS #1 블럭 타입 1은 개인키 " +
                                "복호화에 부적당합니다.");
                    }
                } else if (bt == 2) {
                    if (this.publicKey != null) {
                        throw new BadPaddingException("PKCS #1 블럭 타입 2는 공개키 " +
                                "복호화에 부적당합니다.");
                    }
                } else {
                    throw new BadPaddingException(
                            "블럭 타입 " + bt + "는 PKCS #1 블럭 타입으로 부적당합니다.");
                }

                // An explicit block type must equal the one found in the block.
                if (this.blockMode != -1 && this.blockMode != bt) {
                    throw new BadPaddingException("PKCS #1 패딩 타입이 명시된 " +
                            "타입과 일치하지 않습니다.");
                }

                // Scans from index 1 for the first zero byte, which ends the padding; for type 1
                // every padding byte must be 0xFF, and reaching the end without finding a zero is
                // a format error.
                for (j = 1; ; j++) {
                    if (j >= decryptedBlockLen) {
                        throw new BadPaddingException("암호화 블럭은 부적당한 포맷을 갖고 있습니다.");
                    }
                    int r = (decryptedBlock[j] & 0xff);
                    if (r == 0x00) {
                        break;
                    }

                    if (bt == 1 && r != 255) {
                        throw new BadPaddingException("패딩 바이트 " + r + "는 블럭 타입 1에 " +
                                "부적당합니다.");
                    }
                }

                // j - 1 is the padding length; a separator at j = 9 gives exactly the minimum 8
                // bytes.
                if (j - 1 < 8) {
                    throw new BadPaddingException("패딩 문자열은 적어도 8 옥텟트 길이가 되어야" +
                            " 합니다.");
                }

                // The data is everything after the separator; for example, a 127-byte block with
                // the separator at j = 106 yields 127 - 106 - 1 = 20 bytes.
                byte[] dataBlock = new byte[decryptedBlockLen - j - 1];

                System.arraycopy(decryptedBlock, j + 1, dataBlock, 0, decryptedBlockLen - j - 1);

                SecretObject.clear(decryptedBlock);

                if (output != null) {
                    // Grows the output and copies this block's data to its tail, so blocks are
                    // joined in order.
                    output = JetsUtil.resizeArray(output, (output.length + dataBlock.length));
                    System.arraycopy(dataBlock, 0, output, output.length - dataBlock.length,
                            dataBlock.length);
                } else {
                    output = new byte[dataBlock.length];
                    System.arraycopy(dataBlock, 0, output, 0, dataBlock.length);
                }
            }
        }

        return output;
    }
}
