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
 * SEED 패스워드 기반 키 사용을 위한 클래스입니다.
 * 초기 벡터는 고정 값을 사용합니다.
 */
public class PBEWithSHAAndSEED4SignGate extends SEED {

    private AlgorithmParameters    algParams;
    /**
     * 생성자입니다.
     * 
     * @throws NoSuchAlgorithmException
     *             가능한 알고리즘이 없을 경우
     * @throws NoSuchPaddingException
     *             가능한 padding이 없을 경우
     */
    public PBEWithSHAAndSEED4SignGate() throws NoSuchAlgorithmException,
            NoSuchPaddingException {
        super();
        super.engineSetPadding("PKCS5Padding");
        super.engineSetMode("CBC");
    }

    /**
     * 패스워드기반 암호에 필요한 Salt와 Iteration 값을
     * javax.crypto.spec.PBEParameterSpec형태로 리턴합니다.
     * 
     * @return 암호화에 필요한 정보
     */
    public AlgorithmParameters engineGetParameters() {
        return algParams;
    }

    /**
     * 초기화 메소드입니다.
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
     * 초기화 메소드입니다.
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
     * 초기화 메소드입니다.
     * 
     * @param opmode
     *             암호화 모드(Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE)
     * @param key
     *             암호화하기 위한 Key 정보
     * @param paramSpec
     *             암호화를 위해 필요한 매개 변수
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
     * 메소드 호출이 이루어 졌을때는 아무런 수행이 없습니다.
     * 
     * @param padding
     *             지정해야 할 Padding 이름
     */
    public void engineSetPadding(String padding) {
        ;
    }

    /**
     * 메소드 호출이 이루어 졌을때는 아무런 수행이 없습니다.
     * 
     * @param mode
     *             지정해야 할 모드
     */
    public void engineSetMode(String mode) {
        ;
    }

    /*
     * 패스워드와 Salt를 SHA-1로 반복 해시하여 SEED 키를 만들고, 고정 초기 벡터로 초기화합니다.
     */
    private void initFromKey(int opmode, Key key)
    throws InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] pkBytes, salt;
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

        if (salt.length < 8) {
            throw new InvalidAlgorithmParameterException("첨가문은 8 바이트 이상의 길이가 되어야 합니다.");
        }

        // SHA-1으로 hash함.
        pkBytes = new byte[keyBytes.length + salt.length];
        System.arraycopy(keyBytes, 0, pkBytes, 0, keyBytes.length);
        System.arraycopy(salt, 0, pkBytes, keyBytes.length, salt.length);

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1", "JeTS");
            for (int i = 0; i < iteration; i++) {
                pkBytes = md.digest(pkBytes);
            }

        } catch (NoSuchAlgorithmException ex) {
            throw new InvalidKeyException(ex.toString());
        } catch (NoSuchProviderException ex) {
            throw new InvalidKeyException(ex.toString());
        }
        
        String ivval = "0123456789012345";
        RawSecretKey sk = new RawSecretKey(pkBytes, 0, 16, "SEED");
        IvParameterSpec iv = new IvParameterSpec(ivval.getBytes(), 0, ivval.length());
        super.engineInit(opmode, sk, iv, null);
    }

}
