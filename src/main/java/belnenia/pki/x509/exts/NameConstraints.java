/*
 * Encodes and decodes the name constraints extension, which holds optional permitted and excluded
 * subtree lists. toASN1 builds a SEQUENCE with context tag 0 for permitted and tag 1 for excluded
 * subtrees, and init reads those tags back into the same two fields. The setters and getters share
 * these fields directly, and toString renders each list with numbered entries.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.GeneralSubtree;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * 인증서를 발행하는 개체의 인증서 경로 작성 시 참고되는 이름 제한에 대한 정보를 제공한다.
 *
 * <pre>
 * NameConstraints ::= SEQUENCE {
 *      permittedSubtrees       [0] GeneralSubtrees    OPTIONAL,
 *      excludedSubtrees        [1] GeneralSubtrees    OPTIONAL  }
 *
 * GeneralSubtrees ::= SEQUENCE OF GeneralSubtree
 * </pre>
 *
 */
public class NameConstraints extends X509BasicExtension {

  /**
   * A null array means the list is absent: toASN1 leaves it out, and init leaves it unchanged when
   * its tag is missing.
   */
  private GeneralSubtree[] permittedSubtrees;
  private GeneralSubtree[] excludedSubtrees;

  public static final ObjectID oid = new ObjectID("2.5.29.30", "NameConstraints");

  public ASN1 toASN1() throws X509ExtensionException {
    SEQUENCE constraints = new SEQUENCE();
    try {
      if (permittedSubtrees != null) {
        constraints.addComponent(new ConSpec(0, new SEQUENCE(permittedSubtrees)));
      }
      if (excludedSubtrees != null) {
        constraints.addComponent(new ConSpec(1, new SEQUENCE(excludedSubtrees)));
      }
    } catch (ASN1Exception ae) {
      // ASN.1 failures are rethrown as the extension exception, keeping only the message text.
      throw new X509ExtensionException(ae.toString());
    }
    return constraints;
  }

  public void init(ASN1 asn1) throws X509ExtensionException {
    try {
      // Fields are not reset first, so a value set earlier survives when its tag is absent. Each
      // component must be a ConSpec, and tags other than 0 and 1 are skipped.
      for (int i = 0; i < asn1.countComponents(); i++) {
        ConSpec conSpec = (ConSpec) asn1.getComponentAt(i);
        switch (conSpec.getAsn1Type().getTagNumber()) {
        case 0:
          permittedSubtrees = (GeneralSubtree[]) SEQUENCE.parse((ASN1) conSpec.getValue(), GeneralSubtree.class);
          break;
        case 1:
          excludedSubtrees = (GeneralSubtree[]) SEQUENCE.parse((ASN1) conSpec.getValue(), GeneralSubtree.class);
          break;
        }
      }
    } catch (Exception ae) {
      throw new X509ExtensionException(ae.toString());
    }
  }

  /**
   * The hash comes only from the shared OID, so every instance hashes the same.
   */
  public int hashCode() {
    return oid.hashCode();
  }

  public ObjectID getOID() {
    return oid;
  }

  public void setPSTs(GeneralSubtree[] pSubtrees) {
    this.permittedSubtrees = pSubtrees;
  }

  public void setESTs(GeneralSubtree[] eSubtrees) {
    this.excludedSubtrees = eSubtrees;
  }

  public GeneralSubtree[] getPSTs() {
    return permittedSubtrees;
  }

  public GeneralSubtree[] getESTs() {
    return excludedSubtrees;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (permittedSubtrees != null) {
      sb.append("허용된 서브트리:\n    ");
      for (int i = 0; i < permittedSubtrees.length; i++) {
        sb.append("(");
        sb.append((i+1)+") ");
        sb.append(permittedSubtrees[i]);
        sb.append("\n    ");
      }
    }
    if (excludedSubtrees != null) {
      sb.append("제외된 서브트리:\n    ");
      for (int j = 0; j < excludedSubtrees.length; j++) {
        sb.append("(");
        sb.append((j+1)+") ");
        sb.append(excludedSubtrees[j]);
        sb.append("\n    ");
      }
    }
    // Removes the trailing "\n    " (a newline plus four spaces, five characters). For example,
    // one entry gives "허용된 서브트리:\n    (1) X", and two null lists give "".
    if (sb.length() >= 5)
      sb.setLength(sb.length()-5);
    return sb.toString();
  }
}
