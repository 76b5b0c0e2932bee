/*
 * Holds PBES2 parameters as one PBES2ParamSpec. It can be filled from that spec or from DER bytes,
 * and it encodes back to the nested PBES2-params structure. Encoding writes a PBKDF2
 * AlgorithmIdentifier whose parameters are only salt and count, followed by a SEED-CBC
 * AlgorithmIdentifier whose parameter is the IV. Decoding reads the same fields back by position.
 * Each format argument is ignored in favour of DER.
 */
package belnenia.crypto.provider.pbe;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import belnenia.crypto.spec.PBES2ParamSpec;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;

/**
 * PBES2(PKCS#5 v2.0) 알고리즘 매개변수: PBKDF2(HMAC-SHA1)의 첨가문과 반복 횟수, SEED-CBC의 초기화 벡터.
 * PBES2ParamSpec으로 주고받는다.
 * <pre>
 * PBES2-params ::= SEQUENCE { keyDerivationFunc AlgorithmIdentifier {PBKDF2},
 *     encryptionScheme AlgorithmIdentifier {seedCBC, IV OCTET STRING} }
 * PBKDF2-params ::= SEQUENCE { salt OCTET STRING, iterationCount INTEGER, ... }
 * </pre>
 */
public class PBES2Parameters extends AlgorithmParametersSpi {
    /**
     * The PKCS#5 object identifier for PBKDF2, written as the keyDerivationFunc algorithm.
     */
    private static final ObjectID PBKDF2 = new ObjectID("1.2.840.113549.1.5.12");

    /**
     * Stays null until an engineInit call succeeds.
     */
    private PBES2ParamSpec spec;

    protected void engineInit(AlgorithmParameterSpec paramSpec)
            throws InvalidParameterSpecException {
        if (!(paramSpec instanceof PBES2ParamSpec)) {
            throw new InvalidParameterSpecException("매개변수는 PBES2ParamSpec 타입이 되어야 합니다.");
        }
        spec = (PBES2ParamSpec) paramSpec;
    }

    protected void engineInit(byte[] params) throws IOException {
        try {
            ASN1 seq = DERCoder.decode(params);
            // Fields are reached by position only: component 0 is the keyDerivationFunc
            // AlgorithmIdentifier, and its component 1 is the PBKDF2-params SEQUENCE.
            ASN1 kdf = seq.getComponentAt(0).getComponentAt(1);
            // The salt and count are the first two PBKDF2-params fields, and any later fields are
            // not read. The IV is component 1 (the parameters) of the encryptionScheme identifier.
            spec = new PBES2ParamSpec((byte[]) kdf.getComponentAt(0).getValue(),
                    ((BigInteger) kdf.getComponentAt(1).getValue()).intValue(),
                    (byte[]) seq.getComponentAt(1).getComponentAt(1).getValue());
        } catch (ASN1Exception e) {
            throw new IOException(e.toString());
        }
    }

    protected void engineInit(byte[] params, String format) throws IOException {
        engineInit(params);
    }

    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
            throws InvalidParameterSpecException {
        // isAssignableFrom accepts a request for PBES2ParamSpec itself or for any supertype of it;
        // any other class is rejected.
        if (spec == null || !paramSpec.isAssignableFrom(PBES2ParamSpec.class)) {
            throw new InvalidParameterSpecException("PBES2ParamSpec으로만 변환할 수 있습니다.");
        }
        return spec;
    }

    protected byte[] engineGetEncoded() throws IOException {
        // The encoded PBKDF2-params hold only the salt and the count, in the order that
        // engineInit(byte[]) reads them.
        SEQUENCE kdf = new SEQUENCE();
        kdf.addComponent(new OctetString(spec.getSalt()));
        kdf.addComponent(new INTEGER(spec.getIterationCount()));
        SEQUENCE seq = new SEQUENCE();
        seq.addComponent(new AlgorithmID(PBKDF2, kdf).toASN1());
        // The encryption scheme takes the SEED-CBC algorithm identifier, with the IV as an OCTET
        // STRING parameter.
        seq.addComponent(new AlgorithmID(AlgorithmID.seed_CBC.getAlgorithm(),
                new OctetString(spec.getIV())).toASN1());
        return DERCoder.encode(seq);
    }

    protected byte[] engineGetEncoded(String format) throws IOException {
        return engineGetEncoded();
    }

    protected String engineToString() {
        // Only the salt length and the count are shown; the IV is left out.
        return spec == null ? "PBES2" : "PBES2 [salt " + spec.getSalt().length
                + " bytes, iterationCount " + spec.getIterationCount() + "]";
    }
}
