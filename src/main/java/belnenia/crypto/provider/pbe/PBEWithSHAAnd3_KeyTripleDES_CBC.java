package belnenia.crypto.provider.pbe;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;

import belnenia.crypto.provider.cipher.DESede;
import belnenia.crypto.provider.key.RawSecretKey;

/**
 * PKCS#12 pbeWithSHAAnd3-KeyTripleDES-CBC: PKCS#12 키 유도(RFC 7292 부록 B, SHA-1)로 24바이트 3중 DES 키와
 * 8바이트 초기화 벡터를 만들어 DESede/CBC/PKCS5Padding으로 암호화합니다. 패스워드는 PBEKeyBMP의
 * 인코딩(BMPString과 끝의 0 두 바이트)을 씁니다. 매개변수는 PBES1(첨가문, 반복 횟수)입니다.
 */
public class PBEWithSHAAnd3_KeyTripleDES_CBC extends DESede {

    private AlgorithmParameters algParams;

    public PBEWithSHAAnd3_KeyTripleDES_CBC() throws GeneralSecurityException {
        super();
        super.engineSetPadding("PKCS5Padding");
        super.engineSetMode("CBC");
    }

    public AlgorithmParameters engineGetParameters() {
        return algParams;
    }

    /**
     * @param paramSpec PBEParameterSpec 또는 새 첨가문을 만들 PBEGenParameterSpec
     */
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec paramSpec,
            SecureRandom random)
    throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (key == null || !key.getAlgorithm().equals("PBE")) {
            throw new InvalidKeyException("PBEKey 타입이 되어야 합니다.");
        }
        byte[] pw = key.getEncoded();
        PBEParameterSpec spec;
        try {
            AlgorithmParameterGenerator pg = AlgorithmParameterGenerator.getInstance("PBES1", "JeTS");
            pg.init(paramSpec, random);
            algParams = pg.generateParameters();
            spec = (PBEParameterSpec) algParams.getParameterSpec(PBEParameterSpec.class);
        } catch (InvalidAlgorithmParameterException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new InvalidAlgorithmParameterException("알고리즘 매개변수 설정 오류 : " + e.getMessage());
        }
        byte[] k = derive(pw, spec.getSalt(), spec.getIterationCount(), 1, 24);
        byte[] iv = derive(pw, spec.getSalt(), spec.getIterationCount(), 2, 8);
        super.engineInit(opmode, new RawSecretKey(k, "DESede"), new IvParameterSpec(iv), random);
    }

    /**
     * PKCS#12 키 유도: D(id를 v 바이트), I = S || P(각각 v 바이트 단위로 반복)에 대해
     * A_i = H^c(D || I)를 이어 붙이고, 블럭마다 I_j = (I_j + B + 1) mod 2^(8v)로 바꿉니다.
     *
     * @param id 1 암호 키, 2 초기화 벡터, 3 MAC 키
     * @param n  유도할 길이(바이트)
     */
    private static byte[] derive(byte[] password, byte[] salt, int iterationCount, int id, int n)
            throws InvalidKeyException {
        final int u = 20, v = 64;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1", "JeTS");
        } catch (GeneralSecurityException e) {
            throw new InvalidKeyException(e.toString());
        }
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
