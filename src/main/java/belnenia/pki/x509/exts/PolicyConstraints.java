/*
 * Holds the two skip-certificate counts of the policy constraints extension, using -1 to mean
 * absent. toASN1 writes each present count as an INTEGER under context tag 0 or 1, init reads them
 * back by tag, and toString prints one line per present count.
 */
package belnenia.pki.x509.exts;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

public class PolicyConstraints extends X509BasicExtension {

  /**
   * Passing -1 to setREP or setIPM removes that count from both the encoding and the text.
   */
  private int requireExplicitPolicy = -1;
  private int inhibitPolicyMapping = -1;

  public static final ObjectID oid = new ObjectID("2.5.29.36", "PolicyConstraints");

  public ASN1 toASN1() {

    SEQUENCE sequence = new SEQUENCE();
    ConSpec cs;

    if (requireExplicitPolicy != -1) {
      cs = new ConSpec(0, new INTEGER(requireExplicitPolicy), true);
      sequence.addComponent(cs);
    }
    if (inhibitPolicyMapping != -1) {
      cs = new ConSpec(1, new INTEGER(inhibitPolicyMapping), true);
      sequence.addComponent(cs);
    }
    return sequence;
  }

  /**
   * Fields are not reset first, so a count missing from the input keeps its earlier value. Unknown
   * tags are ignored, and each component must be a ConSpec.
   */
  public void init(ASN1 asn1) throws X509ExtensionException {

    try {
      for (int i = 0; i < asn1.countComponents(); i++) {
        ConSpec cs = (ConSpec) asn1.getComponentAt(i);
        switch (cs.getAsn1Type().getTagNumber()) {
        case 0:
          if (cs.getValue() instanceof ASN1)
            requireExplicitPolicy = ((BigInteger) ((ASN1) cs.getValue()).getValue()).intValue();
          else
            requireExplicitPolicy = new BigInteger((byte[]) cs.getValue()).intValue();
          break;
        case 1:
          if (cs.getValue() instanceof ASN1)
            inhibitPolicyMapping = ((BigInteger) ((ASN1) cs.getValue()).getValue()).intValue();
          else
            inhibitPolicyMapping = new BigInteger((byte[]) cs.getValue()).intValue();
          break;
        }
      }
    } catch (ASN1Exception ee) {
      throw new X509ExtensionException(ee.toString());
    }
  }

  public int hashCode() {
    return oid.hashCode();
  }

  public ObjectID getOID() {
    return oid;
  }

  public void setREP(int skipCerts) {
    requireExplicitPolicy = skipCerts;
  }

  public void setIPM(int skipCerts) {
    inhibitPolicyMapping = skipCerts;
  }

  public int getREP() {
    return requireExplicitPolicy;
  }

  public int getIPM() {
    return inhibitPolicyMapping;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (requireExplicitPolicy != -1) {
      sb.append("인증서 정책 검사 요구: " + requireExplicitPolicy + "\n");
    }
    if (inhibitPolicyMapping != -1) {
      sb.append("인증서 정책 매핑 금지: " + inhibitPolicyMapping + "\n");
    }
    // Drops the newline after the last line; with both counts at -1 the result is empty.
    if (sb.length() >= 1)
      sb.setLength(sb.length() - 1);
    return sb.toString();
  }

}
