/*
 * Represents an extension that could not be initialized, keeping the OID, criticality flag and
 * optional message given to the constructor. toASN1 always throws, init changes nothing, and
 * toString prints a fixed notice plus the message on its own line when the message is not null.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

public class ErrorExtension extends X509BasicExtension {

  private ObjectID oid;
  private boolean critical;
  private String message;

  public ErrorExtension(ObjectID oid, boolean critical, String msg) {
    this.oid = oid;
    this.critical = critical;
    this.message = msg;
  }

  public ASN1 toASN1() throws X509ExtensionException {
    throw new X509ExtensionException(
        "ErrorExtension은 손상된 확장필드를 보여줄 때만 사용됩니다.");
  }

  public void init(ASN1 asn1) {
  }

  public int hashCode() {
    return oid.hashCode();
  }

  public ObjectID getOID() {
    return oid;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("이 확장필드는 초기화할 수 없습니다.");
    if (message != null)
      sb.append("\n" + message);
    return sb.toString();
  }
}
