/*
 * Creates RSA keys from encoded key specs: X509EncodedKeySpec gives an RSAPublicKey and
 * PKCS8EncodedKeySpec gives an RSAPrivateKey. The encoded bytes are passed to those key
 * constructors. A constructor's InvalidKeyException becomes InvalidKeySpecException. Converting a
 * key back to a spec and translating keys both always throw.
 */
package belnenia.crypto.provider.rsa;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 키 팩토리. X.509 SubjectPublicKeyInfo로 공개키를, PKCS#8 PrivateKeyInfo로 개인키를 만듭니다.
 */
public class RSAKeyFactory extends KeyFactorySpi {

    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        // Any other spec type, including an RSAPublicKeySpec, is rejected before any parsing.
        if (!(keySpec instanceof X509EncodedKeySpec))
            throw new InvalidKeySpecException("X509EncodedKeySpec이 되어야 합니다.");
        try {
            return new RSAPublicKey(((X509EncodedKeySpec) keySpec).getEncoded());
        } catch (InvalidKeyException e) {
            // Only the message text of the parse error is carried over.
            throw new InvalidKeySpecException(e.toString());
        }
    }

    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        // Only PKCS8EncodedKeySpec is accepted; other spec types are rejected before any parsing.
        if (!(keySpec instanceof PKCS8EncodedKeySpec))
            throw new InvalidKeySpecException("PKCS8EncodedKeySpec이 되어야 합니다.");
        try {
            return new RSAPrivateKey(((PKCS8EncodedKeySpec) keySpec).getEncoded());
        } catch (InvalidKeyException e) {
            throw new InvalidKeySpecException(e.toString());
        }
    }

    protected KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException {
        // Every call throws, whatever the key or the requested spec class.
        throw new InvalidKeySpecException("지원하지 않는 메소드입니다.");
    }

    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
        // Every call throws, so keys from other providers cannot be converted here.
        throw new InvalidKeyException("지원하지 않는 메소드입니다.");
    }
}
