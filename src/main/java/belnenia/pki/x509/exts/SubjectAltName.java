package belnenia.pki.x509.exts;

import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.ObjectID;

/**
 * 소유자 대체 이름. 발급자 대체 이름과 같은 GeneralNames 구조이며, 공인인증서에서는 실명과 VID를 담은
 * KISA identifyData(otherName, KisaName)를 담는다.
 */
public class SubjectAltName extends IssuerAltName {

  public static final ObjectID oid = new ObjectID("2.5.29.17", "SubjectAltName");

  public SubjectAltName() {
  }

  public SubjectAltName(GeneralNames gns) {
    super(gns);
  }

  public ObjectID getOID() {
    return oid;
  }

  public int hashCode() {
    return oid.hashCode();
  }
}
