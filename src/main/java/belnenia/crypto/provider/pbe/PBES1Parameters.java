/*
 * Holds PBES1 parameters as one PBEParameterSpec. It can be filled from that spec or from DER
 * bytes, and it encodes back to DER as a SEQUENCE of the salt OCTET STRING and the INTEGER
 * iteration count. Decoding and encoding use the same component order, so bytes written here read
 * back to an equal salt and count. Each format argument is ignored, and both overloads work on
 * DER.
 */
package belnenia.crypto.provider.pbe;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.PBEParameterSpec;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;

/**
 * PBES1(PKCS#5 v1.5) 알고리즘 매개변수: 첨가문(salt)과 반복 횟수. PBEParameterSpec으로 주고받는다.
 */
public class PBES1Parameters extends AlgorithmParametersSpi {
    /**
     * Stays null until an engineInit call succeeds; engineGetParameterSpec rejects requests while
     * it is null.
     */
    private PBEParameterSpec spec;

    protected void engineInit(AlgorithmParameterSpec paramSpec)
            throws InvalidParameterSpecException {
        if (!(paramSpec instanceof PBEParameterSpec)) {
            throw new InvalidParameterSpecException("매개변수는 PBEParameterSpec 타입이 되어야 합니다.");
        }
        spec = (PBEParameterSpec) paramSpec;
    }

    /** PBEParameter ::= SEQUENCE { salt OCTET STRING, iterationCount INTEGER } */
    protected void engineInit(byte[] params) throws IOException {
        try {
            // Components are read by position: component 0 is cast to the salt bytes and component
            // 1 to a BigInteger count. intValue keeps only the low 32 bits of that count.
            ASN1 seq = DERCoder.decode(params);
            spec = new PBEParameterSpec((byte[]) seq.getComponentAt(0).getValue(),
                    ((BigInteger) seq.getComponentAt(1).getValue()).intValue());
        } catch (ASN1Exception e) {
            // engineInit(byte[]) may only throw IOException, so the decoder error is carried over
            // as its message text.
            throw new IOException(e.toString());
        }
    }

    protected void engineInit(byte[] params, String format) throws IOException {
        engineInit(params);
    }

    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
            throws InvalidParameterSpecException {
        // isAssignableFrom accepts a request for PBEParameterSpec itself or for any supertype of
        // it, such as AlgorithmParameterSpec. A request for any other class is rejected.
        if (spec == null || !paramSpec.isAssignableFrom(PBEParameterSpec.class)) {
            throw new InvalidParameterSpecException("PBEParameterSpec으로만 변환할 수 있습니다.");
        }
        return spec;
    }

    protected byte[] engineGetEncoded() throws IOException {
        SEQUENCE seq = new SEQUENCE();
        // The salt must come first and the count second, matching the positions that
        // engineInit(byte[]) reads.
        seq.addComponent(new OctetString(spec.getSalt()));
        seq.addComponent(new INTEGER(spec.getIterationCount()));
        return DERCoder.encode(seq);
    }

    protected byte[] engineGetEncoded(String format) throws IOException {
        return engineGetEncoded();
    }

    protected String engineToString() {
        // Only the salt length is shown, not the salt bytes.
        return spec == null ? "PBES1" : "PBES1 [salt " + spec.getSalt().length
                + " bytes, iterationCount " + spec.getIterationCount() + "]";
    }
}
