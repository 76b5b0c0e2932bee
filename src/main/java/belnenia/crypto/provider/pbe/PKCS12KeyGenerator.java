package belnenia.crypto.provider.pbe;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import belnenia.crypto.provider.key.PBEKeyBMP;
import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.crypto.spec.PKCS12ParameterSpec;

/**
 * KeyGenerator "PKCS#12": PKCS12ParameterSpec의 패스워드(PBEKeyBMP 인코딩), 첨가문, 반복 횟수와 해시로
 * 용도 ID(1 암호 키, 2 초기화 벡터, 3 MAC 키)의 키를 유도합니다(RFC 7292 부록 B).
 */
public class PKCS12KeyGenerator extends KeyGeneratorSpi {

    private PKCS12ParameterSpec spec;

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        if (!(params instanceof PKCS12ParameterSpec)) {
            throw new InvalidAlgorithmParameterException("PKCS12ParameterSpec 타입이 되어야 합니다.");
        }
        spec = (PKCS12ParameterSpec) params;
    }

    protected void engineInit(SecureRandom random) {
        throw new InvalidParameterException("PKCS12ParameterSpec으로 초기화하세요.");
    }

    protected void engineInit(int keysize, SecureRandom random) {
        throw new InvalidParameterException("PKCS12ParameterSpec으로 초기화하세요.");
    }

    protected SecretKey engineGenerateKey() {
        if (spec == null) {
            throw new IllegalStateException("PKCS12ParameterSpec으로 초기화하세요.");
        }
        MessageDigest md;
        try {
            md = spec.getProvider() == null || spec.getProvider().length() == 0
                    ? MessageDigest.getInstance(spec.getDigest())
                    : MessageDigest.getInstance(spec.getDigest(), spec.getProvider());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.toString());
        }
        byte[] pw = new PBEKeyBMP(spec.getPassword()).getEncoded();
        return new RawSecretKey(derive(md, pw, spec.getSalt(), spec.getIterationCount(),
                spec.getId(), spec.getLength()), "PKCS#12");
    }

    /**
     * PKCS#12 키 유도: D(id를 v 바이트), I = S || P(각각 v 바이트 단위로 반복)에 대해
     * A_i = H^c(D || I)를 이어 붙이고, 블럭마다 I_j = (I_j + B + 1) mod 2^(8v)로 바꿉니다.
     * u는 해시 길이, v는 해시의 블럭 길이(SHA-384/512는 128, 그 밖은 64)입니다.
     *
     * @param id 1 암호 키, 2 초기화 벡터, 3 MAC 키
     * @param n  유도할 길이(바이트)
     */
    static byte[] derive(MessageDigest md, byte[] password, byte[] salt, int iterationCount,
            int id, int n) {
        final int u = md.getDigestLength(), v = u > 32 ? 128 : 64;
        int sLen = v * ((salt.length + v - 1) / v), pLen = v * ((password.length + v - 1) / v);
        byte[] I = new byte[sLen + pLen];
        for (int i = 0; i < sLen; i++)
            I[i] = salt[i % salt.length];
        for (int i = 0; i < pLen; i++)
            I[sLen + i] = password[i % password.length];
        byte[] D = new byte[v];
        java.util.Arrays.fill(D, (byte) id);
        byte[] out = new byte[n];
        for (int off = 0; off < n; off += u) {
            md.update(D);
            byte[] A = md.digest(I);
            for (int j = 1; j < iterationCount; j++)
                A = md.digest(A);
            System.arraycopy(A, 0, out, off, Math.min(u, n - off));
            // I_j = I_j + B + 1, B는 A를 v 바이트로 반복한 값
            for (int j = 0; j < I.length; j += v) {
                int carry = 1;
                for (int k = v - 1; k >= 0; k--) {
                    carry += (I[j + k] & 0xff) + (A[k % u] & 0xff);
                    I[j + k] = (byte) carry;
                    carry >>>= 8;
                }
            }
        }
        return out;
    }
}
