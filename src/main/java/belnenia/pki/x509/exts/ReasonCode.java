/*
 * Holds a CRL entry reason code as an int. It decodes the code from an ENUMERATED value, encodes
 * it back to one, and turns it into a short text label.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ENUMERATED;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;

public class ReasonCode extends X509BasicExtension {

  private int code;
  public static int unspecified = 0;
  public static int keyCompromise = 1;
  public static int cACompromise = 2;
  public static int affiliationChanged = 3;
  public static int superseded = 4;
  public static int cessationOfOperation = 5;
  public static int certificateHold = 6;
  public static int removeFromCRL = 8;
  public static final ObjectID oid = new ObjectID("2.5.29.21", "ReasonCode");


  public ReasonCode() {
  }

  public ReasonCode(int code) {
    this.code = code;
  }

  public ObjectID getOID() {
    return oid;
  }

  public void init(ASN1 asn1) {
    // The decoded value must be an Integer, or the cast throws ClassCastException.
    this.code = ((Integer) asn1.getValue()).intValue();
  }

  public ASN1 toASN1() {
    return new ENUMERATED(code);
  }

  public void setCode(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public int hashCode() {
    return oid.hashCode();
  }

  public String toString() {

    StringBuffer sb = new StringBuffer();

    // The cases use literal numbers, not the static fields above, so changing those fields does
    // not change the labels. Code 7 and any other unlisted code, such as 9, fall to the default
    // and are printed with the number.
    switch (code) {
      case 0: sb.append("명시 안됨"); break;
      case 1: sb.append("키 손상"); break;
      case 2: sb.append("CA 손상"); break;
      case 3: sb.append("소속 변경"); break;
      case 4: sb.append("대체"); break;
      case 5: sb.append("운영 중지"); break;
      case 6: sb.append("인증서 효력정지"); break;
      case 8: sb.append("CRL에서 삭제"); break;
      default: sb.append("알 수 없는 사유 코드: " + code);
    }

    return sb.toString();
  }


}
