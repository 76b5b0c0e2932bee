package belnenia.crypto.provider.key;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

/**
 * 패스워드 기반 암호(PBE)의 키. 인코딩 값은 패스워드를 플랫폼 기본 문자셋으로 바꾼 바이트이다.
 * PBEKeySpec에서 만들면 첨가문(salt)과 반복 횟수도 함께 가진다.
 */
public class PBEKey implements SecretKey {
    private static final long serialVersionUID = 1L;

    private char[] password;
    private byte[] salt;
    private int iterationCount;

    public PBEKey(char[] password) {
        this.password = password.clone();
    }

    public PBEKey(PBEKeySpec keySpec) {
        this(keySpec.getPassword());
        salt = keySpec.getSalt();
        iterationCount = keySpec.getIterationCount();
    }

    public char[] getPassword() {
        return password.clone();
    }

    /**
     * @return 첨가문, 없으면 null
     */
    public byte[] getSalt() {
        return salt == null ? null : salt.clone();
    }

    public int getIterationCount() {
        return iterationCount;
    }

    public String getAlgorithm() {
        return "PBE";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return new String(password).getBytes();
    }
}
