/*
 * Validates an X.509 certificate path ordered from the end certificate at index 0 to a root
 * certificate at the last index. engineValidate matches that root to a trust anchor by subject DN
 * string and encoded public key, seeds counter fields through initParam, then runs basicValidation
 * for dates, issuer chaining, signatures, key usage, revocation lists and, for one validation
 * type, key identifiers. The anchor's validation type string then decides whether checkPolicyTree
 * builds a policy tree from the root downward through processPolicy. The counters live in instance
 * fields written by initParam and decremented by checkPolicyTree, so concurrent validations on one
 * instance would share them.
 */
package belnenia.crypto.cert.validator;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertPathValidatorSpi;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import belnenia.crypto.cert.CRLDateInvalidException;
import belnenia.crypto.cert.CRLSignatureException;
import belnenia.crypto.cert.InvalidKeyUsageException;
import belnenia.crypto.provider.JeTS;
import belnenia.exception.ExceptionHandler;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.PolicyQualifierInfo;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkix.ExtendedTrustAnchor;
import belnenia.pki.pkix.X509CRL;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.Debug;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.CertificatePolicies;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.SubjectKeyID;

/**
 * Path validator whose fields hold per-path state; initParam must run before checkPolicyTree reads
 * and decrements the counters.
 */
public class PKIXCertPathValidator extends CertPathValidatorSpi {
  Set permitted_subtrees;
  Set excluded_subtrees;
  /**
   * Starts at 0 but is overwritten by initParam on every validation.
   */
  int explicit_policy = 0;
  int inhibit_any_policy;
  int policy_mapping;
  /**
   * These trust-anchor values are copied in initParam; the checks in this class read the
   * certificates directly instead.
   */
  AlgorithmID pubkey_alg;
  PublicKey pubkey;
  byte[] pubkey_param;
  String issuer_name;
  int max_path_len;

  /**
   * Each policy counter becomes 0 when the parameter forbids or requires the feature, otherwise
   * path length plus one; with a 3-certificate path a counter starts at 4, and checkPolicyTree
   * lowers it once per certificate it visits, never below 0.
   */
  private void initParam(ExtendedTrustAnchor ta, PKIXParameters param, int certpathlen) {
    if(param.isExplicitPolicyRequired()) explicit_policy = 0;
    else explicit_policy = certpathlen+1;

    if(param.isAnyPolicyInhibited()) inhibit_any_policy = 0;
    else inhibit_any_policy = certpathlen+1;

    if (param.isPolicyMappingInhibited())
      policy_mapping = 0;
    else
      policy_mapping = certpathlen+1;

    // The cast requires the anchor's trusted certificate to be this package's X509Certificate
    // class, otherwise a ClassCastException escapes.
    pubkey_alg = ((X509Certificate)ta.getTrustedCert()).getSignatureAlgorithm();
    pubkey= ta.getCAPublicKey();
    pubkey_param = ta.getTrustedCert().getSigAlgParams();
    issuer_name = ta.getCAName();
    max_path_len = certpathlen;
  }

  /**
   * Returns a PKIX result carrying the matched trust anchor, the policy tree root and the end
   * certificate's public key; every validation failure reaches the caller as
   * CertPathValidatorException.
   */
  public CertPathValidatorResult engineValidate(CertPath path, CertPathParameters params)
    throws CertPathValidatorException, InvalidAlgorithmParameterException {
    if(!(params instanceof PKIXParameters)) {
      throw new InvalidAlgorithmParameterException("not a PKIXParameters object");
    }
    //if there are no certificates to be validated throw CPVE
    List certList = path.getCertificates();
    if(certList == null || certList.size() == 0) {
      throw new CertPathValidatorException("\uac80\uc99d\ud558\ub824\ub294 \uc778\uc99d\uc11c\uc758 \uac2f\uc218\uac00 0 \uc785\ub2c8\ub2e4.");
    }

    //get certificates from CertPath
    X509Certificate[] certs = null;
    try {
      // Copying into a typed array requires every certificate of the path to be this package's
      // X509Certificate class.
      certs = (X509Certificate[])certList.toArray(new X509Certificate[certList.size()]);
    }
    catch(ClassCastException cce) {
      throw new CertPathValidatorException("invalid certificate path");
    }
    // The last certificate is treated as the root and must be the trust anchor's own certificate.
    X509Certificate caCert = certs[certs.length-1];

    // find the trust anchor matching the last certificate by subject and public key
    Set trustAnchors = ((ExtendedPKIXParameters)params).getTrustAnchors();
    Iterator ite = trustAnchors.iterator();
    ExtendedTrustAnchor ta = null;
    // ta is reset to null at the end of each non-matching pass, so after the loop null means no
    // anchor matched; with anchors A (other DN) and B (same DN and key), A leaves ta null and B
    // breaks out with ta set.
    while(ite.hasNext()) {
      ta = (ExtendedTrustAnchor)ite.next();
      X509Certificate taCert = (X509Certificate)ta.getTrustedCert();
      if( taCert.getSubjectDNStr().equals(caCert.getSubjectDNStr())) {
        byte[] tp = taCert.getPublicKey().getEncoded();
        byte[] cp = caCert.getPublicKey().getEncoded();
        // Matching the encoded key as well as the DN keeps a same-named anchor with a different
        // key from being chosen.
        if( BlockUtil.equals(tp, cp)) {
          break;
        }
      }
      ta = null;
    }
    if( ta == null) throw new CertPathValidatorException("TrustAnchor \uc815\ubcf4\ub97c \ucc3e\uc744\uc218 \uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");

    // Must run before checkPolicyTree, which consumes the counters set here.
    initParam(ta, (PKIXParameters)params, certList.size());
    // root of the policy tree
    PKIXPolicyNode rootNode =
      new PKIXPolicyNode();
    Set initPolicies = ta.getInitialPolicy();
    // The root expects anyPolicy; a caller-supplied initial set replaces that only when it does
    // not already name anyPolicy.
    rootNode.addExpectedPolicy(ObjectID.anyPolicy.getID());
    if(initPolicies != null &&
      !initPolicies.contains(ObjectID.anyPolicy.getName()))
      rootNode.setInitPolicies(initPolicies);

    try {
      // All checked exceptions of basicValidation are rewrapped so the SPI contract of throwing
      // only CertPathValidatorException holds.
      basicValidation(certs, params, ta);
    }
    catch (PKCSException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch (CRLDateInvalidException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }

    catch(CertificateExpiredException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch(InvalidKeyException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch (CRLException e) {
      // For CRL failures the wrapped cause is the root cause found by ExceptionHandler rather than
      // the CRLException itself.
      Throwable cause = ExceptionHandler.getCause(e);
      throw new CertPathValidatorException( e.getMessage(), cause);
    }
    catch (X509ExtensionException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch (CertificateException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch(NoSuchAlgorithmException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch(NoSuchProviderException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch(SignatureException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch(CRLSignatureException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch (ASN1Exception e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }
    catch (IOException e) {
      throw new CertPathValidatorException( e.getMessage(), e);
    }

    // policy tree building
    Debug.debug("PKIXCertPAthValidator", "ValidationType:"+ta.getValidationType());

    // Any validation type other than the three listed names, compared case-insensitively, builds
    // the policy tree at once and returns, skipping the end-certificate policy check below.
    if(!ta.getValidationType().equalsIgnoreCase("RFC2459") && !ta.getValidationType().equalsIgnoreCase("RFC3280") &&
        !ta.getValidationType().equalsIgnoreCase("RFC3280KISA")) {
      checkPolicyTree(certs, rootNode, (PKIXParameters)params);
      Debug.debug("PKIXValidator:Node:\r\n", rootNode.toString());
      return new PKIXCertPathValidatorResult(ta, rootNode, certs[0].getPublicKey());
    }


    // if initPolicies != any-Policy, every policy of the end certificate must be in the user-constrained-policy-set
    if(initPolicies != null && !initPolicies.contains( ObjectID.anyPolicy.getName())){
      ArrayList oids = certs[0].getOids();
      Iterator oidit = oids.iterator();
      while(oidit.hasNext()) {
        String id = (String)oidit.next();
        if (!initPolicies.contains(id)) {
          throw new CertPathValidatorException("\uc778\uc99d\uc11c\uc815\ucc45["+id+"]\ub294 \ud5c8\uc6a9\ub41c \uc815\ucc45\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
        }
      }
    }

    // RFC2459 validation skips the policy tree
    if( ta.getValidationType().equals("RFC2459")) {
      return new PKIXCertPathValidatorResult(ta, rootNode, certs[0].getPublicKey());
    }

    // Reached for RFC3280 and RFC3280KISA, which build the tree after the end-certificate check.
    checkPolicyTree(certs, rootNode, (PKIXParameters)params);
    return new PKIXCertPathValidatorResult(ta, rootNode, certs[0].getPublicKey());
  }


  /**
   * Update the Policy Tree.
   */
  private void updatePolicyTree(X509Certificate cert, PKIXPolicyNode root, int depth,
                                PKIXParameters param, boolean policyExplicit)
    throws CertPathValidatorException {
    Debug.debug("PKIXCertPAthValidator", "updatePolicyTree depth == "+depth);
    Set nodes = new HashSet();
    LinkedList stack = new LinkedList();
    Iterator current = null;
    // The stack holds iterators, not nodes, so a walk can resume a partly visited sibling list
    // after finishing a subtree.
    stack.addLast(Collections.singleton(root).iterator());
    do {
      current = (Iterator)stack.removeLast();
      for (; current.hasNext();) {
        PKIXPolicyNode node = (PKIXPolicyNode)current.next();
        Debug.debug("PKIXCertPAthValidator", "visiting node == "+node);

        // Nodes at the target depth are collected and their children are not visited, since new
        // children go directly below them.
        if (node.getDepth() == depth - 1) {
          Debug.debug("added node");
          nodes.add(node);
        }
        else {
          Debug.debug("PKIXCertPAthValidator", "skipped node");
          // The unfinished iterator is pushed back before descending so remaining siblings are
          // visited once the children run out.
          stack.addLast(current);
          current = node.getChildren();
        }
      }
    }  while(!stack.isEmpty());

    CertificatePolicies policies = cert.getCertPolicy();
    List qualifierInfos = null;
    List cp = new ArrayList();

    if (policies != null) {
      PolicyInfo[] pi = policies.getPolicyInfo();
      if (pi != null) {
        for(int i=0; i<pi.length; i++)
          cp.add(policies.getPolicyInfo());
      }
    } else {
      cp = Collections.EMPTY_LIST;
    }

    boolean match = false;
    for (Iterator it = nodes.iterator(); it.hasNext(); ) {
      PKIXPolicyNode parent = (PKIXPolicyNode)it.next();

      Debug.debug("PKIXCertPAthValidator", "adding policies to "+parent);
      for (Iterator it2 = cp.iterator(); it2.hasNext(); ) {
        ObjectID policy = (ObjectID)it2.next();

        Debug.debug("PKIXCertPAthValidator", "trying to add policy == "+policy);
        // anyPolicy is dropped when the parameters inhibit it, so it never becomes a child.
        if (policy.toString().equals(ObjectID.anyPolicy.getID()) && param.isAnyPolicyInhibited())
          continue;

        PKIXPolicyNode child = new PKIXPolicyNode();
        child.setValidPolicy(policy.toString());
        child.addExpectedPolicy(policy.toString());

        // A child is attached when the parent expects this policy, when the parent expects
        // anyPolicy, or when the policy itself is anyPolicy.
        if (parent.getExpectedPolicies().contains(policy.toString())) {
          parent.addChild(child);
          match = true;
        }  else if (parent.getExpectedPolicies().contains(ObjectID.anyPolicy.getID())) {
          parent.addChild(child);
          match = true;
        }  else if (ObjectID.anyPolicy.getID().equals(policy.toString())) {
          parent.addChild(child);
          match = true;
        }


        // attach the policy qualifiers to the new node
        if(match) {
          if (policies != null) {
            PolicyInfo[] pi = policies.getPolicyInfo();
            if (pi != null) {
              for (int j=0; j<pi.length; j++) {
                PolicyQualifierInfo[] pqi = pi[j].getPolicyQualifiers();
                if (pqi != null) {
                  child.addAllPolicyQualifiers(pqi);
                }
              }
            }
          }
        }
      }
    }

    if (!match) {
      if(param.isExplicitPolicyRequired() || policyExplicit) {
        throw new CertPathValidatorException("policy tree building failed");
      }
    }
  }

  /**
   * Returns true if an explicit policy limit of a CA has been reached at the given depth.
   */
  private boolean checkExplicitPolicy(int depth, List explicitPolicies) {
    Debug.debug("PKIXCertPAthValidator", "checkExplicitPolicy depth="+depth);
    Iterator it = explicitPolicies.iterator();
    while (it.hasNext()) {
      int[] bounds = (int[])it.next();
      int caDepth = bounds[0];
      int limit = bounds[1];
      Debug.debug("PKIXCertPAthValidator", "  caDepth="+caDepth+" limit="+limit);
      if ((depth - caDepth) >= limit) {
        return true;
      }
    }
    return false;
  }

  private Set getCritExts(X509Certificate cert) {
    HashSet s = new HashSet();
    // The returned set holds a single element, the value returned by getCriticalExtensionOIDs,
    // rather than the individual OIDs.
    s.add(cert.getCriticalExtensionOIDs());
    return s;
  }

  // checks the CA flag and path length constraint of the basic constraints extension
  private void basicSanity(X509Certificate[] certs, int certIdx)
    throws CertPathValidatorException, X509ExtensionInitException {
    // Precondition: the certificate must carry a basic constraints extension, since bc is
    // dereferenced without a null test.
    X509Certificate cert = certs[certIdx];
    int plc = 0;
    // Counts non-self-issued certificates from certIdx - 1 down to index 1, leaving out the end
    // certificate; for certIdx 3 with indices 2 and 1 both non-self-issued, plc is 2.
    for(int i=certIdx-1;i>0;i--) {
      if(!certs[i].getIssuerDN().equals(certs[i].getSubjectDN())) plc++;
    }
    BasicConstraints bc = cert.getBasicConstraintsExt();
    if(!bc.getCaFlag()) {
      throw new CertPathValidatorException("certificate cannot be used to verify signatures");
    }
    // A negative path length means no limit; with plc 2 a limit of 1 fails and a limit of 2
    // passes.
    if((bc.getPLC()>=0) && (bc.getPLC()<plc)) {
      throw new CertPathValidatorException("path is too long");
    }
  }

  /**
   * Checks validity period, issuer chaining, signatures, key usage and revocation of each certificate.
   */
  private void basicValidation(X509Certificate[] certs, CertPathParameters params, ExtendedTrustAnchor ta)
    throws CertPathValidatorException, CRLException, CertificateExpiredException, X509ExtensionException,
    CertificateException, ASN1Exception, IOException, InvalidKeyException, NoSuchAlgorithmException,
    NoSuchProviderException, SignatureException, CRLSignatureException, PKCSException, CRLDateInvalidException {

    // A null validation date in the parameters means validate against the current time.
    Date now = ((PKIXParameters)params).getDate();
    if(now == null)
      now = new Date();
    PublicKey old_pub_key = null;
    String sigProvider = ((PKIXParameters)params).getSigProvider();
    X509Certificate root_cert = certs[certs.length-1];

    for(int i =0;i<certs.length;i++) {
      // Dates are checked only when the extended parameters enable it; an expired certificate is
      // rethrown with its DN and validity window, and any other CertificateException from
      // checkValidity, such as one for a not-yet-valid certificate, becomes a
      // CertPathValidatorException.
      if(((ExtendedPKIXParameters)params).isExpiredEnabled()) {
        try {
          certs[i].checkValidity(now);
        }
        catch(CertificateExpiredException cee) {
          throw new CertificateExpiredException("\uc778\uc99d\uc11c\uac00 \ub9cc\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4."+
                                                "DN["+certs[i].getSubjectDNStr()+"] "+
                                                "\uc720\ud6a8\uae30\uac04[\uc2dc\uc791:"+certs[i].getNotBefore()+", \uc885\ub8cc: "+certs[i].getNotAfter()+"] "+
                                                cee.toString());
        }
        catch(CertificateException ce) {
          throw new CertPathValidatorException("\uc778\uc99d\uc11c\uc758 \uc720\ud6a8\uae30\uac04 \uc2dc\uc791\uc77c\uc774 \ud604\uc7ac\uc77c\ubcf4\ub2e4 \ubbf8\ub798\uc785\ub2c8\ub2e4. "+
                                               "DN["+certs[i].getSubjectDNStr()+"] "+
                                               "\uc720\ud6a8\uae30\uac04[\uc2dc\uc791:"+certs[i].getNotBefore()+", \uc885\ub8cc: "+certs[i].getNotAfter()+"] "+
                                               ce.toString());
        }
      }

      String subject = certs[i].getSubjectDNStr();
      String issuer = certs[i].getIssuerDNStr();
      if(subject == null) {
        throw new CertPathValidatorException("\uc778\uc99d\uc11c\uc5d0 Subject \ud544\ub4dc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
      }
      // the last certificate, the trust anchor, may be a CA issued by a certificate outside the path
      if(i != certs.length-1 && !subject.equals(issuer)) {
        subject = certs[i+1].getSubjectDNStr();
        issuer= certs[i].getIssuerDNStr();
        if(!issuer.equals(subject)) throw new CertPathValidatorException("\uc8fc\uccb4["+subject+"]\uc640 \uc11c\uba85\uc790["+issuer+"]\uac00 \ub2e4\ub985\ub2c8\ub2e4.");
      }

      if(i!=certs.length-1) {
        PublicKey pub_key = null;
        try {
          pub_key = certs[i+1].getPublicKey();
          // The signature of a copy parsed from certificate i's encoding is verified with the next
          // certificate's key, through the named provider when one is set; any exception becomes a
          // CertPathValidatorException naming both subjects.
          X509Certificate cert = new X509Certificate(certs[i].getEncoded());
          if(sigProvider == null)
            cert.verify(pub_key);
          else
            cert.verify(pub_key, sigProvider);
        }
        catch (Exception e) {
          throw new CertPathValidatorException("\uc778\uc99d\uc11c["+certs[i].getSubjectDNStr()+"] \uc11c\uba85 \uac80\uc99d \uc2e4\ud328:"+"\ubc1c\uae09\uc790["+certs[i+1].getSubjectDNStr()+"] \uc0ac\uc720:"+e.toString());
        }
        old_pub_key = pub_key;
      }
      else {
        // the last certificate is the trust anchor; its signature is not verified
        Debug.debug("PKIXCertPAthValidator", "Cert["+subject+"] is RootCA, Skip SignVertify");
        // Skips the revocation and key identifier checks below, which read certs[i+1] and would
        // run past the array for the root.
        continue;
      }

      if(((PKIXParameters)params).isRevocationEnabled()) {
        String crlDp = certs[i].getCrlDp();
        // A certificate without a CRL distribution point is only logged and is not checked for
        // revocation.
        if(crlDp == null) {
          Debug.debug("PKIXCertPAthValidator", "INFO:\uc778\uc99d\uc11c["+certs[i].getIssuerDNStr()+"]\uc5d0 CRLDP \uc815\ubcf4\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
        }
        else {
          BasicConstraints bc = certs[i].getBasicConstraintsExt();
          // CA certificates are checked against the ARL, others against the CRL
          boolean crl_flag = true;
          // For CA certificates the issuer is loaded by DN through JeTS.getCert; if its key usage
          // is present it must have both cRLSign and keyCertSign, and must be critical when the
          // critical check is enabled.
          if( bc != null && bc.getCaFlag() ) {
            crl_flag = false;
            X509Certificate caCert = new X509Certificate(JeTS.getCert(issuer));
            KeyUsage ku = caCert.getKeyUsageExt();
            if( ku != null ) {
              if( ((ExtendedPKIXParameters)params).isCertCriticalCheckEnabled() && !ku.isCritical()) {
                throw new CertPathValidatorException("CA \uc778\uc99d\uc11c\uc758 KeyUsage\uac00 Critical\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
              }
              // cRLSign
              if((ku.getUsage() & KeyUsage.cRLSign) == 0) {
                throw new CertPathValidatorException("CA\uc778\uc99d\uc11c\uc5d0 CRLSign \ud544\ub4dc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4");
              }
              // keyCertSign
              if((ku.getUsage() & KeyUsage.keyCertSign) == 0) {
                throw new CertPathValidatorException("CA\uc778\uc99d\uc11c\uc5d0 keyCertSign \ud544\ub4dc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4");
              }
            }
          } else {
            // For other certificates a present key usage must be critical when checking is
            // enabled, and nonRepudiation may not be set without digitalSignature.
            KeyUsage ku = certs[i].getKeyUsageExt();
            if(ku != null && ((ExtendedPKIXParameters)params).isCertCriticalCheckEnabled()&&!ku.isCritical()) {
              throw new CertPathValidatorException("\uc11c\uba85\uc6a9 \uc778\uc99d\uc11c\uc758 KeyUsage\uac00 Critical\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
            }
            // nonRepudiation set without digitalSignature
            if(ku != null && ((ku.getUsage() & KeyUsage.nonRepudiation)!=0) && ((ku.getUsage() & KeyUsage.digitalSignature) == 0)) {
              throw new CertPathValidatorException("\uc11c\uba85\uc6a9 \uc778\uc99d\uc11c\uc758 KeyUsage\uc5d0 digitalSignature \uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
            }
            // the issuing certificate must have the keyCertSign bit
            X509Certificate caCert = new X509Certificate(JeTS.getCert(issuer));
            boolean[] keyUsage = caCert.getKeyUsage();
            // Index 5 of the boolean key usage array is keyCertSign in the X.509 bit order; an
            // issuer without the extension passes.
            if( keyUsage != null && (!keyUsage[5]) )
            {
              throw new InvalidKeyUsageException("\uc778\uc99d\uc11c\ub97c \ubc1c\uae09\ud55c \uc778\uc99d\uc11c\uc758 KeyUsage\uc5d0 CertSign Bit\uac00 \uc124\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
            }
          }

          // CRLs are always fetched for non-CA certificates, but for CA certificates only when the
          // trust anchor enables ARL validation; the certificate is checked against the list with
          // its issuer certificate.
          if(crl_flag || ta.isArlValidation()) {
            X509CRL crl = new X509CRL(crlDp, crl_flag);
            crl.verifyCRL(certs[i], certs[i+1]);
          }
        }
      }
      if(((ExtendedPKIXParameters)params).isOcspEnabled()) {
        // OCSP checking is not performed
      }

      // RFC3280KISA also checks the authority key identifier against the issuer
      if(ta.getValidationType().equals("RFC3280KISA")) {
        // Runs only after the signature and revocation checks passed for this certificate.
        checkSubjectKeyID(certs[i], certs[i+1], root_cert);
      }

    }

  }

  /**
   * Compares the authority key identifier of a certificate with its issuer.
   * @param tCert the certificate
   * @param pCert the issuing certificate
   * @param iCert the root certificate of the path
   */
  private void checkSubjectKeyID(X509Certificate tCert, X509Certificate pCert, X509Certificate iCert)
  throws CertPathValidatorException {
    AuthorityKeyID aki = tCert.getAuthorityKeyID();
    SubjectKeyID ski = pCert.getSubjectKeyID();
    if(aki == null) {
      throw new CertPathValidatorException("\uc778\uc99d\uc11c\uc5d0 AKI \ud544\ub4dc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4. DN["+tCert.getSubjectDNStr()+"]");
    }
    if(ski == null) {
      throw new CertPathValidatorException("\uc778\uc99d\uc11c\uc5d0 SKI \ud544\ub4dc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4. DN["+pCert.getSubjectDNStr()+"]");
    }
    // Comparing the Base64 encodings gives byte-for-byte equality of the two key IDs.
    String akiStr = JetsUtil.toBase64String(aki.getKeyID());
    String skiStr = JetsUtil.toBase64String(ski.getKeyID());

    if( !akiStr.equals(skiStr)) {
      Debug.debug("aki:"+akiStr);
      Debug.debug("ski:"+skiStr);
      throw new CertPathValidatorException("Authority KeyID\uc640  Subject KeyID\uac00 \ub2e4\ub985\ub2c8\ub2e4. DN["+tCert.getSubjectDNStr()+"]");
    }

    GeneralNames gn = aki.getIssuer();
    if(gn == null) {
      throw new CertPathValidatorException("AKI \ud544\ub4dc\uc5d0 CA-Issuer \ud544\ub4dc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4. DN["+tCert.getSubjectDNStr()+"]");
    }
    // If no directory name entry is found, the whole GeneralNames string is compared instead.
    String caiss = aki.getIssuer().toString();
    // prefer the directory name entry of the CA issuer
    Enumeration e = gn.getNames();
    while( e.hasMoreElements()) {
      GeneralName g = (GeneralName)e.nextElement();
      if(g.getType() == GeneralName.directoryName) {
        caiss = ((Name)g.getName()).getName();
        break;
      }
    }
    // the CA-Issuer of the AKI names the issuer of the issuing certificate
    String sub = pCert.getIssuerDNStr();
    if(!caiss.equals(sub)) {
      throw new CertPathValidatorException("AKI\ud655\uc7a5\uc758 CA-Issuer \uac12\uc774 \ubc1c\uae09\uc790\uc758 \ubc1c\uae09\uc790\uc640 \ub2e4\ub985\ub2c8\ub2e4. CaIssuer["+
        caiss+"] \ubc1c\uae09\uc790DN["+sub+"]");
    }
    BigInteger ser = aki.getSerialNumber();
    if(!ser.equals(pCert.getSerialNumber())) {
      throw new CertPathValidatorException("AKI\ud655\uc7a5\uc758 SerialNumber\uac12\uc774 \ubc1c\uae09\uc790\uc758 Serial\uacfc \ub2e4\ub985\ub2c8\ub2e4. Certificate SerialNumber["+ser+"] \ubc1c\uae09\uc790Serial["+
        pCert.getSerialNumber()+"]");
    }
  }

  /**
   * Builds the policy tree from the root certificate down to the end certificate.
   */
  private List checkPolicyTree(X509Certificate[] certs, PKIXPolicyNode root, PKIXParameters param)
    throws CertPathValidatorException {

    int depth = 0;
    ArrayList child = new ArrayList();
    X509Certificate cert = null;
    for(int i=certs.length-1;i>=0;i--) {
      cert = certs[i];
      CertificatePolicies cp = cert.getCertPolicy();
      if(explicit_policy!=0) explicit_policy--;
      if(policy_mapping!=0) policy_mapping--;
      if(inhibit_any_policy!=0) inhibit_any_policy--;
      // certificate without a CertificatePolicies extension: below the root the tree ends here
      if (cp == null) {
        if (i == certs.length-1) {
          continue;
        }
        root.setValidPolicy( null );
        break;
      }

      // The root joins the working list only while its depth is still 0, that is, at the first
      // certificate that has policies.
      if (root.getDepth() == 0)
        child.add(root);


      processPolicy(cert, child);

      depth++;
      // After each processed certificate the root's depth is set to the number of certificates
      // processed so far, overriding the increments made in processPolicy.
      root.setDepth(depth);
    }
    return root.getChildrenData();
  }


  /**
   * Returns the intersection of two sets, or null if either is null.
   */
  public Set interSection(Set a, Set b) {
    if( a != null && b != null) {
      Set ret = new HashSet();
      for( Iterator it = a.iterator(); it.hasNext(); ) {
        Object o = it.next();
        if(b.contains(o)) {
          ret.add(o);
        }
      }
      return ret;
    }
    return null;
  }
  // union of two sets
  public Set sumofSet(Set a, Set b) {
    if( a == null && b == null) return null;
    // When one side is null the other set itself is returned, not a copy.
    if( a == null) return b;
    if( b == null) return a;
    Set ret = new HashSet();
    Iterator it1 = a.iterator();
    Iterator it2 = b.iterator();
    while( it1.hasNext()) {
      Object o = it1.next();
      if(!ret.contains(o)) {
        ret.add(o);
      }
    }
    while( it2.hasNext()) {
      Object o = it2.next();
      if(!ret.contains(o)) {
        ret.add(o);
      }
    }
    return ret;
  }


  /**
   * Adds nodes for the certificate's policies and qualifiers below the given policy nodes
   * and replaces the list contents with the new nodes.
   */
  private void processPolicy(X509Certificate cert, ArrayList policyNodes) {
    PolicyQualifierInfo[] pqi = cert.getPolicyQFIS();
    // Precondition: the certificate must have a CertificatePolicies extension, which
    // checkPolicyTree ensures before calling.
    PolicyInfo[] pi = cert.getCertPolicy().getPolicyInfo();
    Set iPolSet = new HashSet();
    CertificatePolicies cp = cert.getCertPolicy();
    for(int j=0;j<pi.length;j++) {
      iPolSet.add(pi[j].getPolicyIdentifier().getID());
    }
    // one node per policy of the certificate
    PKIXPolicyNode[] ppn = new PKIXPolicyNode[pi.length];
    for(int l=0;l<ppn.length;l++)  {
      ppn[l] = new PKIXPolicyNode();
      ppn[l].setCritical(cp.isCritical());
    }
    // The list is copied and then cleared so old parents can be iterated while new children are
    // added to the same list.
    ArrayList cur = (ArrayList)policyNodes.clone();
    Iterator node = cur.iterator();
    policyNodes.clear();
    while(node.hasNext()) {
      PKIXPolicyNode current = (PKIXPolicyNode)node.next();
      Debug.debug("processPolicy", "exppol:"+current.getExpectedPolicies()+",depth:"+current.getDepth()
                         +", validpol:"+current.getValidPolicy());
      Set expectSet = current.getExpectedPolicies();
      Set inter = null;
      // A parent expecting anyPolicy gets a single anyPolicy child if the certificate asserts
      // anyPolicy, otherwise one child per distinct certificate policy; with certificate policies
      // {P1, P2}, two children P1 and P2 each expect themselves.
      if( expectSet.contains(ObjectID.anyPolicy.getID())) {
        if( iPolSet.contains( ObjectID.anyPolicy.getID())) {
          ppn[0].setValidPolicy(ObjectID.anyPolicy.getID());
          ppn[0].addAllPolicyQualifiers(pqi);
          ppn[0].setParent(current);
          policyNodes.add(ppn[0]);
          current.addChild(ppn[0]);
          current.setDepth( current.getDepth()+1);
          continue;
        }
        else {
          int kk = 0;
          Iterator it = iPolSet.iterator();
          while(it.hasNext()) {
            String iPol = (String)it.next();
            ppn[kk].setValidPolicy(iPol);
            if(pqi != null) ppn[kk].addAllPolicyQualifiers(pqi);
            ppn[kk].setValidPolicy(iPol);
            ppn[kk].addExpectedPolicy(iPol);
            ppn[kk].setParent(current);
            current.addChild(ppn[kk]);
            current.setDepth( current.getDepth()+1);
            policyNodes.add(ppn[kk]);
            kk++;
          }
          continue;
        }
      }
      // Otherwise a certificate asserting anyPolicy passes on all the parent's expected policies,
      // and one that does not passes on only the intersection; a parent expecting {P1} with
      // certificate {P1, P2} gets one child P1.
      if(iPolSet.contains(ObjectID.anyPolicy.getID())) {
        inter = expectSet;
      }
      else {
        inter = interSection(expectSet, iPolSet);
      }
      int kk = 0;
      Iterator it = inter.iterator();
      while(it.hasNext()) {
        String iPol = (String)it.next();
        ppn[kk].setValidPolicy(iPol);
        if(pqi != null) ppn[kk].addAllPolicyQualifiers(pqi);
        ppn[kk].setValidPolicy(iPol);
        ppn[kk].addExpectedPolicy(iPol);
        ppn[kk].setParent(current);
        current.addChild(ppn[kk]);
        policyNodes.add(ppn[kk]);
        // The parent's depth rises by one for every child added here.
        current.setDepth( current.getDepth()+1);
        kk++;
      }
    }
  }

}
