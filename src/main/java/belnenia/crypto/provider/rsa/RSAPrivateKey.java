/*
 * Holds an RSA private key, either as a full CRT set or as modulus and private exponent only,
 * built from a key spec, another RSA private key or PKCS#8 DER bytes. crypt applies the private
 * operation and chooses between CRT and plain exponentiation by whether both primes are nonzero.
 * The zeros written by the non-CRT spec path are therefore what route it to a^d mod n. getEncoded
 * builds the PKCS#8 bytes once and caches them, so a key read from DER never rebuilds them and
 * returns its input bytes.
 */
package belnenia.crypto.provider.rsa;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;

/**
 * RSA 개인키(CRT 값 포함). 인코딩은 PKCS#8 PrivateKeyInfo이며 privateKey는 PKCS#1의 RSAPrivateKey입니다.
 * <pre>
 * RSAPrivateKey ::= SEQUENCE { version INTEGER, modulus INTEGER, publicExponent INTEGER,
 *     privateExponent INTEGER, prime1 INTEGER, prime2 INTEGER, exponent1 INTEGER,
 *     exponent2 INTEGER, coefficient INTEGER }
 * </pre>
 * PKCS#8에서 읽은 키는 읽은 인코딩(attributes 포함)을 그대로 돌려줍니다.
 */
public class RSAPrivateKey implements RSAPrivateCrtKey {
    private static final long serialVersionUID = 1L;

    /**
     * Zero marks an absent CRT value or public exponent; crypt tests primeP and primeQ against it.
     */
    private static final BigInteger ZERO = BigInteger.ZERO;

    private BigInteger modulus, publicExponent, privateExponent;
    private BigInteger primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient;
    /**
     * Cached PKCS#8 encoding, set by the DER constructor or on the first getEncoded call and
     * afterwards only handed out as copies.
     */
    private byte[] encoded;

    /**
     * CRT 값이 없는 명세이면 0으로 두고, 연산은 개인 지수로만 합니다.
     */
    public RSAPrivateKey(RSAPrivateKeySpec spec) {
        modulus = spec.getModulus();
        privateExponent = spec.getPrivateExponent();
        if (spec instanceof RSAPrivateCrtKeySpec) {
            RSAPrivateCrtKeySpec crt = (RSAPrivateCrtKeySpec) spec;
            publicExponent = crt.getPublicExponent();
            primeP = crt.getPrimeP();
            primeQ = crt.getPrimeQ();
            primeExponentP = crt.getPrimeExponentP();
            primeExponentQ = crt.getPrimeExponentQ();
            crtCoefficient = crt.getCrtCoefficient();
        } else {
            // A plain spec carries no public exponent either, so it is zero too, and getEncoded
            // then writes zero for each of these six fields.
            publicExponent = primeP = primeQ = primeExponentP = primeExponentQ = crtCoefficient = ZERO;
        }
    }

    public RSAPrivateKey(java.security.interfaces.RSAPrivateKey key) {
        // A CRT key is copied field by field through a CRT spec so the fast path in crypt stays
        // available; any other key keeps only modulus and private exponent.
        this(key instanceof RSAPrivateCrtKey ? new RSAPrivateCrtKeySpec(key.getModulus(),
                ((RSAPrivateCrtKey) key).getPublicExponent(), key.getPrivateExponent(),
                ((RSAPrivateCrtKey) key).getPrimeP(), ((RSAPrivateCrtKey) key).getPrimeQ(),
                ((RSAPrivateCrtKey) key).getPrimeExponentP(),
                ((RSAPrivateCrtKey) key).getPrimeExponentQ(),
                ((RSAPrivateCrtKey) key).getCrtCoefficient())
                : new RSAPrivateKeySpec(key.getModulus(), key.getPrivateExponent()));
    }

    /**
     * @param der DER로 인코딩된 PKCS#8 PrivateKeyInfo
     */
    public RSAPrivateKey(byte[] der) throws InvalidKeyException {
        try {
            ASN1 pki = DERCoder.decode(der);
            // Component 2 of PrivateKeyInfo is the privateKey OCTET STRING, whose bytes are
            // decoded again as the inner RSAPrivateKey sequence.
            ASN1 key = DERCoder.decode((byte[]) pki.getComponentAt(2).getValue());
            BigInteger[] v = new BigInteger[8];
            // Starting at component 1 skips the inner version, so v holds the eight integers from
            // modulus to coefficient in the spec's order.
            for (int i = 0; i < v.length; i++)
                v[i] = (BigInteger) key.getComponentAt(i + 1).getValue();
            modulus = v[0];
            publicExponent = v[1];
            privateExponent = v[2];
            primeP = v[3];
            primeQ = v[4];
            primeExponentP = v[5];
            primeExponentQ = v[6];
            crtCoefficient = v[7];
            // The input is copied so later changes to the caller's array cannot alter what
            // getEncoded returns.
            encoded = der.clone();
        } catch (ASN1Exception e) {
            throw new InvalidKeyException("RSA 개인키가 아닙니다: " + e.toString());
        } catch (RuntimeException e) {
            throw new InvalidKeyException("RSA 개인키가 아닙니다: " + e.toString());
        }
    }

    /** CRT 값이 있으면 CRT로, 없으면 a^d mod n */
    BigInteger crypt(BigInteger a) {
        // If either prime is zero the key has no CRT values, and the full private exponent is used
        // instead.
        if (primeP.signum() == 0 || primeQ.signum() == 0)
            return a.modPow(privateExponent, modulus);
        BigInteger m1 = a.modPow(primeExponentP, primeP);
        BigInteger m2 = a.modPow(primeExponentQ, primeQ);
        // Recombines the two residues. With p=11, q=3, dP=7, dQ=1, qInv=4 and a=4: m1=5, m2=1 and
        // h=(5-1)*4 mod 11=5, giving 1+5*3=16, the same as 4^7 mod 33. mod keeps h in 0..p-1 even
        // when m1 is smaller than m2.
        BigInteger h = m1.subtract(m2).multiply(crtCoefficient).mod(primeP);
        return m2.add(h.multiply(primeQ));
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    /**
     * PrivateKeyInfo ::= SEQUENCE { version INTEGER(0), privateKeyAlgorithm AlgorithmIdentifier,
     * privateKey OCTET STRING }
     */
    public byte[] getEncoded() {
        if (encoded == null) {
            SEQUENCE key = new SEQUENCE();
            // The leading zero is the inner version field.
            BigInteger[] v = { ZERO, modulus, publicExponent, privateExponent, primeP, primeQ,
                    primeExponentP, primeExponentQ, crtCoefficient };
            for (int i = 0; i < v.length; i++)
                key.addComponent(new INTEGER(v[i]));
            SEQUENCE pki = new SEQUENCE();
            pki.addComponent(new INTEGER(0));
            pki.addComponent(AlgorithmID.rsaEncryption.toASN1());
            pki.addComponent(new OctetString(DERCoder.encode(key)));
            encoded = DERCoder.encode(pki);
        }
        // A copy is returned so callers cannot change the cached bytes.
        return encoded.clone();
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    public BigInteger getPrivateExponent() {
        return privateExponent;
    }

    public BigInteger getPrimeP() {
        return primeP;
    }

    public BigInteger getPrimeQ() {
        return primeQ;
    }

    public BigInteger getPrimeExponentP() {
        return primeExponentP;
    }

    public BigInteger getPrimeExponentQ() {
        return primeExponentQ;
    }

    public BigInteger getCrtCoefficient() {
        return crtCoefficient;
    }
}
