package belnenia.pki.pkcs;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.PBEKeySpec;

import belnenia.crypto.provider.key.PBEKey;

/**
 * SecretKeyFactory SPI for password-based keys; it converts only between PBEKeySpec and PBEKey.
 */
public final class PKCS5KeyFactory extends SecretKeyFactorySpi {

    /**
     * 지정된 키 스펙으로부터 PBE 비밀키 객체를 생성.<P>
     *
     * @param keySpec      PBEKeySpec 형태이어야 함
     * @exception InvalidKeySpecException 지정된 KeySpec이 적절하지 않은 경우
     */
    protected SecretKey engineGenerateSecret(KeySpec keySpec)
    throws InvalidKeySpecException {
        if (keySpec instanceof PBEKeySpec) {
            return new PBEKey((PBEKeySpec) keySpec);
        }
        throw new InvalidKeySpecException("PBEKeySpec만 허용됩니다.");
    }

    /**
     * PBEKey로부터 PBEKeySpec 으로 변환<p>
     *
     * @param key 변환할 PBEKey 객체
     * @param keySpec  요청할 타겟 키스펙.
     * @return PBEKeySpec
     * @exception InvalidKeySpecException 지정된 KeySpec을 사용할수 없는 경우
     */
    protected KeySpec engineGetKeySpec(SecretKey key,Class keySpec)
    throws InvalidKeySpecException {
        if (!(key instanceof PBEKey)) {
            throw new InvalidKeySpecException("PBEKey만 변환할 수 있습니다.");
        }
        // PBEKeySpec and its subclasses are accepted.
        if (PBEKeySpec.class.isAssignableFrom(keySpec)){
            // Without a salt only the password goes into the spec; with one, the salt and
            // iteration count go in as well.
            if (((PBEKey)key).getSalt() != null) {
                return new PBEKeySpec(((PBEKey) key).getPassword(),
                        ((PBEKey) key).getSalt(),
                        ((PBEKey) key).getIterationCount());
            } else {
                return new PBEKeySpec(((PBEKey) key).getPassword());
            }
        }
        throw new InvalidKeySpecException("키를 KeySpec으로 변환할 수 없습니다.");
    }

    /** 비밀키 변환
     * @param key 변환을 요청하는 키
     * @return 일치하는 PBEKey를 반환
     */
    protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
        // The encoded bytes become characters in the platform default charset, and no salt or
        // iteration count is carried over.
        return new PBEKey(new String(key.getEncoded()).toCharArray());
    }

}
