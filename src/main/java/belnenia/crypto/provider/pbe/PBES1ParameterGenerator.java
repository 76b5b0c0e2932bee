/*
 * Builds PBES1 AlgorithmParameters holding a salt and an iteration count. The two engineInit
 * overloads set the shared fields salt, saltLength, iterationCount and random, and
 * engineGenerateParameters reads them. A salt taken from a PBEParameterSpec is reused on every
 * generate call. Otherwise each call draws saltLength fresh random bytes. The result comes from
 * the "PBES1" AlgorithmParameters of the provider named in the code.
 */
package belnenia.crypto.provider.pbe;

import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.PBEParameterSpec;

/**
 * PBES1(PKCS#5 v1.5) 매개변수 생성기: 난수 첨가문(salt)과 반복 횟수로 "PBES1" AlgorithmParameters를 만든다.
 * PBEParameterSpec으로 초기화하면 그 값을 그대로 쓴다.
 */
public class PBES1ParameterGenerator extends AlgorithmParameterGeneratorSpi {
    /** 반복 횟수를 정하지 않았을 때의 값. */
    static final int DEFAULT_ITERATION_COUNT = 1024;

    /**
     * Default salt length in bytes, used when the generator is never initialised.
     */
    private int saltLength = 8;
    private int iterationCount = DEFAULT_ITERATION_COUNT;
    /**
     * Non-null only after init with a PBEParameterSpec; when set, engineGenerateParameters uses it
     * instead of drawing random bytes.
     */
    private byte[] salt;
    private SecureRandom random;

    /**
     * @param size   첨가문의 길이(바이트)
     * @param random 난수발생기
     */
    protected void engineInit(int size, SecureRandom random) {
        // The size argument is taken as a byte count. The salt is cleared so that one fixed by an
        // earlier PBEParameterSpec init no longer overrides the new length.
        saltLength = size;
        this.random = random;
        salt = null;
    }

    protected void engineInit(AlgorithmParameterSpec genParamSpec, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        if (genParamSpec instanceof PBEParameterSpec) {
            // The salt comes from the spec as given; saltLength keeps its previous value but is
            // not used while salt is set.
            salt = ((PBEParameterSpec) genParamSpec).getSalt();
            iterationCount = ((PBEParameterSpec) genParamSpec).getIterationCount();
        } else if (genParamSpec instanceof PBEGenParameterSpec) {
            saltLength = ((PBEGenParameterSpec) genParamSpec).getSaltLength();
            iterationCount = ((PBEGenParameterSpec) genParamSpec).getIterationCount();
            // Clearing salt makes the next generate call draw saltLength random bytes.
            salt = null;
        } else {
            throw new InvalidAlgorithmParameterException("매개변수는 PBEParameterSpec 또는 "
                    + "PBEGenParameterSpec의 인스턴스가 되어야 합니다.");
        }
        // A null random is allowed; generation then falls back to a new SecureRandom.
        this.random = random;
    }

    protected AlgorithmParameters engineGenerateParameters() {
        byte[] s = salt;
        // For example, with the default saltLength of 8, each call fills a new 8-byte array with
        // random bytes.
        if (s == null) {
            s = new byte[saltLength];
            (random != null ? random : new SecureRandom()).nextBytes(s);
        }
        try {
            // engineGenerateParameters declares no checked exceptions, so a missing provider or a
            // rejected spec is rethrown as the unchecked ProviderException.
            AlgorithmParameters params = AlgorithmParameters.getInstance("PBES1", "JeTS");
            params.init(new PBEParameterSpec(s, iterationCount));
            return params;
        } catch (GeneralSecurityException e) {
            throw new ProviderException(e);
        }
    }
}
