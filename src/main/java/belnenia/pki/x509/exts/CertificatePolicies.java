package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * <b>CertificatePolicies</b>는 인증서가 선언하는 정책이 무엇인가를 나타내는 
 * 클래스입니다.<br>
 * <p>
 * 
 * <pre>
 * certificatePolicies ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation PolicyInformation 
 * ::= SEQUENCE { 
 *    policyIdentifier   CertPolicyId, 
 *    policyQualifiers   SEQUENCE SIZE (1..MAX) OF PolicyQualifierInfo OPTIONAL } 
 * CertPolicyId ::= OBJECT IDENTIFIER
 * PolicyQualifierInfo ::= SEQUENCE { 
 *    policyQualifierId  PolicyQualifierId, 
 *    qualifier          ANY DEFINED BY policyQualifierId }
 * PolicyQualifierId ::= OBJECT IDENTIFIER ( id-qt-cps | id-qt-unotice )
 * </pre>
 * <p>
 * CertificatePolicies 확장객체는 PolicyInfo 객체들의 배열을 가지며, 각각의 
 * PolicyInfo는 하나의 인증서 정책 정보를 나타냅니다.<br>
 * 
 * @see belnenia.pki.x509.X509BasicExtension
 */

public class CertificatePolicies extends X509BasicExtension {  
  /**
   * This is null after the no-arg constructor until setPolicyInfo or init runs. toASN1 and
   * toString read it without a null check.
   */
  private PolicyInfo[] pis;

  /**
   * Format 정의: 인증서 정책을 위한 OID에 대한 설명.
   * 
   * <pre>
   * ObjectIdentifier: 2.5.29.32
   * Description     : CertificatePolicies
   * </pre>
   */  
  public final static ObjectID oid = new ObjectID
    ("2.5.29.32", "CertificatePolicies");

  /**
   * 지정된 인증서 정책과 함께 새로운 CertificatePolicies 객체 생성합니다.
   *
   * @param policies 모든 PolicyInfo 객체들의 배열
   * @see belnenia.pki.asn1.PolicyInfo
   */
  public CertificatePolicies(PolicyInfo[] policies) {    
    // The caller's array is stored as given and is not copied.
    pis = policies;
  }

  /**
   * 빈 인증서 정책 객체를 생성합니다. 이때, 이 확장객체를 사용하려면 별도로 정책
   * 정보를 지정한 후에 사용해야 합니다.
   */
  public CertificatePolicies() {
  }

  /**
   * 지정된 OID를 반환하는 메쏘드입니다.
   *
   * @return CertificatePolicies에 대한 OID 객체
   */
  public ObjectID getOID() {
    return oid;
  }

  /**
   * 코딩되어 있는 ASN1 강제변환 정보로부터 CertificatePolicies 확장을 초기화
   * 합니다.
   *
   * @param asn1 extnValue를 위한 ASN1 객체
   * @exception X509ExtensionException 파싱할 수 없을때.
   */
  public void init(ASN1 asn1) throws X509ExtensionException {
    try {
      // init replaces any previous policies, with one PolicyInfo per SEQUENCE component.
      pis = new PolicyInfo[asn1.countComponents()];
      for (int i = 0; i < asn1.countComponents(); i++)
	pis[i] = new PolicyInfo(asn1.getComponentAt(i));
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.getMessage());
    }
  }

  /**
   * 이 인증서 정책 확장 객체에서 관리하고 있는 PolicyInfo배열을 ASN1 SEQUENCE 
   * 객체로 변환합니다. 변환된 후에는 이 인증서의 extnValue를 구성할 때 사용할 
   * 수 있습니다.
   *
   * @return 이 인증서 정책 확장의 extnValue를 구성하는 ASN1 객체
   */
  public ASN1 toASN1() {
    SEQUENCE cps = new SEQUENCE();
    // Policies are encoded in array order.
    for (int i = 0; i < pis.length; i++) 
      cps.addComponent(pis[i].toASN1());
    return cps;
  }

  /**
   * 이 인증서 정책 확장 객체가 주로 다루고 있는 PolicyInfo 배열을 새로이 변경
   * 합니다. 여기서 변경된 PolicyInfo배열은 향후 이 객체의 extnValue를 생성할 
   * 때 사용됩니다.
   *
   * @param policies 현재 이 확장에서 지정해야 할 PolicyInfo 배열
   * @see belnenia.pki.asn1.PolicyInfo
   */
  public void setPolicyInfo(PolicyInfo[] policies) {
    pis = policies;
  }

  /**
   * 현재 이 인증서 정책 확장객체가 가지고 있는 PolicyInfo 객체들을 배열로 
   * 반환합니다.
   *
   * @return 자신의 모든 PolicyInfo들을 저장하고 있는 배열.
   * @see belnenia.pki.asn1.PolicyInfo
   */
  public PolicyInfo[] getPolicyInfo() {
    return pis;
  }

  /**
   * 이 확장의 OID에 대한 해쉬코드를 반환하는 hashCode 메쏘드
   * 
   * @return 인증서 정책 확장 OID에 대한 해쉬코드.
   */
  public int hashCode() {
    // The hash depends only on the OID, so every instance shares one hash code.
    return oid.hashCode();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < pis.length; i++)
      sb.append("인증서 정책[" + i + "]: " + pis[i] + "\n");
    // This assumes at least one policy. With a zero-length array the length would go to -1, and
    // setLength throws an index exception.
    sb.setLength(sb.length()-1);
    return sb.toString();
  } 
}
