package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * <b>AuthorityInfoAccess</b>는 AccessDescription 클래스들로 이루어진 
 * Sequence of 객체를 감싸고 있는 클래스입니다.<br>
 * 
 * <p>
 * <pre>
 * 
 * AuthorityInfoAccessSyntax ::= SEQUENCE SIZE (1..MAX) OF AccessDescription
 * </pre>
 * 
 * <p>
 * 아래는 가능한 AccessDescription 구조들에 대한 정보를 제공합니다.
 * 
 * <p>
 * <pre>
 * AccessDescription ::= SEQUENCE {
 *   accessMethod          OBJECT IDENTIFIER,
 *   accessLocation        GeneralName }
 * </pre>
 * 
 * <p>
 * accessMethod 필드의 OID는 각 accessLocation이 가지는 성격을 표현하는데, 
 * 이 클래스에서 제공하는 OID는 각각 caIssuers, ocsp입니다.<br>
 * 
 * @see belnenia.pki.x509.X509BasicExtension
 */

public class AuthorityInfoAccess extends X509BasicExtension {

  /**
   * This is null until set by the array constructor, setDescriptions or init. toASN1 and toString
   * read it without a null check.
   */
  private AccessDescription [] ads;

  /**
   * Format 정의: AuthorityInfoAccess의 OID를 제공합니다. 
   * 
   * <pre>
   * ObjectIdentifier: 1.3.6.1.5.5.7.1.1
   * Description     : AuthorityInfoAccess
   * </pre>
   */
  public final static ObjectID oid = new ObjectID
    ("1.3.6.1.5.5.7.1.1", "AuthorityInfoAccess");

  /**
   * 액세스 위치 표현 방식을 알기 위한 AIA OID.<br>
   * <p>
   * 
   * <pre>
   * ObjectIdentifier: 1.3.6.1.5.5.7.48.2 
   * Description     : {id-ad 2 : id-ad-caIssuers}
   * </pre>
   */
  public final static ObjectID caIssuers = new ObjectID
    ("1.3.6.1.5.5.7.48.2", "CA 발급자");

  /**
   * 액세스 위치 표현 방식을 알기 위한 AIA OID.<br>
   * <p>
   * 
   * <pre>
   * ObjectIdentifier: 1.3.6.1.5.5.7.48.1 
   * Description     : {id-ad 1 : id-ad-OCSP}
   * </pre>
   */
  public final static ObjectID ocsp = new ObjectID
    ("1.3.6.1.5.5.7.48.1", "OCSP");

  /**
   * 새로운 권한기관정보 접근 객체를 생성합니다. <b>이 생성자는 아무런 접근 서술이 
   * 없는 권한기관정보 접근 확장을 생성합니다.</b> 따라서 getDescriptions 메쏘드는 
   * null을 반환합니다. 이 확장을 사용하기 위해서는 별도로 setDescriptions메쏘드
   * 를 이용하여 서술들을 지정해야 합니다.
   */
  public AuthorityInfoAccess() {
  }

  /**
   * 새로운 권한기관정보 접근 객체를 생성합니다.
   * 
   * @param descs 접근정보들을 나타내는 접근 서술(AccessDescription) 
   * 배열
   */
  public AuthorityInfoAccess(AccessDescription [] descs) {
    // The caller's array is stored as given, so later changes to that array show up in this
    // extension.
    ads = descs;
  }

  /**
   * 접근 서술들을 각각 설정하는 메쏘드입니다.
   * 
   * @param descs AccessDescription 배열
   * @see belnenia.pki.asn1.AccessDescription
   */
  public void setDescriptions(AccessDescription [] descs) {
    ads = descs;
  }

  /**
   * 현재 이 확장에 지정된 접근 서술들을 모두 반환합니다.
   * 
   * @return AccessDescription 배열
   * @see belnenia.pki.asn1.AccessDescription
   */
  public AccessDescription [] getDescriptions() {
    return ads;
  }

  /**
   * 현재 AccessDescription 배열을 이 권한기관정보 접근 확장 객체의 extnValue에
   * 존재하는 ASN1 SEQUENCE 객체로 만듭니다.
   * 
   * @return 권한기관정보 접근 확장에 존재하는 extnValue를 구성하는 ASN1 객체
   * @exception X509ExtensionException toASN1 메쏘드에서 에러가 발생하였을 때
   */
  public ASN1 toASN1()
    throws X509ExtensionException {
    SEQUENCE aia = new SEQUENCE();
    
    // Descriptions are emitted in array order, one SEQUENCE component each.
    for (int i = 0; i < ads.length; i++)
      aia.addComponent(ads[i].toASN1());
    
    return aia;
  }

  /**
   * 이 확장의 extnValue를 구성하는 ASN1 객체로부터 객체를 초기화합니다.
   * 
   * @param ext ASN1 extnValue 객체
   * @exception X509ExtensionException 파싱할 수 없는 객체인 경우
   */
  public void init(ASN1 ext) throws X509ExtensionException {
    try {
      // init replaces any previous descriptions. The array is sized to the component count, and an
      // empty SEQUENCE gives a zero-length array.
      ads = new AccessDescription[ext.countComponents()];
      for (int i = 0; i < ext.countComponents(); i++)
        ads[i] = new AccessDescription(ext.getComponentAt(i));
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.getMessage());
    }
  }

  /**
   * 3-part interface의 하나로서 구조체를 구분하기 위한 hash code 생성 메쏘드여야
   * 합니다.
   * 
   * @return 권한기관정보 접근 확장 OID에 대한 해쉬코드.
   */
  public int hashCode() {
    // The hash depends only on the OID, so every AuthorityInfoAccess instance has the same hash
    // code.
    return oid.hashCode();
  }

  /**
   * 3-part interface의 하나로서 이 권한기관정보 접근 확장을 구성하는 OID를 
   * 제공합니다.
   * 
   * @return 권한기관정보 접근 확장 OID.
   */
  public ObjectID getOID() {
    return oid;
  }

  /**
   * 권한기관정보 접근 확장 객체를 문자열로 표현할 때 사용하는 메쏘드입니다.
   * 
   * @return 각각의 접근 서술들이 각 라인으로 구분된 String
   * @see belnenia.pki.asn1.AccessDescription#toString()
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    
    for (int i = 0; i < ads.length; i++)
      sb.append("접근정보[" + i + "]: " + ads[i] + "\n");
    // This drops the trailing newline and assumes at least one description. With an empty array
    // the length would go to -1, and setLength throws an index exception.
    sb.setLength(sb.length() - 1);
    return sb.toString();
  }
}
