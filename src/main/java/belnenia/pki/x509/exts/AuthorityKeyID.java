package belnenia.pki.x509.exts;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * <b>AuthorityKeyID</b>는 인증서를 발급한 자의 공개키를 식별하기 위한 키 식별자를
 * 나타내는 클래스입니다. 이 권한기관 키 확장의 세부 항목들은 모두 선택적 항목들
 * 입니다. 따라서, 각 항목이 null로 반환 되더라도 이 확장 객체는 제대로 동작할 수
 * 있어야 합니다. <br>
 * 
 * <pre>
 * AuthorityKeyIdentifier ::= SEQUENCE {
 *    keyIdentifier             [0] KeyIdentifier           OPTIONAL,
 *    authorityCertIssuer       [1] GeneralNames            OPTIONAL,
 *    authorityCertSerialNumber [2] CertificateSerialNumber OPTIONAL  }
 * 
 *    KeyIdentifier ::= OCTET STRING
 * </pre>
 * 
 * @see belnenia.pki.x509.X509BasicExtension
 * @see belnenia.pki.x509.X509ExtensionException
 */

public class AuthorityKeyID extends X509BasicExtension {
	
  /**
   * All three fields are optional and null means absent. toASN1 writes only the non-null ones, and
   * toString prints only those.
   */
  private byte[] ki;  
  private GeneralNames aci;
  private BigInteger acs;

  /**
   * Format 정의: 권한키 식별자임을 나타내기 위해 설정한 OID.
   * <pre>
   * ObjectIdentifier: 2.5.29.35
   * Description     : AuthorityKeyID
   * </pre>
   */
  public final static ObjectID oid = new ObjectID
    ("2.5.29.35", "AuthorityKeyID");

  /**
   * 지정된 OID를 반환하는 메쏘드입니다.
   *
   * @return AuthorityKeyID에 대한 OID 객체
   */
  public ObjectID getOID() {
    return oid;
  }

  /**
   * 코딩된 ASN1 강제변환 정보로 부터 권한기관키 식별자를 초기화합니다. 정의될 
   * extnValue는 ASN1 SEQUENCE 형태여야 하며, 이를 제대로 파싱할 수 없는 경우
   * X509ExtensionException이 발생합니다.
   *
   * @param asn1 extnValue의 ASN1 객체
   * @exception X509ExtensionException 파싱할 수 없을때.
   */
  public void init(ASN1 asn1) throws X509ExtensionException {
    try {
      for (int i = 0; i < asn1.countComponents(); i++) {
	// Each component must be a context-specific ConSpec. The tag number picks the field, and tag
	// numbers other than 0 to 2 are skipped.
	ConSpec cs = (ConSpec) asn1.getComponentAt(i);
	switch (cs.getAsn1Type().getTagNumber()) { // context-specific
	case 0: // keyIdentifier
	  ki = (byte[])cs.getValue();
	  break;
	case 1: // authorityCertIssuer
	  ASN1 ao = (ASN1) cs.getValue();
	  aci = new GeneralNames(ao);
	  break;
	case 2: // authorityCertSerialNumber
	  // With implicit tagging the content is raw INTEGER bytes, read with signum 1 as an unsigned
	  // magnitude. With explicit tagging the inner INTEGER already yields a BigInteger.
	  if (cs.hasImplicit()) {
	    byte[] b = (byte[]) cs.getValue();
	    acs = new BigInteger(1,b);
	  } else {
	    ASN1 bia = (ASN1) cs.getValue();
	    acs = (BigInteger) bia.getValue();
	  }
	  break;
	}
      }
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.getMessage());
    }
  }
  public ASN1 toASN1() {
    SEQUENCE ak = new SEQUENCE();
    if (ki != null)
      ak.addComponent(new ConSpec(0, new OctetString(ki), true));
    if (aci != null)
      ak.addComponent(new ConSpec(1, aci.toASN1(), true));
    if (acs != null)
      ak.addComponent(new ConSpec(2, new OctetString(acs.toByteArray()), true));

    return ak;
  }
  public void setKeyID(byte[] keyID) {
    ki = keyID;
  }
  public void setIssuer(GeneralNames issuer) {
    aci = issuer;
  }
  public void setSerialNumber(BigInteger serialNumber) {
    acs = serialNumber;
  }
  public byte[] getKeyID() {
    return ki;
  }
  public GeneralNames getIssuer() {
    return aci;
  }
  public BigInteger getSerialNumber() {
    return acs;
  }

  /**
   * 3-part interface의 하나로서 구조체를 구분하기 위한 hash code 생성 메쏘드여야
   * 합니다.
   * 
   * @return 권한기관 키 식별자 확장의 OID에 대한 해쉬코드.
   */
  public int hashCode() {
    return oid.hashCode();
  }
  public String toString() {
    StringBuffer sb = new StringBuffer();

    if (ki != null)
      sb.append("발급자 키 식별자: " + JetsUtil.toString(ki) + "\n");
    if (aci != null)
      sb.append("인증서 발급자: " + aci + "\n");
    if (acs != null)
      sb.append("발급자 인증서 일련번호: " + acs.toString(16) + "\n");
    // The trailing newline is trimmed only when something was appended, so an extension with no
    // fields prints as "".
    if (sb.length() > 0)
      sb.setLength(sb.length()-1);
    return sb.toString();
  }
}
