package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509BasicExtension;

/**
 * <b>SubjectKeyID</b>는 인증서 소유자의 공개키를 식별하기 위한 키 식별자를 나타내는 클래스입니다.
 *
 * <pre>
 * SubjectKeyIdentifier ::= KeyIdentifier
 *    KeyIdentifier ::= OCTET STRING
 * </pre>
 *
 * @see belnenia.pki.x509.X509BasicExtension
 */
public class SubjectKeyID extends X509BasicExtension {

  private byte[] ki;

  /**
   * Format 정의: 소유자 키 식별자임을 나타내기 위해 설정한 OID.
   * <pre>
   * ObjectIdentifier: 2.5.29.14
   * Description     : SubjectKeyID
   * </pre>
   */
  public final static ObjectID oid = new ObjectID("2.5.29.14", "SubjectKeyID");

  public SubjectKeyID() {
  }

  public SubjectKeyID(byte[] keyID) {
    ki = keyID;
  }

  public ObjectID getOID() {
    return oid;
  }

  /** extnValue는 OCTET STRING이어야 합니다. */
  public void init(ASN1 asn1) {
    ki = (byte[]) asn1.getValue();
  }

  public ASN1 toASN1() {
    return new OctetString(ki);
  }

  public byte[] getKeyID() {
    return ki;
  }

  public int hashCode() {
    return oid.hashCode();
  }

  /** 키 식별자가 같으면 같은 SubjectKeyID입니다. */
  public boolean equals(Object obj) {
    return obj instanceof SubjectKeyID && BlockUtil.equals(ki, ((SubjectKeyID) obj).ki);
  }

  public String toString() {
    return "소유자 키 식별자: " + JetsUtil.toString(ki);
  }
}
