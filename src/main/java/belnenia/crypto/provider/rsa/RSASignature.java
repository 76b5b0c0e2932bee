/*
 * Computes and checks PKCS#1 v1.5 RSA signatures. Message bytes go into the MessageDigest during
 * update; at sign or verify time the digest is wrapped in a DER DigestInfo together with the
 * hash's algorithm identifier. Signing runs that DigestInfo through the RSACipher in encrypt mode
 * with the private key. Verification runs the signature through it in decrypt mode with the public
 * key and compares the result byte for byte with a freshly built DigestInfo. One of the init
 * methods must run first so the cipher has a key and a direction.
 */
package belnenia.crypto.provider.rsa;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;

/**
 * PKCS#1 v1.5 RSA 서명. 메시지의 해시로 DigestInfo를 만들고 RSACipher의 블럭 타입 1로 서명합니다.
 * <pre>
 * DigestInfo ::= SEQUENCE { digestAlgorithm AlgorithmIdentifier, digest OCTET STRING }
 * </pre>
 */
public class RSASignature extends SignatureSpi {
    private final MessageDigest md;
    private final AlgorithmID digestAlgorithm;
    private final RSACipher cipher = new RSACipher();

    /**
     * @param digest    MessageDigest 알고리즘 이름
     * @param digestOid 해시 알고리즘의 식별자
     */
    protected RSASignature(String digest, String digestOid) throws NoSuchAlgorithmException {
        md = MessageDigest.getInstance(digest);
        // With null parameters, AlgorithmID.toASN1 writes NULL as the parameters field inside the
        // DigestInfo.
        digestAlgorithm = new AlgorithmID(new ObjectID(digestOid), null);
        // Mode "1" selects padding block type 1, used both to pad when signing and to unpad when
        // verifying.
        cipher.engineSetMode("1");
    }

    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        // Resetting drops any bytes left over from an earlier, unfinished session.
        md.reset();
        cipher.engineInit(Cipher.ENCRYPT_MODE, privateKey, null);
    }

    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        md.reset();
        cipher.engineInit(Cipher.DECRYPT_MODE, publicKey, null);
    }

    protected void engineUpdate(byte b) {
        md.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len) {
        md.update(b, off, len);
    }

    private byte[] digestInfo() {
        SEQUENCE di = new SEQUENCE();
        di.addComponent(digestAlgorithm.toASN1());
        // md.digest() also resets the digest, so after each sign or verify the object is ready for
        // the next message.
        di.addComponent(new OctetString(md.digest()));
        return DERCoder.encode(di);
    }

    protected byte[] engineSign() throws SignatureException {
        byte[] di = digestInfo();
        try {
            return cipher.engineDoFinal(di, 0, di.length);
        } catch (BadPaddingException e) {
            throw new SignatureException(e.toString());
        }
    }

    /**
     * 서명을 풀 수 없으면(잘못된 패딩) false를 반환합니다.
     */
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        byte[] di = digestInfo();
        try {
            // Any difference in algorithm identifier, length or hash bytes yields false.
            return Arrays.equals(di, cipher.engineDoFinal(sigBytes, 0, sigBytes.length));
        } catch (BadPaddingException e) {
            return false;
        }
    }

    protected void engineSetParameter(String param, Object value) {
        throw new InvalidParameterException("매개변수가 없습니다.");
    }

    protected Object engineGetParameter(String param) {
        throw new InvalidParameterException("매개변수가 없습니다.");
    }

    /**
     * Each subclass pairs a MessageDigest name with the identifier placed in its DigestInfo.
     */
    public static final class SHA1 extends RSASignature {
        public SHA1() throws NoSuchAlgorithmException {
            super("SHA-1", "1.3.14.3.2.26");
        }
    }

    public static final class SHA256 extends RSASignature {
        public SHA256() throws NoSuchAlgorithmException {
            super("SHA-256", "2.16.840.1.101.3.4.2.1");
        }
    }

    public static final class SHA384 extends RSASignature {
        public SHA384() throws NoSuchAlgorithmException {
            super("SHA-384", "2.16.840.1.101.3.4.2.2");
        }
    }

    public static final class SHA512 extends RSASignature {
        public SHA512() throws NoSuchAlgorithmException {
            super("SHA-512", "2.16.840.1.101.3.4.2.3");
        }
    }

    public static final class MD5 extends RSASignature {
        public MD5() throws NoSuchAlgorithmException {
            super("MD5", "1.2.840.113549.2.5");
        }
    }
}
