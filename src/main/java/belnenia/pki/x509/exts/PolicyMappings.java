/*
 * Keeps the policy mappings extension as an ordered list of PolicyMapping pairs in a Vector.
 * Mappings are added one at a time or replaced all at once. They are copied out as an array, which
 * toASN1 turns into a SEQUENCE, and printed one per line as issuer policy name = subject policy
 * name.
 */
package belnenia.pki.x509.exts;

import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PolicyMapping;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * 인증서 경로처리를 용이하게 하기 위한 발행자와 대상자간 인증서 정책 대응 정보를 제공
 *
 * <pre>
 * PolicyMappings ::= SEQUENCE OF PolicyMapping
 *
 * PolicyMapping ::= SEQUENCE {
 *      issuerDomainPolicy      CertPolicyId,
 *      subjectDomainPolicy     CertPolicyId }
 * </pre>
 *
 */
public class PolicyMappings extends X509BasicExtension {

  private Vector policyMappings;

  public static final ObjectID oid = new ObjectID("2.5.29.33", "PolicyMappings");

  public PolicyMappings() {
    policyMappings = new Vector();
  }

  public void addMapping(PolicyMapping pm) {
    policyMappings.addElement(pm);
  }

  /**
   * Builds a fresh Vector, so earlier mappings are dropped and later changes to the passed array
   * do not show; a null array throws NullPointerException.
   */
  public void setMappings(PolicyMapping[] pMappings) {

    policyMappings = new Vector();
    for (int i = 0; i < pMappings.length; i++)
      policyMappings.addElement(pMappings[i]);
  }

  public PolicyMapping[] getMappings() {
    PolicyMapping[] result = new PolicyMapping[policyMappings.size()];
    policyMappings.copyInto(result);
    return result;
  }

  public ASN1 toASN1() throws X509ExtensionException {
    try {
      return new SEQUENCE(this.getMappings());
    } catch (ASN1Exception ae) {
      throw new X509ExtensionException(ae.toString());
    }
  }

  /**
   * Appends to the current list without clearing it, so calling init on an object that already has
   * mappings keeps them ahead of the decoded ones.
   */
  public void init(ASN1 asn1) throws X509ExtensionException {
    try {
      for (int i = 0; i < asn1.countComponents(); i++) {
        policyMappings.addElement(new PolicyMapping(asn1.getComponentAt(i)));
      }
    } catch (ASN1Exception ae) {
      throw new X509ExtensionException(ae.toString());
    }
  }

  public int hashCode() {
    return oid.hashCode();
  }

  public ObjectID getOID() {
    return oid;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < policyMappings.size(); i++) {
      sb.append("매핑 "+(i+1)+": ");
      sb.append(((PolicyMapping) policyMappings.elementAt(i)).getIssuerPolicy().getName());
      sb.append(" = ");
      sb.append(((PolicyMapping) policyMappings.elementAt(i)).getSubjectPolicy().getName());
      // A newline goes only between entries, so two mappings give two lines with no trailing
      // break.
      if (i < policyMappings.size() - 1) sb.append("\n");
    }
    return sb.toString();
  }


}
