/*
 * Derives a 16-byte SEED key from the PBE key's password bytes with PBKDF2 over this provider's
 * HMAC/SHA1. It then initializes the SEED cipher it extends, which is fixed to CBC with
 * PKCS5Padding. engineInit either takes a given salt, count and IV or draws new ones. It stores
 * them as PBES2 AlgorithmParameters, which engineGetParameters returns.
 */
package belnenia.crypto.provider.pbe;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import belnenia.crypto.provider.cipher.SEED;
import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.crypto.spec.PBES2ParamSpec;

/**
 * PBES2(PKCS#5 v2.0): 패스워드로부터 PBKDF2(HMAC-SHA1)로 16바이트 SEED 키를 유도하여 SEED/CBC/PKCS5Padding으로
 * 암호화합니다. 매개변수는 PBES2ParamSpec, 또는 새로 만들 때 PBEGenParameterSpec입니다.
 */
public class PBES2 extends SEED {

    /**
     * Replaced by each engineInit with the salt, count and IV in use; null before the first init.
     */
    private AlgorithmParameters algParams;

    /**
     * Padding and mode are fixed here; the key and IV arrive only later, in engineInit.
     */
    public PBES2() throws GeneralSecurityException {
        super();
        super.engineSetPadding("PKCS5Padding");
        super.engineSetMode("CBC");
    }

    public AlgorithmParameters engineGetParameters() {
        return algParams;
    }

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec paramSpec,
            SecureRandom random)
    throws InvalidKeyException, InvalidAlgorithmParameterException {
        PBES2ParamSpec spec;
        if (paramSpec instanceof PBES2ParamSpec) {
            spec = (PBES2ParamSpec) paramSpec;
        } else if (paramSpec instanceof PBEGenParameterSpec) {
            PBEGenParameterSpec gen = (PBEGenParameterSpec) paramSpec;
            // New parameters use the caller's random if given, else a fresh SecureRandom; the IV
            // is 16 bytes, one SEED block.
            SecureRandom sr = random != null ? random : new SecureRandom();
            byte[] salt = new byte[gen.getSaltLength()];
            byte[] iv = new byte[16];
            sr.nextBytes(salt);
            sr.nextBytes(iv);
            spec = new PBES2ParamSpec(salt, gen.getIterationCount(), iv);
        } else {
            throw new InvalidAlgorithmParameterException("매개변수는 PBES2ParamSpec 또는 "
                    + "PBEGenParameterSpec의 인스턴스가 되어야 합니다.");
        }
        // Only a key whose algorithm name is PBE is accepted; its encoded form serves as the raw
        // password for PBKDF2.
        if (key == null || !key.getAlgorithm().equals("PBE")) {
            throw new InvalidKeyException("PBEKey 타입이 되어야 합니다.");
        }
        byte[] dk;
        try {
            // Both lookups name the JeTS provider, so it must already be registered; a failure
            // surfaces as InvalidAlgorithmParameterException.
            algParams = AlgorithmParameters.getInstance("PBES2", "JeTS");
            algParams.init(spec);
            dk = pbkdf2(key.getEncoded(), spec.getSalt(), spec.getIterationCount(), 16);
        } catch (GeneralSecurityException e) {
            throw new InvalidAlgorithmParameterException("알고리즘 매개변수 설정 오류 : " + e.getMessage());
        }
        super.engineInit(opmode, new RawSecretKey(dk, "SEED"), new IvParameterSpec(spec.getIV()),
                random);
    }

    /**
     * PBKDF2 (RFC 8018 5.2): T_i = U_1 ^ ... ^ U_c, U_1 = PRF(P, S || INT(i)), U_j = PRF(P, U_j-1).
     */
    private static byte[] pbkdf2(byte[] password, byte[] salt, int iterationCount, int dkLen)
            throws GeneralSecurityException {
        Mac prf = Mac.getInstance("HMAC/SHA1", "JeTS");
        Key p = new RawSecretKey(password, "HMAC");
        int hLen = prf.getMacLength();
        byte[] dk = new byte[dkLen];
        // Each pass fills one hLen block; for a 16-byte key and SHA-1's 20-byte MAC the loop runs
        // once (i = 1) and copies 16 of the 20 bytes.
        for (int i = 1, off = 0; off < dkLen; i++, off += hLen) {
            prf.init(p);
            prf.update(salt);
            // INT(i) is the block index as four big-endian bytes, e.g. i = 1 gives 00 00 00 01.
            byte[] u = prf.doFinal(new byte[] {(byte) (i >>> 24), (byte) (i >>> 16),
                    (byte) (i >>> 8), (byte) i});
            byte[] t = u.clone();
            for (int j = 1; j < iterationCount; j++) {
                prf.init(p);
                u = prf.doFinal(u);
                for (int k = 0; k < t.length; k++) {
                    t[k] ^= u[k];
                }
            }
            System.arraycopy(t, 0, dk, off, Math.min(hLen, dkLen - off));
        }
        return dk;
    }
}
