package belnenia.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * PKCS#12 키 유도(RFC 7292 부록 B)의 매개변수: 용도 ID(1 암호 키, 2 초기화 벡터, 3 MAC 키), 패스워드,
 * 첨가문(salt), 반복 횟수, 유도할 길이(바이트), 해시 알고리즘 이름과 그 제공자 이름("" 이면 기본).
 */
public class PKCS12ParameterSpec implements AlgorithmParameterSpec {
    private int id;
    private char[] password;
    private byte[] salt;
    private int iterationCount;
    private int length;
    private String digest;
    private String provider;

    public PKCS12ParameterSpec(int id, char[] password, byte[] salt, int iterationCount,
                               int length, String digest, String provider) {
        this.id = id;
        this.password = password.clone();
        this.salt = salt.clone();
        this.iterationCount = iterationCount;
        this.length = length;
        this.digest = digest;
        this.provider = provider;
    }

    public int getId() { return id; }

    public char[] getPassword() { return password.clone(); }

    public byte[] getSalt() { return salt.clone(); }

    public int getIterationCount() { return iterationCount; }

    public int getLength() { return length; }

    public String getDigest() { return digest; }

    public String getProvider() { return provider; }
}
