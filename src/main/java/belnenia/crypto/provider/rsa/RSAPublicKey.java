/*
 * Represents an RSA public key as an X.509 SubjectPublicKeyInfo whose key bytes are the PKCS#1
 * modulus/exponent sequence. When built from a spec or another key, it stores the values and then
 * has the superclass assemble the info. When built from DER, the superclass constructor passes the
 * inner bytes to decode, which fills modulus and exponent. encode writes the same two-integer
 * sequence that decode reads.
 */
package belnenia.crypto.provider.rsa;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.spec.RSAPublicKeySpec;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509PublicKeyInfo;

/**
 * RSA 공개키. X.509 SubjectPublicKeyInfo의 subjectPublicKey는 PKCS#1의 RSAPublicKey입니다.
 * <pre>
 * RSAPublicKey ::= SEQUENCE { modulus INTEGER, publicExponent INTEGER }
 * </pre>
 */
public class RSAPublicKey extends X509PublicKeyInfo
        implements java.security.interfaces.RSAPublicKey {
    private static final long serialVersionUID = 1L;

    // X509PublicKeyInfo의 생성자가 decode를 부르므로 초기값을 두지 않습니다.
    private BigInteger modulus;
    private BigInteger publicExponent;

    public RSAPublicKey(RSAPublicKeySpec spec) {
        this.modulus = spec.getModulus();
        this.publicExponent = spec.getPublicExponent();
        // The key values and the algorithm are all assigned before createPublicKeyInfo, which is
        // called last.
        this.alg = AlgorithmID.rsaEncryption;
        createPublicKeyInfo();
    }

    public RSAPublicKey(java.security.interfaces.RSAPublicKey key) {
        this(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
    }

    /**
     * @param der DER로 인코딩된 SubjectPublicKeyInfo
     */
    public RSAPublicKey(byte[] der) throws InvalidKeyException {
        super(der);
    }

    protected void decode(byte[] input) throws InvalidKeyException {
        try {
            ASN1 seq = DERCoder.decode(input);
            // Component 0 is the modulus and component 1 the public exponent, matching the order
            // in which encode writes them.
            modulus = (BigInteger) seq.getComponentAt(0).getValue();
            publicExponent = (BigInteger) seq.getComponentAt(1).getValue();
        } catch (ASN1Exception e) {
            throw new InvalidKeyException("RSA 공개키가 아닙니다: " + e.toString());
        }
    }

    /**
     * @return DER로 인코딩된 PKCS#1 RSAPublicKey(subjectPublicKey의 내용)
     */
    public byte[] encode() {
        SEQUENCE seq = new SEQUENCE();
        seq.addComponent(new INTEGER(modulus));
        seq.addComponent(new INTEGER(publicExponent));
        return DERCoder.encode(seq);
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    /** a^e mod n */
    BigInteger crypt(BigInteger a) {
        // With e=3 and n=33, a=16 gives 4096 mod 33 = 4, undoing the private operation that maps 4
        // to 16.
        return a.modPow(publicExponent, modulus);
    }

    public int hashCode() {
        // Only the modulus feeds the hash code, so keys that differ only in exponent hash alike.
        return modulus.hashCode();
    }
}
