package belnenia.pki.x509.exts;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.BOOLEAN;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * <b>BasicConstraints</b>는 인증서 확장항목인 인증서 기본제약과 관련된 
 * 구조를 정의합니다.</p><pre>
 * 
 * BasicConstraints ::= SEQUENCE {
 *    cA			BOOLEAN DEFAULT FALSE,
 *    pathLenConstraint	INTEGER (0..MAX) OPTIONAL }
 * </pre>
 * 
 * <p>이  BasicConstraints 확장객체는 주로 CA의 신분을 결정하기 위해 사용됩니다. 
 * CA 인증서와 일반 인증서의 구분은 이 기본 제약조건 확장을 통해 결정이 되기 때문
 * 입니다. 
 *
 * <p>만약, CA 인증서라면 현재 ca 필드의 값은 true가 됩니다. 또한, 이 인증서로
 * 부터의 인증서 경로 길이를 제한하기 위해 pathLenConstraint가 사용됩니다. 
 * 
 * @see belnenia.pki.x509.X509BasicExtension
 */

public class BasicConstraints extends X509BasicExtension {  

  private boolean ca;
  /**
   * A plc of -1 means no pathLenConstraint. toASN1 then omits the INTEGER, and toString prints no
   * path length.
   */
  private int plc;

  /**
   * Format 정의: 기본 제약을 위한 OID에 대한 설명.
   * 
   * <pre>
   * ObjectIdentifier: 2.5.29.19
   * Description     : BasicConstraints
   * </pre>
   */  
  public final static ObjectID oid = new ObjectID
    ("2.5.29.19", "BasicConstraints");

  /**
   * CA용이 아니고 인증경로 길이 제한이 없는 기본 제약 확장을 생성합니다.
   */
  public BasicConstraints() {
    plc = -1;
    ca = false;
  }

  /**
   * 초기화하고 기본 제약을 설정합니다. 이 생성자를 이용하면 이 기본 제약이 CA용
   * 확장인지를 지정할 수 있습니다. 더불어 구체적으로 이 CA가 처리할 수 있는 인증경
   * 로 최대 길이를 plc 값으로 지정할 수 있습니다.  
   *
   * @param cFlag 이 기본 제약이 CA 인증서를 인증하는 것인지 여부를 지정
   * @param plc 처리할 수 있는 인증서 경로의 길이
   */
  public BasicConstraints(boolean cFlag, int plc) {
    // this() runs first so the defaults are set, and then both fields are overwritten.
    this();
    this.ca = cFlag;
    this.plc = plc;
  }

  /**
   * 초기화하고 기본 제약을 설정합니다. 이 생성자를 이용하면 이 기본 제약이 CA용
   * 확장인지를 지정할 수 있습니다. 
   *
   * @param cFlag 이 기본 제약이 CA 인증서를 인증하는 것인지 여부를 지정
   */
  public BasicConstraints(boolean cFlag) {
    // plc keeps the -1 default from this(), so no path length is encoded.
    this();
    this.ca = cFlag;
  }

  /**
   * 지정된 OID를 반환하는 메쏘드입니다.
   *
   * @return BasicConstraints에 대한 OID 객체
   */
  public ObjectID getOID() {
    return oid;
  }

  /**
   * 기본 제약항목을 채웁니다.
   * 
   * @param basicConstraints extnValue의 ASN1 객체
   * @exception X509ExtensionException 파싱할 수 없을때.
   */
  public void init(ASN1 basicConstraints) throws X509ExtensionException {
    try {
      for (int i = 0; i < basicConstraints.countComponents(); i++) {
	ASN1 bc = basicConstraints.getComponentAt(i);
	// Components are matched by type rather than position, so an omitted cA (DEFAULT FALSE) is
	// handled. Fields absent from the input keep their current values.
	if (bc.instanceOf(ASN1Type.Boolean))
	  ca = ((Boolean) bc.getValue()).booleanValue();
	else if (bc.instanceOf(ASN1Type.Integer))
	  plc = ((BigInteger) bc.getValue()).intValue();
      }
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.toString());
    }
  }

  /**
   * ASN1 Sequence의 강제변환된 형태로 현재 값을 반환합니다.
   *
   * @return 구성된 BasicConstraints.
   */
  public ASN1 toASN1() {
    SEQUENCE bc = new SEQUENCE();

    // cA is DEFAULT FALSE, so DER writes the BOOLEAN only when it is true.
    if (ca)
      bc.addComponent(new BOOLEAN(ca));
    if (plc != -1)
      bc.addComponent(new INTEGER(plc));

    return bc;
  }

  /**
   * 이 기본 제약 확장이 처리할 수 있는 인증경로의 최대 길이를 설정(또는 변경)
   * 합니다.
   *
   * @param plc 처리 가능한 인증경로 길이
   */
  public void setPLC(int plc) {
    this.plc = plc;
  }

  /**
   * 이 기본 제약이 인증기관용 제약조건인지로 설정(또는 변경) 합니다. 
   * @param cFlag 인증기관용 기본 제약 확장 여부
   */
  public void setCaFlag(boolean cFlag) {
    this.ca = cFlag;
  }

  /**
   * 이 인증서가 처리할 수 있는 인증서 경로 길이를 반환합니다.
   * @return 인증서 경로길이
   */
  public int getPLC() {
    return plc;
  }

  /**
   * 현재 이 기본 제약이 CA 기본 제약 확장인지를 반환합니다.
   *
   * @return true만약 CA 기본 제약 확장이면
   */
  public boolean getCaFlag() {
    return ca;
  }

  /**
   * Compatibility를 위한 hashCode 메쏘드.
   * 
   * @return 이 확장에 대한 hash code 값.
   */
  public int hashCode() {
    return oid.hashCode();
  }

  /**
   * 현재 이 기본 제약 확장을 String 형으로 반환합니다.
   *
   * @return 이 확장에 대한 String 값.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(ca?"인증기관 인증서":"일반 인증서");
    sb.append("\n");

    // The newline is taken off, the path length appended, and the final setLength strips the new
    // newline. For ca=true and plc=0 the result is "인증기관 인증서 / 인증경로 길이: 0".
    if (plc >= 0) {
      sb.setLength(sb.length()-1);
      sb.append(" / 인증경로 길이: ");
      sb.append(Integer.toString(plc) + "\n");
    }
    sb.setLength(sb.length()-1);
    return sb.toString();
  }
}
