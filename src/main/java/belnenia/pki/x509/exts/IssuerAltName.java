/*
 * Wraps a GeneralNames value as the extension with OID 2.5.29.18. init decodes the names from
 * ASN.1, toASN1 and toString pass through to that value, and the setter and getter replace or
 * expose it directly.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

public class IssuerAltName extends X509BasicExtension {

  private GeneralNames names;
  public static final ObjectID oid = new ObjectID("2.5.29.18", "IssuerAltName");

  public IssuerAltName() {
  }

  public IssuerAltName(GeneralNames gns) {
    this.names = gns;
  }

  public ObjectID getOID() {
    return oid;
  }

  public void init(ASN1 asn1) throws X509ExtensionException {
    try {
      names = new GeneralNames(asn1);
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.getMessage());
    }
  }

  /**
   * names must first be set by the second constructor, init or setNames; otherwise this method and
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

} // end of IssuerAltName
