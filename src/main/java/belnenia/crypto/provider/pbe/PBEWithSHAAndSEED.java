package belnenia.crypto.provider.pbe;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import belnenia.crypto.provider.cipher.SEED;
import belnenia.crypto.provider.key.RawSecretKey;

/**
 * <p>
 * <code>belnenia.crypto.provider.cipher.SEED</code>를 확장한 클래스입니다.
 * 패스워드 기반 암호화 방식에 필요한 키와 초기 벡터 값을 
 * 설정합니다. 패스워드를 사용하기 위해
 * <code>javax.crypto.spec.PBEParameterSpec, javax.crypto.spec.PBEKeySpec</code>등을
 * 이용합니다.
 * </p>
 */
public class PBEWithSHAAndSEED extends SEED {

    private AlgorithmParameters    algParams;

    /**
     * 생성자입니다.
     * 
     * @throws NoSuchAlgorithmException
     *             가능한 알고리즘이 없을 경우
     * @throws NoSuchPaddingException
     *             가능한 padding이 없을 경우
     */
    public PBEWithSHAAndSEED() throws NoSuchAlgorithmException,
            NoSuchPaddingException {
        super();
        super.engineSetPadding("PKCS5Padding");
        super.engineSetMode("CBC");
    }

    /**
     * 패스워드 기반 암호에 필요한 Salt와 Iteration 값을
     * javax.crypto.spec.PBEParameterSpec형태로 리턴합니다.
     * 
     * @return 암호화에 필요한 정보
     */
    public AlgorithmParameters engineGetParameters() {
        return algParams;
    }

    /**
     * <p>
     * 설정된 암호화 모드와 Key 정보를 이용하여 
     * 암호화 초기화와 Key의 확장을 수행합니다. 이때 매개 변수는 Key에 설정되어진 값이 없으면
     * 새롭게 생성 합니다. 실제 Key 확장은 initFromKey() 메소드에서 수행하게 됩니다.
     * </p>
     *  
     * @param opmode
     *             암호화 모드(Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE)
     * @param key
     *             암호화하기 위한 Key 정보
     * @param random
     *             SecureRandom 인스턴스
     * @exception InvalidKeyException
     *             인자 key가 유효하지 못하거나 암호화에 사용될 수 없을 경우 발생됩니다.
     */
    public void engineInit(int opmode, Key key, SecureRandom random)
            throws InvalidKeyException {
        try {
            algParams = AlgorithmParameters.getInstance("PBES1", "JeTS");
            AlgorithmParameterGenerator pg = AlgorithmParameterGenerator.
                            getInstance("PBES1", "JeTS");
            SecretKeyFactory fact = SecretKeyFactory.getInstance("PBE", "JeTS");
            PBEKeySpec keySpec = (PBEKeySpec)fact.getKeySpec((SecretKey)key, PBEKeySpec.class);

            if (keySpec.getSalt() == null || keySpec.getIterationCount() == 0) {
                pg.init(16, random);
                algParams = pg.generateParameters();
            }
            else {
                PBEParameterSpec paramSpec
                        = new PBEParameterSpec(keySpec.getSalt(), keySpec.getIterationCount());
                pg.init(paramSpec);
                algParams = pg.generateParameters();
            }
            initFromKey(opmode, key);
        } catch (Exception ex) {
            throw new InvalidKeyException(ex.getMessage());
        }
    }

    /**
     * <p>
     * 설정된 암호화 모드, Salt와 Iteration 정보, Key 정보를 
     * 이용하여 암호화 초기화와 Key의 확장을 수행합니다.
     * 실제 Key 확장은 initFromKey() 메소드 에서 수행하게 됩니다.
     * </p>
     * 
     * @param opmode
     *             암호화 모드(Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE)
     * @param key
     *             설정된 암호화 Key 정보
     * @param parm
     *             설정된 매개  변수 정보
     * @param random
     *             SecureRandom 인스턴스
     * @exception InvalidKeyException
     *             인자 key가 유효하지 못하거나 암호화에 사용될 수 없을 경우 발생됩니다.
     * @exception InvalidAlgorithmParameterException
     *             매개변수 설정에 예외가 발생한 경우 생성됩니다.
     */
    public void engineInit(int opmode, Key key, AlgorithmParameters parm,
            SecureRandom random)
    throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (parm == null || !"PBES1".equals(parm.getAlgorithm())) {
            throw new InvalidAlgorithmParameterException("매개변수는 PBEParameters 타입이 되어야 합니다.");
        }
        algParams = parm;
        initFromKey(opmode, key);
    }

    /**
     * <p>
     * 설정된 암호화 모드, Salt와 Iteration 정보, Key 정보를 
     * 이용하여 암호화 초기화와 Key의 확장을 수행합니다.
     * 이때 매개 변수는 입력된 값이 없으면  
     * 새롭게 생성 하게 되어 있습니다.
     * 실제 Key 확장은 initFromKey() 메소드 에서 수행하게 됩니다.
     * </p>
     * 
     * @param opmode
     *             암호화 모드(Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE)
     * @param key
     *             암호화하기 위한 Key 정보
     * @param paramSpec
     *             암호화를 위해 필요한 매개 변수
     *             javax.crypto.spec.PBEParameterSpec 또는  
     *             belnenia.crypto.provider.pbe.PBEGenParameterSpec 타입이 와야 한다.
     * @param random
     *             SecureRandom 인스턴스
     * @exception InvalidKeyException
     *             인자 key가 유효하지 못하거나 암호화에 사용될 수 없을 경우 발생됩니다.
     * @exception InvalidAlgorithmParameterException
     *             매개변수 설정에 예외가 발생한 경우 생성됩니다.
     */
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec paramSpec,
            SecureRandom random)
    throws InvalidKeyException, InvalidAlgorithmParameterException {
        try {
            algParams = AlgorithmParameters.getInstance("PBES1", "JeTS");
        } catch (Exception ex) {
            throw new InvalidAlgorithmParameterException("알고리즘 매개변수 설정 오류 : "
                    + ex.getMessage());
        }

        if (paramSpec == null) {
            engineInit(opmode, key, random);
        }
        else if (paramSpec instanceof PBEParameterSpec) {
            try {
                algParams.init(paramSpec);
            }
            catch (InvalidParameterSpecException ex) {
                throw new InvalidAlgorithmParameterException("알고리즘 매개변수 설정 오류.");
            }
        }
        else if (paramSpec instanceof PBEGenParameterSpec) {
            try {
                AlgorithmParameterGenerator pg = AlgorithmParameterGenerator.
                                getInstance("PBES1", "JeTS");
                pg.init(paramSpec);
                algParams = pg.generateParameters();
            }
            catch (Exception ex) {
                throw new InvalidKeyException("알고리즘 매개변수 설정 오류.");
            }
        }
        else {
            throw new InvalidAlgorithmParameterException("매개변수는 PBEParameterSpec 또는 "
                    + "PBEGenParameterSpec의 인스턴스가 되어야 합니다.");
        }
        initFromKey(opmode, key);
    }

    /**
     * Padding 변경을 허용하지 않기 위해 빈 메소드를 제공합니다. Padding
     * 방식은 PKCS5Padding만 사용하기 때문입니다. 따라서 이곳에서는 별도의 기능을  
     * 수행하지 않습니다.
     * 
     * @param padding
     *             지정해야 할 Padding 이름
     */
    public void engineSetPadding(String padding) {
    }

    /**
     * 모드 변경을 허용하지 않기 위해 빈 메소드를 제공합니다. 
     * CBC모드만 사용하기 때문입니다. 따라서 이곳에서는 별도의 기능을  
     * 수행하지 않습니다.
     * 
     * @param mode
     *             지정해야 할 모드
     */
    public void engineSetMode(String mode) {
    }

    /*
     * 패스워드와 Salt를 SHA-1로 반복 해시하여 SEED 키와 초기 벡터를 만든 뒤 초기화합니다.
     */
    private void initFromKey(int opmode, Key key)
    throws InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] pkBytes, salt, ivBytes;
        int iteration;
        if (key == null || !key.getAlgorithm().equals("PBE") ||
                !key.getFormat().equals("RAW")) {
            throw new InvalidKeyException("RAW 포맷의 PBEKey 타입이 되어야 합니다.");
        }
        byte[] keyBytes = key.getEncoded();

        try {
            PBEParameterSpec ps = algParams.getParameterSpec(PBEParameterSpec.class);
            salt = ps.getSalt();
            iteration = ps.getIterationCount();
        } catch (InvalidParameterSpecException ex) {
            throw new InvalidAlgorithmParameterException(ex.getMessage());
        }

        if (salt.length < 8)
            throw new InvalidAlgorithmParameterException("첨가문은 8 바이트 이상의 길이가 되어야 합니다.");
            
        // SHA-1으로 hash함.
        pkBytes = new byte[keyBytes.length + salt.length];
        System.arraycopy(keyBytes, 0, pkBytes, 0, keyBytes.length);
        System.arraycopy(salt, 0, pkBytes, keyBytes.length, salt.length);

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1", "JeTS");
            for (int i = 0; i < iteration; i++) {
                md.update(pkBytes);
                pkBytes = md.digest();
            }

            byte[] tmp = new byte[4];
            System.arraycopy(pkBytes, 16, tmp, 0, tmp.length);
            md.update(tmp);
            ivBytes = md.digest();
        } catch (NoSuchAlgorithmException ex) {
            throw new InvalidKeyException(ex.toString());
        } catch (NoSuchProviderException ex) {
            throw new InvalidKeyException(ex.toString());
        }

        RawSecretKey sk = new RawSecretKey(pkBytes, 0, 16, "SEED");
        IvParameterSpec iv = new IvParameterSpec(ivBytes, 0, 16);
        super.engineInit(opmode, sk, iv, null);
    }

}
