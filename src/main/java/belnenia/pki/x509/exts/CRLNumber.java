package belnenia.pki.x509.exts;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;

/**
 * <b>CRLNumber</b>는 CRL에 부여되는 일련번호를 나타낸다.<br>
 * 
 * @see belnenia.pki.x509.X509BasicExtension
 */

public class CRLNumber extends X509BasicExtension {  
  private BigInteger cn;

  /**
   * Format 정의: CRLNumber OID에 대한 설명.
   * <pre>
   * ObjectIdentifier: 2.5.29.20
   * Description     : CRLNumber
   * </pre>
   */  
  public final static ObjectID oid = new ObjectID
    ("2.5.29.20", "CRLNumber");

  /**
   * 기본값이 0으로 셋팅된 새로운 CRLNumber를 생성합니다.
   */
  public CRLNumber() {    
    // The default is 0. The BigInteger constructor overwrites it, so passing null leaves cn null.
    cn = BigInteger.ZERO;
  }

  /**
   * 지정된 일련번호로 새로운 CRLNumber를 생성합니다.
   *
   * @param crlNo CRL의 일련번호
   */
  public CRLNumber(BigInteger crlNo) {
    this();
    cn = crlNo;
  }

  /**
   * 지정된 OID를 반환하는 메쏘드입니다.
   *
   * @return CRLNumber에 대한 OID 객체
   */
  public ObjectID getOID() {
    return oid;
  }

  /**
   * 코딩된 ASN1 강제변환 정보로 부터 새로운 CRLNumber 확장을 초기화합니다. 
   *
   * @param asn1 extnValue를 위한 ASN1 객체
   */
  public void init(ASN1 asn1) {
    // The extnValue must be an INTEGER, because its value is cast straight to BigInteger.
    cn = (BigInteger) asn1.getValue();
  }

  /**
   * 현재 CRLNumber객체를 ASN1 INTEGER 객체로 변환합니다.
   *
   * @return extnValue의 ASN1 객체
   */
  public ASN1 toASN1() {
    return new INTEGER(cn);
  }

  /**
   * 지정된 CRLNumber 일련번호를 반환합니다.
   *
   * @return CRL 일련번호
   */
  public BigInteger getCRLNumber() {
    return cn;
  }

  /**
   * CRLNumber 값을 수정합니다. 
   *
   * @param crlNo 설정할 CRL의 일련번호
   */
  public void setCRLNumber(BigInteger crlNo) {
    cn = crlNo;
  }

  /**
   * Compatibility를 위한 hashCode 메쏘드.
   * 
   * @return 이 확장에 대한 hash code 값.
   */
  public int hashCode() {
    return oid.hashCode();
  }

  public String toString() {
    // Output is lowercase hex with a 0x prefix, so 255 prints as "0xff".
    return "0x" + cn.toString(16);
  } 
}
