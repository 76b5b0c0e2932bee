package belnenia.pki.x509;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsErrorException;

/**
 * <b>X509PublicKeyInfo</b>는 X.509의 SubjectPublicKeyInfo 구조를 나타내는 추상
 * 클래스입니다. 하위 클래스는 각 공개키 스키마에 맞게 subjectPublicKey 필드를
 * 부호화하는 encode 메쏘드와 복호화하는 decode 메쏘드를 구현합니다. 알고리즘
 * 식별자와 전체 구조의 DER 부호화는 이 클래스가 처리합니다.<br>
 * 
 * hashCode를 제외한 equals, getEncoded, writeTo 등의 메쏘드는 이 클래스에
 * 정의되어 있으므로 하위 클래스에서 다시 구현할 필요가 없습니다.
 */

public abstract class X509PublicKeyInfo 
  implements ASN1Structure, Serializable, PublicKey {
  /**
   * 자신을 감싸고 있는 ASN1Info reference.
   */
  private ASN1Info pki;

  /**
   * 이 공개키의 해당 AlgorithmID 
   */
  protected AlgorithmID alg;

  /**
   * subjectPublicKey 필드를 나타내는 BitString 값 reference.
   * 자신을 사용하는 모든 하위 클래스에서 subjectPublicKey 
   * 필드가 필요한 경우 이 reference를 사용합니다.
   */
  protected BitString spk;

  /**
   * 클래스를 초기화합니다. 하위 클래스에서 내부 상태를 변경하는데 
   * 사용할 수도 있습니다.
   */
  protected X509PublicKeyInfo() {
  }

  /**
   * ASN1 객체로 부터 공개키를 생성합니다.
   *
   * @param asn1 ASN1 공개키 객체.
   */
  public X509PublicKeyInfo(ASN1 asn1) throws InvalidKeyException {
    // Any ASN.1 parse failure is rethrown as InvalidKeyException, so callers of every constructor
    // see a single checked type for malformed input.
    try {
      pki = new ASN1Info(asn1);
      decodePubKeyInfo();
    } catch (ASN1Exception e) {
      throw new InvalidKeyException("공개키 정보가 없습니다: " + e.toString());
    }
  }

  /**
   * InputStream으로 부터 공개키를 생성합니다.
   *
   * @param is DER로 인코딩된 공개키 정보 스트림.
   */
  public X509PublicKeyInfo(InputStream is) 
    throws InvalidKeyException, IOException {
    try {
      pki = new ASN1Info(is);
      decodePubKeyInfo();
    } catch (ASN1Exception e) {
      throw new InvalidKeyException("공개키 정보가 없습니다: " + e.toString());
    }
  }

  /**
   * DER 인코딩된 바이트 배열로 부터 X509PublicKeyInfo 객체를 생성합니다.
   *
   * @param der DER 인코딩된 data.
   */
  public X509PublicKeyInfo(byte[] der) throws InvalidKeyException {
    try {
      pki = new ASN1Info(der);
      decodePubKeyInfo();
    } catch (ASN1Exception e) {
      throw new InvalidKeyException("공개키 정보가 없습니다: " + e.toString());
    }
  }

  /**
   * 해당 하위 클래스에서 정의한 SubjectPublicKey를 디코딩하기 위해 X509PublicKeyInfo
   * 클래스가 decodePubKeyInfo() 메쏘드에서 사용하는 메쏘드. 
   *
   * @param input DER 인코딩된 bit string
   * @exception InvalidKeyException 디코딩 중 오류 발생
   */
  protected abstract void decode(byte[] input) throws InvalidKeyException;

  /**
   * 해당 하위 클래스에서 정의한 SubjectPublicKey를 encoding하기 위해 X509PublicKeyInfo
   * 클래스가 사용하는 메쏘드.
   *
   * @return DER 인코딩된 bit string값 리턴.
   */
  protected abstract byte[] encode();

  /**
   * 이 공개키의 알고리즘 이름을 반환합니다.
   */
  public abstract String getAlgorithm();

  /**
   * 단순히, 자신의 pki를 새로 구성하고 이 구성된 pki를 decoding하는 메쏘드
   * 이지만 아예 재구현하는 클래스를 위해서 존재하는 메쏘드입니다.
   *
   * @param pki ASN1 객체
   */
  public void decode(ASN1 pki) throws ASN1Exception {
    // The new structure is stored in pki before decoding, and an InvalidKeyException from decoding
    // is rethrown as ASN1Exception to fit this method's signature.
    this.pki = new ASN1Info(pki);
    try {
      decodePubKeyInfo();
    } catch (InvalidKeyException e) {
      throw new ASN1Exception(e.toString());
    }
  }

  /**
   * pki에 저장된 공개키 정보를 파싱하여 instance field에 저장하는 메쏘드.
   */    
  private void decodePubKeyInfo() throws InvalidKeyException {
    try {
      // Component 0 must be the AlgorithmID and component 1 the subjectPublicKey BIT STRING, whose
      // raw bytes go to the subclass decode. Any exception here, including a ClassCastException
      // when component 1's value is not byte[], becomes an InvalidKeyException.
      alg = new AlgorithmID(pki.getComponentAt(0));
      decode((byte[]) pki.getComponentAt(1).getValue());
      // This runs after decode because encode reads the state that decode set. As a result, spk
      // holds the subclass's re-encoding, not the input bytes as received.
      spk = new BitString(encode());
    } catch (Exception e) {
      e.printStackTrace();
      throw new InvalidKeyException("공개키 정보가 없습니다: " + e.toString());
    }    
  }

  /**
   * 현재 속성들을 이용하여 공개키 정보를 생성합니다.
   */
  protected void createPublicKeyInfo() {
    // Subclasses set alg and their own key fields first. This then rebuilds pki as SEQUENCE {
    // algorithm, BIT STRING(encode()) }.
    SEQUENCE pi = null;
    try {
      pi = new SEQUENCE();
      pi.addComponent(alg.toASN1());
      pi.addComponent(new BitString(encode()));
      pki = new ASN1Info(pi);
    } catch (ASN1Exception e) {
      throw new JetsErrorException("ASN1Exception 발생!");
    }
  }    

  /**
   * ASN1 형태로 주어진 공개키로 부터 정확한 알고리즘에 맞게 공개키를 생성하는 팩토
   * 리 메쏘드입니다.
   *
   * @param publicKey ASN1 형태의 공개키
   * @return 생성된 공개키
   * @exception InvalidKeyException 공개키 정보를 파싱할 수 없을 때.
   * @see belnenia.pki.asn1.DERCoder#encode
   */
  public static PublicKey getPublicKey(ASN1 publicKey) throws InvalidKeyException {
    X509EncodedKeySpec xek;
    AlgorithmID pai = null;
    
    try {
      // The whole SubjectPublicKeyInfo is re-encoded, because X509EncodedKeySpec expects the full
      // DER structure and not just the key bits.
      xek = new X509EncodedKeySpec(DERCoder.encode(publicKey));
      pai = new AlgorithmID(publicKey.getComponentAt(0));
      // The KeyFactory is chosen by the AlgorithmID's implementation name from the "JeTS"
      // provider, so that provider must be registered.
      KeyFactory kf = KeyFactory.getInstance(pai.getImplName(), "JeTS");
      return kf.generatePublic(xek);
    } catch (NoSuchAlgorithmException e1) {
      // pai is always set here, because NoSuchAlgorithmException can only come from getInstance,
      // which runs after AlgorithmID is built.
      throw new InvalidKeyException
	("공개키 알고리즘 " + pai.getName() + "이 구현되지 않았습니다.");
    } catch (NoSuchProviderException e2) {
      throw new InvalidKeyException("JeTS 제공자가 설정되지 않았습니다.");
    } catch (InvalidKeySpecException e3) {
      throw new InvalidKeyException("공개키 정보를 파싱할 수 없습니다.");
    } catch (ASN1Exception e4) {
      throw new InvalidKeyException("공개키 정보를 파싱할 수 없습니다.");
    }
  }

  /**
   * DER 부호화된 바이트 배열 형태의 공개키로 부터 정확한 알고리즘에 맞게 공개키를
   * 생성하는 팩토리 메쏘드입니다.
   *
   * @param pubKeyInfo DER 부호화된 바이트 배열 형태의 공개키
   * @return 생성된 공개키
   * @exception InvalidKeyException 공개키 정보를 파싱할 수 없을 때.
   * @see belnenia.pki.asn1.DERCoder#decode
   */
  public static PublicKey getPublicKey(byte[] pubKeyInfo) 
    throws InvalidKeyException {
    try {
      // A DER decoding failure is reported with the same message as a key spec parse failure.
      return getPublicKey(DERCoder.decode(pubKeyInfo));
    } catch (ASN1Exception e) {
      throw new InvalidKeyException("공개키 정보를 파싱할 수 없습니다.");
    }
  }

  /**
   * 이 pki 객체를 ASN1 객체로 변환합니다.
   *
   * @return ASN1 객체
   */
  public ASN1 toASN1() {
    return pki.toASN1();
  }
 
  /**
   * 자신과 매개변수로 null이 아닌 obj 인자가 대하는 publickey의 내용을 비교합니다.
   * 단순히 공개키 정보가 같은지 비교하기 때문에 알고리즘의 차이에 의해서도 이 메쏘
   * 드는 종종 반환 값이 false가 될 수 있습니다.
   *
   * @param obj Object
   */
  public boolean equals(Object obj) {
    // This compares the complete DER encodings. The same key bits under a different AlgorithmID
    // compare unequal, while any PublicKey with identical encoded bytes compares equal.
    if (!(obj instanceof PublicKey))
      return false;
    return BlockUtil.equals(getEncoded(), ((PublicKey) obj).getEncoded());
  }

  /**
   * subjectPublicKey 필드의 실제 값을 리턴함으로써 하위 클래스가 자신이 
   * 사용하는 공개키들을 다른 클래스들로 부터 사용할 수 있도록 합니다.
   */
  public byte[] getSubjectPublicKey() {
    // This returns the encode() output captured when the key was decoded.
    return (byte[]) spk.getValue();
  }

  /**
   * 공개키 정보 전체를 DER 부호화된 바이트 배열로 반환합니다.
   *
   * @return DER 부호화된 바이트 배열 형태의 공개키 정보.
   */
  public byte[] getEncoded() {
    return pki.toByteArray();
  }

  /**
   * getEncoded가 반환하는 부호화 형식의 이름인 X.509를 리턴하는 메쏘드입니다.
   */
  public String getFormat() {
    return "X.509";
  }

  public byte[] getFingerprint() {
    MessageDigest md = null;

    try {
      // Provider or algorithm lookup failures are turned into unchecked RuntimeExceptions, so
      // getFingerprint declares no checked exceptions.
      md = MessageDigest.getInstance("MD5", "JeTS");
    } catch (NoSuchAlgorithmException e1) {
      throw new RuntimeException("MD5 알고리즘을 찾을 수 없습니다.");
    } catch (NoSuchProviderException e2) {
      throw new RuntimeException("JeTS 제공자를 찾을 수 없습니다.");
    }
    // The MD5 digest covers only the subjectPublicKey contents from encode(). The algorithm
    // identifier and the outer SEQUENCE are not part of it.
    md.update(encode());
    return md.digest();
  }

  /**
   * ASN1Info 객체에 그대로 위임합니다.
   *
   * @param out 출력 stream
   * @see belnenia.pki.asn1.ASN1Info#writeTo(OutputStream)
   */
  public void writeTo(OutputStream out) throws IOException {
    pki.writeTo(out);
  }

  /**
   * 이 공개키가 포함하는 키의 종류를 설명하는 문자열을 반환합니다.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("현재 공개키 정보는 ");
    // Names are compared as strings, and only rsaEncryption gets a fixed label.
    if (alg.getName().equals(AlgorithmID.rsaEncryption.getName()))
      sb.append("RSA 공개키를 포함하고 있습니다.");
    else
      sb.append(alg.getName() + " 키를 포함하고 있습니다.");
    return sb.toString();
  }

  /**
   * Serialized form is just the DER bytes of the whole structure. readObject rebuilds pki, alg and
   * spk from them.
   */
  private void writeObject(ObjectOutputStream out)
    throws IOException {
    out.write(getEncoded());
  }

  private void readObject(ObjectInputStream in)
    throws IOException {
    try {
      // Both parse and key errors surface as IOException, as the serialization contract requires.
      pki = new ASN1Info(in);
      decodePubKeyInfo();
    } catch (ASN1Exception e1) {
      throw new IOException
        ("공개키 정보를 복구할 수 없습니다: " + e1.toString());
    } catch (InvalidKeyException e2) {
      throw new IOException
        ("공개키 정보를 복구할 수 없습니다: " + e2.toString());
    }
  }
}
