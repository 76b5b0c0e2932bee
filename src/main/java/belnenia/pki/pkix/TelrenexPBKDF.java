/*
 * Derives a symmetric key and IV from a password with a PBKDF2-style construction keyed by HMAC.
 * generateKey builds an 8-byte salt from a hash of the password plus a fixed suffix. It
 * concatenates output blocks from PBKDF2_F and slices that stream into keyBytes and ivBytes, sized
 * for the chosen cipher. PBKDF2_F reads saltBytes, so generateKey must set it first; both methods
 * share the digest name and iteration count fields.
 */
package belnenia.pki.pkix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * pbkdf 처리 클래스.
 *
 *
 */
public class TelrenexPBKDF {
    private String mdAlgorithm = "SHA1"; //Default
    private String encAlgorithm = "SEED"; // Default
    private int iteration = 128; // Default 는 128
    private byte[] saltBytes = null;
    private byte[] keyBytes = null;
    private byte[] ivBytes = null;

    public TelrenexPBKDF() {
    }

    /**
     * 암호화에 사용할 키와 IV 값을 생성한다.<br>
     * <p>
     * 사용자의 패스워드와 salt 값을 이용하여 키 스트레칭을 구현한다.
     * </p>
     * @param passStr 사용자의 패스워드 문자열
     */
    public void generateKey(String passStr) throws
        NoSuchProviderException, NoSuchAlgorithmException, IOException,
        InvalidKeyException {

        if (passStr == null || passStr.length() == 0) {
            throw new NullPointerException("PBKDF를 위한 문자열이 필요합니다");
        }
        /* salt 생성 */
        String saltString = " Example Company - ExampleProduct ";
        // The salt depends only on the password and a fixed suffix, so the same password always
        // yields the same salt, key and IV.
        String saltMsg = passStr + saltString;

        MessageDigest md = new MessageDigest(mdAlgorithm);
        byte[] hSalt = md.digest(saltMsg.getBytes());

        /* hSalt값에서 truncate 해서 계산 */
        final int dklen = 32; // 유도할 키 길이
        final int hashlen = 20; //MessageDigest의 결과값이기 때문에 20
        final int saltlen = 8; // TruncateHSalt의 길이

        saltBytes = new byte[saltlen]; // saltlen에 따라서 길이가 결정될 수 있다.
        System.arraycopy(hSalt, 0, saltBytes, 0, saltlen);
        // With dklen 32 and hashlen 20 this gives 32/20+1 = 2 blocks, or 40 bytes, which covers
        // the 32 bytes that either cipher branch below takes.
        int l = (dklen / hashlen) + 1;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < l; i++) {
            // passStr.getBytes uses the platform default charset, so the password bytes can differ
            // between platforms with different defaults.
            byte[] key_buf = PBKDF2_F(i, passStr.getBytes());

            baos.write(key_buf);
        }

        int key_len = 0;
        int iv_len = 0;
        if ("SEED".equals(encAlgorithm)) {
            // SEED takes 16 key bytes and 16 IV bytes, and 3DES takes 24 and 8; for any other name
            // both lengths stay 0 and the arrays come out empty.
            key_len = iv_len = 16;
        } else if (encAlgorithm.equals("3DES")) {
            key_len = 24;
            iv_len = 8;
        }

        keyBytes = new byte[key_len];
        ivBytes = new byte[iv_len];

        System.arraycopy(baos.toByteArray(), 0, keyBytes, 0, key_len);
        // The IV starts right after the key: bytes 16..31 for SEED, 24..31 for 3DES.
        System.arraycopy(baos.toByteArray(), key_len, ivBytes, 0, iv_len);
    }

    /**
     * salt에 블록 번호 1,2,3 .. 을 붙여서 처리한다.
     * @param count 0부터 시작하는 블록 번호
     * @param passwds 사용자의 패스워드
     * @return HMAC의 결과값을 넘겨준다
     */
    public byte[] PBKDF2_F(int count, byte[] passwds) throws
        NoSuchAlgorithmException, InvalidKeyException, IOException {
        byte[] ucCount = {
            0, 0, 0, 0};
        for (int i = 0; i < ucCount.length; i++) {
            ucCount[i] = 0;
        }
        // The block index is written big-endian in four bytes as count+1, so generateKey's blocks
        // 0 and 1 become counters 1 and 2.
        ucCount[3] = (byte) (count + 1); //4byte 넘어오니까

        byte[] bsU1 = null;
        byte[] bsU = null; //DigestLength.
        int i;
        SecretKeySpec key = new SecretKeySpec(passwds, getEncAlgorithm());
        for (i = 0; i < iteration; i++) {
            if (i == 0) {
                byte[] content = new byte[ (saltBytes.length +
                                            ucCount.length)];
                System.arraycopy(saltBytes, 0, content, 0, saltBytes.length);
                System.arraycopy(ucCount, 0, content, saltBytes.length,
                                 ucCount.length);

                Mac mac;
                mac = Mac.getInstance("HMAC/" + mdAlgorithm);
                mac.init(key);

                // First round: U1 = HMAC(password, salt || counter).
                bsU1 = mac.doFinal(content);
                bsU = bsU1;
            } else {
                byte[] prevData = bsU1; //직전 데이터

                Mac mac = Mac.getInstance("HMAC/" + mdAlgorithm);
                mac.init(key);
                // Later rounds HMAC the previous U and XOR it into bsU. bsU still holds the first
                // round's array, because bsU1 is rebound to a new array here.
                bsU1 = mac.doFinal(prevData);

                for (int j = 0; j < 20; j++) {
                    byte ucU = bsU[j];
                    byte ucU1 = bsU1[j];

                    bsU[j] = (byte) (ucU ^ ucU1);
                }
            }
        }
        return bsU;
    }

    // getter, setter 는 알고리즘 및 값을 추가하기 위해서 설정해 줌
    public void setEncAlgorithm(String encAlgorithm) {
        this.encAlgorithm = encAlgorithm;
    }

    public String getEncAlgorithm() {
        return encAlgorithm;
    }

    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    public void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public void setIvBytes(byte[] ivBytes) {
        this.ivBytes = ivBytes;
    }

    public byte[] getIvBytes() {
        return ivBytes;
    }
}
