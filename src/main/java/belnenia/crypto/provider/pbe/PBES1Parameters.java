package belnenia.crypto.provider.pbe;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.PBEParameterSpec;

/**
 * PBES1(PKCS#5 v1.5) 알고리즘 매개변수: 첨가문(salt)과 반복 횟수. PBEParameterSpec으로 주고받는다.
 */
public class PBES1Parameters extends AlgorithmParametersSpi {
    private PBEParameterSpec spec;

    protected void engineInit(AlgorithmParameterSpec paramSpec)
            throws InvalidParameterSpecException {
        if (!(paramSpec instanceof PBEParameterSpec)) {
            throw new InvalidParameterSpecException("매개변수는 PBEParameterSpec 타입이 되어야 합니다.");
        }
        spec = (PBEParameterSpec) paramSpec;
    }

    // TODO(lead): the DER form, PBEParameter ::= SEQUENCE { salt OCTET STRING, iterationCount
    // INTEGER }, is read and written with the belnenia.pki.asn1 classes after the merge.
    protected void engineInit(byte[] params) throws IOException {
        throw new IOException("PBES1 매개변수의 DER 디코딩은 아직 지원되지 않습니다.");
    }

    protected void engineInit(byte[] params, String format) throws IOException {
        engineInit(params);
    }

    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
            throws InvalidParameterSpecException {
        if (spec == null || !paramSpec.isAssignableFrom(PBEParameterSpec.class)) {
            throw new InvalidParameterSpecException("PBEParameterSpec으로만 변환할 수 있습니다.");
        }
        return spec;
    }

    protected byte[] engineGetEncoded() throws IOException {
        throw new IOException("PBES1 매개변수의 DER 인코딩은 아직 지원되지 않습니다.");
    }

    protected byte[] engineGetEncoded(String format) throws IOException {
        return engineGetEncoded();
    }

    protected String engineToString() {
        return spec == null ? "PBES1" : "PBES1 [salt " + spec.getSalt().length
                + " bytes, iterationCount " + spec.getIterationCount() + "]";
    }
}
