/*
 * Holds one node of a certificate policy tree as a java.security.cert.PolicyNode: a parent link,
 * an ordered child list, a depth, the valid policy, expected policies, qualifiers and a critical
 * flag. Callers fill each of these through the setters and adders. Qualifiers arrive as this
 * library's ASN.1 objects and are stored DER-encoded as the platform type.
 */
package belnenia.crypto.cert.validator;

import java.io.IOException;
import java.security.cert.PolicyNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.PolicyQualifierInfo;

/**
 * PKIXCertPathValidator가 만드는 인증서 정책 트리의 노드.
 */
public class PKIXPolicyNode implements PolicyNode {
  /**
   * Set only through setParent, because addChild does not touch the child's parent, so callers
   * must link both directions.
   */
  private PKIXPolicyNode parent;
  private ArrayList children = new ArrayList();
  private int depth;
  private String validPolicy;
  private Set expectedPolicies = new HashSet();
  private Set qualifiers = new HashSet();
  private boolean critical;
  private Set initPolicies;

  public PolicyNode getParent() {
    return parent;
  }

  public void setParent(PKIXPolicyNode parent) {
    this.parent = parent;
  }

  /**
   * The iterator runs over an unmodifiable view, so calling remove on it throws
   * UnsupportedOperationException.
   */
  public Iterator getChildren() {
    return Collections.unmodifiableList(children).iterator();
  }

  /** @return 자식 노드들의 목록 */
  public ArrayList getChildrenData() {
    // Returns a copy, so adding to or removing from the returned list leaves this node's children
    // unchanged.
    return new ArrayList(children);
  }

  public void addChild(PKIXPolicyNode child) {
    children.add(child);
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public String getValidPolicy() {
    return validPolicy;
  }

  public void setValidPolicy(String policy) {
    validPolicy = policy;
  }

  public Set getExpectedPolicies() {
    // Unlike getPolicyQualifiers, this returns the live set, so changes a caller makes to it
    // change this node.
    return expectedPolicies;
  }

  public void addExpectedPolicy(String policy) {
    expectedPolicies.add(policy);
  }

  /** 사용자가 허용한 정책들(user-initial-policy-set) */
  public void setInitPolicies(Set policies) {
    initPolicies = policies;
  }

  /** @return java.security.cert.PolicyQualifierInfo의 집합 */
  public Set getPolicyQualifiers() {
    return Collections.unmodifiableSet(qualifiers);
  }

  /** 인증서의 정책 한정자들을 더한다. null이면 아무 것도 하지 않는다. */
  public void addAllPolicyQualifiers(PolicyQualifierInfo[] pqi) {
    if (pqi == null)
      return;
    try {
      // Each qualifier is DER-encoded and then parsed back by the platform PolicyQualifierInfo
      // constructor.
      for (int i = 0; i < pqi.length; i++)
        qualifiers.add(new java.security.cert.PolicyQualifierInfo(DERCoder.encode(pqi[i].toASN1())));
    } catch (IOException e) {
      // Qualifiers added before the failing one stay in the set.
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  public boolean isCritical() {
    return critical;
  }

  public void setCritical(boolean critical) {
    this.critical = critical;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Child text is appended after a two-space prefix, but only the first line of each child gets
    // that prefix, so deeper levels are not indented further.
    sb.append("depth=" + depth + ", validPolicy=" + validPolicy + ", expected=" + expectedPolicies + "\n");
    for (int i = 0; i < children.size(); i++)
      sb.append("  " + children.get(i));
    return sb.toString();
  }
}
