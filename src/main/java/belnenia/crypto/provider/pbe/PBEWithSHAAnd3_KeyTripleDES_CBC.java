/*
 * Encrypts with triple DES in CBC mode under PKCS5Padding. The 24-byte key and the 8-byte IV are
 * both derived by the PKCS#12 algorithm from the PBE key's password bytes, a salt and an iteration
 * count. engineInit gets these from this provider's PBES1 parameter generator. It keeps the
 * resulting AlgorithmParameters for engineGetParameters, then initializes the DESede cipher it
 * extends.
 */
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
        // Checked before any parameter work, so a wrong key fails with InvalidKeyException and
        // leaves algParams as it was.
        if (key == null || !key.getAlgorithm().equals("PBE")) {
            throw new InvalidKeyException("PBEKey 타입이 되어야 합니다.");
        }
        byte[] pw = key.getEncoded();
        PBEParameterSpec spec;
        try {
            // Whatever spec was given goes to the PBES1 generator; the salt and count used below
            // are read back from the parameters it produced.
            AlgorithmParameterGenerator pg = AlgorithmParameterGenerator.getInstance("PBES1", "JeTS");
            pg.init(paramSpec, random);
            algParams = pg.generateParameters();
            spec = algParams.getParameterSpec(PBEParameterSpec.class);
        } catch (InvalidAlgorithmParameterException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new InvalidAlgorithmParameterException("알고리즘 매개변수 설정 오류 : " + e.getMessage());
        }
        // Same salt and count, different ID: ID 1 yields the 24-byte key (three 8-byte DES keys)
        // and ID 2 the 8-byte IV, one DES block.
        byte[] k = derive(pw, spec.getSalt(), spec.getIterationCount(), 1, 24);
        byte[] iv = derive(pw, spec.getSalt(), spec.getIterationCount(), 2, 8);
        super.engineInit(opmode, new RawSecretKey(k, "DESede"), new IvParameterSpec(iv), random);
    }

    /**
     * PKCS#12 키 유도(SHA-1), PKCS12KeyGenerator.derive 참고.
     *
     * @param id 1 암호 키, 2 초기화 벡터
     * @param n  유도할 길이(바이트)
     */
    private static byte[] derive(byte[] password, byte[] salt, int iterationCount, int id, int n)
            throws InvalidKeyException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1", "JeTS");
        } catch (GeneralSecurityException e) {
            // Converted so that a missing SHA-1 surfaces through engineInit's declared
            // InvalidKeyException.
            throw new InvalidKeyException(e.toString());
        }
        return PKCS12KeyGenerator.derive(md, password, salt, iterationCount, id, n);
    }
}
