/*
 * Models the certificate extension that lists a key's allowed purposes. init reads each component
 * of a decoded SEQUENCE as an ObjectID and keeps its dotted string in ids. toASN1 rebuilds a
 * SEQUENCE from those strings in the same order, and getKeyPurposeIDs hands them out as an array.
 */
package belnenia.pki.x509.exts;

import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * <b>ExtendedKeyUsage</b>는 공개키를 쓸 수 있는 용도(KeyPurposeId)를 나타내는 클래스입니다.
 *
 * <pre>
 * ExtKeyUsageSyntax ::= SEQUENCE SIZE (1..MAX) OF KeyPurposeId
 *    KeyPurposeId ::= OBJECT IDENTIFIER
 * </pre>
 */
public class ExtendedKeyUsage extends X509BasicExtension {

  /**
   * Dotted identifier strings in encoded order. init clears them first, so calling it twice does
   * not keep old purposes.
   */
  private Vector ids = new Vector();

  public static final ObjectID oid = new ObjectID("2.5.29.37", "ExtendedKeyUsage");

  public ExtendedKeyUsage() {
  }

  public ObjectID getOID() {
    return oid;
  }

  public void init(ASN1 asn1) throws X509ExtensionException {
    ids.clear();
    try {
      for (int i = 0; i < asn1.countComponents(); i++) {
        // The cast needs each component to be an ObjectID; any other type raises
        // ClassCastException, which the ASN1Exception handler below does not catch.
        ids.addElement(((ObjectID) asn1.getComponentAt(i)).getID());
      }
    } catch (ASN1Exception e) {
      throw new X509ExtensionException(e.getMessage());
    }
  }

  public ASN1 toASN1() {
    SEQUENCE seq = new SEQUENCE();
    for (int i = 0; i < ids.size(); i++) {
      seq.addComponent(new ObjectID((String) ids.elementAt(i)));
    }
    return seq;
  }

  /** @return KeyPurposeId(점으로 구분된 식별자 문자열)의 배열 */
  public Object[] getKeyPurposeIDs() {
    return ids.toArray();
  }

  public int hashCode() {
    // Depends only on the extension OID, so instances with different purposes hash alike.
    return oid.hashCode();
  }

  public String toString() {
    return "확장 키 용도: " + ids;
  }
}
