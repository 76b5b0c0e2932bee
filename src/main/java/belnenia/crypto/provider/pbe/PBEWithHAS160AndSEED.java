/*
 * Implements a password-based SEED cipher in CBC mode with PKCS5 padding. Each engineInit overload
 * first settles the PBES1 parameters (salt and iteration count) in aps. They come from the key's
 * own spec, from random generation, from given AlgorithmParameters or from a parameter spec. Every
 * overload then calls initCipher, which reads them back, turns password and salt into a SEED key
 * and IV by repeated HAS160 hashing, and initialises the SEED superclass with them.
 */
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

public class PBEWithHAS160AndSEED extends SEED {


  /**
   * Parameters from the latest engineInit, returned by engineGetParameters (null before any init);
   * initCipher reads salt and iteration count from here, so each init path must set it first.
   */
  private AlgorithmParameters aps;

  public PBEWithHAS160AndSEED() throws NoSuchAlgorithmException, NoSuchPaddingException 
  {
    // Set on the superclass directly because the overrides below ignore their arguments, which
    // keeps CBC with PKCS5Padding fixed for the life of the object.
    super.engineSetPadding("PKCS5Padding");
    super.engineSetMode("CBC");
  }
  public AlgorithmParameters engineGetParameters() {
    return this.aps;
  }
  public void engineInit(int opmode, Key key, SecureRandom random)throws InvalidKeyException 
  {
    try {
      this.aps= AlgorithmParameters.getInstance("PBES1","JeTS");
      AlgorithmParameterGenerator pg= AlgorithmParameterGenerator.getInstance
        ("PBES1","JeTS");
      SecretKeyFactory fact= SecretKeyFactory.getInstance("PBE","JeTS");

      // A key that is not a SecretKey, or that the factory cannot express as a PBEKeySpec, throws
      // here and is reported by the catch below.
      PBEKeySpec keySpec= (PBEKeySpec)fact.getKeySpec((SecretKey)key, PBEKeySpec.class);

      // Salt and a nonzero iteration count carried by the key are used as they are; otherwise
      // fresh parameters are generated with size 16 from the caller's random source.
      if(keySpec.getSalt() != null && keySpec.getIterationCount()!=0) {
        PBEParameterSpec paramSpec= new PBEParameterSpec(keySpec.getSalt(),keySpec.getIterationCount());
        pg.init(paramSpec);
        this.aps= pg.generateParameters();
      } else {
        pg.init(16,random);
        this.aps= pg.generateParameters();
      }
      initCipher(opmode,key);
    } catch(Exception e) {
      // Every failure, including InvalidAlgorithmParameterException from initCipher, surfaces as
      // InvalidKeyException carrying only the original message.
      throw new InvalidKeyException(e.getMessage());
    }
  }
  public void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
    throws InvalidKeyException, InvalidAlgorithmParameterException 
  {
    // Only PBES1 parameter objects are accepted, and the reference is stored as given.
    if(params==null || !"PBES1".equals(params.getAlgorithm())) 
      throw new InvalidAlgorithmParameterException("매개변수는 PBEParameters 타입이 되어야 합니다.");
    else this.aps= params;
    initCipher(opmode,key);
  }
  public void engineInit(int opmode, Key key, AlgorithmParameterSpec paramSpec, SecureRandom random) 
    throws InvalidKeyException, InvalidAlgorithmParameterException
  {
    try {
      this.aps= AlgorithmParameters.getInstance("PBES1","JeTS");
    } catch(Exception e) {
      throw new InvalidAlgorithmParameterException("알고리즘 매개변수 설정 오류 : "+e.getMessage());
    }
    // A null spec falls back to the key-based or random path above.
    if(paramSpec==null) this.engineInit(opmode,key,random);
    else if(paramSpec instanceof PBEParameterSpec) {
      try {
        this.aps.init(paramSpec);
      } catch(InvalidParameterSpecException e) {
        throw new InvalidAlgorithmParameterException("알고리즘 매개변수 설정 오류.");
      }
    }
    else if(paramSpec instanceof PBEGenParameterSpec) {
      try {
        AlgorithmParameterGenerator pg= AlgorithmParameterGenerator.getInstance("PBES1","JeTS");
        pg.init(paramSpec);
        this.aps= pg.generateParameters();
      } catch(Exception e) {
        // Generator failures are reported as InvalidKeyException rather than
        // InvalidAlgorithmParameterException.
        throw new InvalidKeyException("알고리즘 매개변수 설정 오류.");
      }
    }
    else throw new InvalidAlgorithmParameterException("매개변수는 PBEParameterSpec 또는 PBEGenParameterSpec의 인스턴스가 되어야 합니다.");
    initCipher(opmode,key);
  }

  public void engineSetPadding(String padding) { }

  public void engineSetMode(String mode) { }

  // Derives the SEED key and IV by hashing password||salt iterationCount times with HAS160.
  private void initCipher(int opmode, Key key) throws InvalidKeyException, InvalidAlgorithmParameterException 
  {
    byte[] salt,keyBytes;
    int iterationCount=0;

    // The password must arrive as a RAW-format PBE key; its encoded bytes are what gets hashed.
    if(key==null || !key.getAlgorithm().equals("PBE") || !key.getFormat().equals("RAW"))
      throw new InvalidKeyException("RAW 포맷의 PBEKey 타입이 되어야 합니다.");

    keyBytes= key.getEncoded();
    try {
      PBEParameterSpec paramSpec= this.aps.getParameterSpec(PBEParameterSpec.class);
      salt= paramSpec.getSalt();
      iterationCount= paramSpec.getIterationCount();
    } catch(InvalidParameterSpecException e) {
      throw new InvalidAlgorithmParameterException(e.getMessage());
    }
    // Rejecting salts under 8 bytes means the buffer to hash is at least 8 bytes long even for an
    // empty password.
    if(salt.length < 8) 
      throw new InvalidAlgorithmParameterException("첨가문은 8 바이트 이상의 길이가 되어야 합니다.");

    byte[] passKey= new byte[keyBytes.length+salt.length];
    System.arraycopy(keyBytes,0,passKey,0,keyBytes.length);
    System.arraycopy(salt,0,passKey,keyBytes.length,salt.length);
    MessageDigest digest;
    try {
      digest= MessageDigest.getInstance("HAS160","JeTS");
    }
    catch(NoSuchAlgorithmException e) {
      throw new InvalidKeyException(e.toString());
    }
    catch(NoSuchProviderException e) {
      throw new InvalidKeyException(e.toString());
    }
    // Each round hashes the previous result: with iterationCount 2, passKey is
    // HAS160(HAS160(password||salt)). With 0 the loop is skipped and the unhashed buffer is used.
    for(int i=0;i<iterationCount;i++)
      passKey= digest.digest(passKey);
    // The key is bytes 0..15 and the IV bytes 3..18 of the final buffer; a 20-byte HAS160 output
    // holds both ranges, which share bytes 3..15.
    RawSecretKey secretKey= new RawSecretKey(passKey,0,16,"SEED");
    IvParameterSpec iv= new IvParameterSpec(passKey,3,16);
    super.engineInit(opmode,secretKey,iv,null);
  }
 
}
