package belnenia.pki.x509.exts;

import java.util.Enumeration;
import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.DistributionPoint;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * <b>CRLDistributionPoints</b>는 CRL을 제공하는 곳에 대한 정보를 Distribution
 * Point의 형태로 포함하는 확장을 나타내는 클래스 입니다.<br>
 * 
 * @see belnenia.pki.x509.X509BasicExtension
 * @see belnenia.pki.asn1.DistributionPoint
 */

public class CRLDistributionPoints extends X509BasicExtension {  
  /**
   * The Vector is never null, because every constructor creates it. Points keep their insertion
   * order.
   */
  private Vector cdp;

  /**
   * Format 정의: CRLDistributionPoints를 나타내는 OID.
   * <pre>
   * ObjectIdentifier: 2.5.29.31
   * Description     : CRLDistributionPoints
   * </pre>
   */  
  public final static ObjectID oid = new ObjectID
    ("2.5.29.31", "CRLDistributionPoints");

  /**
   * 아무런 분배지점 없는 확장객체를 생성합니다.
   */
  public CRLDistributionPoints() {    
    cdp = new Vector();
  }

  /**
   * 지정된 DistributionPoint를 포함하도록 확장객체를 생성합니다.
   *
   * @param dpoint DistributionPoint
   * @see belnenia.pki.asn1.DistributionPoint  
   */
  public CRLDistributionPoints(DistributionPoint dpoint) {    
    cdp = new Vector();
    cdp.addElement(dpoint);
  }

  /**
   * 지정된 OID를 반환하는 메쏘드입니다.
   *
   * @return CRLDistributionPoints에 대한 OID 객체
   */
  public ObjectID getOID() {
    return oid;
  }

  /**
   * 부호화된 SEQUENCE 정보로 부터 CRL 분배지점들을 읽어 이 확장에 추가합니다.
   *
   * @param asn1 extnValue에 대한 ASN1 객체
   * @exception X509ExtensionException 파싱할 수 없을때.
   */
  public void init(ASN1 asn1) throws X509ExtensionException {
    try {
      // init appends to the existing points rather than replacing them. An object that already
      // holds points ends up with both sets.
      for (int i = 0; i < asn1.countComponents(); i++) {
            DistributionPoint dp = new DistributionPoint(asn1.getComponentAt(i));
            cdp.addElement(dp);
      }
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.getMessage());
    }
  }

  /**
   * 현재 분배지점들로 extnValue를 구성하는 ASN1 SEQUENCE 객체를 생성합니다.
   */
  public ASN1 toASN1()
    throws X509ExtensionException {
    try {
      SEQUENCE cdps = new SEQUENCE();
      // Points are encoded in insertion order.
      for (int i = 0; i < cdp.size(); i++) {
          DistributionPoint dp = (DistributionPoint) cdp.elementAt(i);
          cdps.addComponent(dp.toASN1());
      }
      return cdps;
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.toString());
    }
  }

  /**
   * 이 확장에 해당하는 분배지점을 지정합니다.
   *
   * @param dpoint DistributionPoint
   */  
  public void addDistributionPoint(DistributionPoint dpoint) {
    cdp.addElement(dpoint);
  }

  /**
   * 현재 이 확장에 지정된 모든 분배지점을 삭제합니다.
   */
  public void removeAllDistributionPoints() {
    cdp.removeAllElements();    
  }

  /**
   * 현재 이 확장에 설정된 분배지점들을 열거합니다. 만약, 아무런 분배지점이 없
   * 는 경우 빈 열거 클래스를 반환하지만 null을 반환하지는 않습니다.  
   *
   * @return 분배지점에 대한 열거 요소들.
   */
  public Enumeration getDistributionPoints() {
    // The Enumeration reads the internal Vector directly and is empty, never null, when no points
    // exist.
    return cdp.elements();    
  }

  /**
   * 3-part interface의 하나로서 구조체를 비교하기 위한 hash code 생성 메쏘드
   * 입니다.<br>이 메쏘드는 이 확장의 OID만을 이용한 해쉬코드를 리턴합니다.
   * 
   * @return 현재 분배지점 확장에 대한 해쉬 코드 
   */
  public int hashCode() {
    return oid.hashCode();
  }

  /**
   * CRL 분배지점 확장을 문자열 형태로 반환합니다.
   *
   * @return 이 확장 객체에 대한 문자열 표현.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    
    for (int i = 0; i < cdp.size(); i++)
      sb.append(cdp.elementAt(i).toString() + "\n");
    // This guard keeps an empty extension from shortening the buffer to -1.
    if (sb.length() > 0)
      sb.setLength(sb.length()-1);
    return sb.toString();
  } 
}
