package belnenia.crypto.provider.pbe;

import java.security.spec.AlgorithmParameterSpec;

/**
 * PBE 매개변수를 생성할 때의 조건: 첨가문(salt) 길이, 반복 횟수, 초기화 벡터 길이(바이트).
 * AlgorithmParameterGenerator 또는 PBE 암호기의 init에 넘긴다.
 */
public class PBEGenParameterSpec implements AlgorithmParameterSpec {
    private int saltLength;
    private int iterationCount;
    private int ivLength;

    public PBEGenParameterSpec(int saltLength, int iterationCount, int ivLength) {
        this.saltLength = saltLength;
        this.iterationCount = iterationCount;
        this.ivLength = ivLength;
    }

    public int getSaltLength() {
        return saltLength;
    }

    public int getIterationCount() {
        return iterationCount;
    }
}
