package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * 소유자 대체 이름. 공인인증서에서는 실명과 VID를 담은 KISA identifyData(otherName, KisaName)를
 * 담는다.
 */
public class SubjectAltName extends X509BasicExtension {

  private GeneralNames names;
  public static final ObjectID oid = new ObjectID("2.5.29.17", "SubjectAltName");

  public SubjectAltName() {
  }

  public SubjectAltName(GeneralNames gns) {
    this.names = gns;
  }

  public ObjectID getOID() {
    return oid;
  }

  /**
   * Parses the value as GeneralNames. An ASN.1 error is rethrown as X509ExtensionException with
   * the same message.
   */
  public void init(ASN1 asn1) throws X509ExtensionException {
    try {
      names = new GeneralNames(asn1);
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.getMessage());
    }
  }

  /**
   * names must first be set by the constructor, setNames or init. Otherwise this method and
   * toString throw NullPointerException.
   */
  public ASN1 toASN1() {
    return names.toASN1();
  }

  public void setNames(GeneralNames gns) {
    this.names = gns;
  }

  public GeneralNames getNames() {
    return names;
  }

  public int hashCode() {
    return oid.hashCode();
  }

  public String toString() {
    return names.toString();
  }

}
