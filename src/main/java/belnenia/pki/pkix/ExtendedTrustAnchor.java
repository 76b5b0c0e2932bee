/*
 * Extends the standard TrustAnchor with validation settings a path checker can read: a validation
 * type string, an initial policy set, three initial policy flags, a directory host and port, and
 * an ARL validation flag. Each constructor hands its arguments to the superclass, then keeps its
 * own copies of the key and CA name, plus the certificate and its signature algorithm data when
 * one is given, and decodes any name constraints. The extra settings are plain fields that are set
 * and read back only through their accessors and toString.
 */
package belnenia.pki.pkix;

import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.util.Set;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.exts.NameConstraints;

public class ExtendedTrustAnchor extends TrustAnchor {
    private PublicKey pubKey; // trusted public key
    private String caName; // trusted CA name
    /**
     * Filled from the certificate's signature algorithm OID, not from the public key; the
     * name-and-key constructor leaves it and sigAlgParam null.
     */
    private String pubKeyAlg; // trusted CA algorithm ID
    private byte[] sigAlgParam; // trusted CA algorithm parameter
    /**
     * Null when the anchor was built from a CA name and key instead of a certificate.
     */
    private X509Certificate _trustedCert;
    /**
     * ncBytes keeps the raw encoding and nc its decoded form; setNameConstraints sets or clears
     * both together.
     */
    private byte[] ncBytes;
    private NameConstraints nc;
    /* extended fields */
    private String ValidationType;
    private Set InitialPolicy;
    /**
     * Defaults: explicit policy and policy mapping start false, while any-policy inhibit starts
     * true.
     */
    private boolean InitialExplicitPolicy = false;
    private boolean InitialPolicyMapping = false;
    private boolean InitialAnyPolicyInhibit = true;
    private String LDAPIP = null;
    /**
     * The port is kept as text, defaulting to "389", and no setter parses or range-checks it.
     */
    private String LDAPPort = "389";
    private boolean arlValidation = false;

    /**
     * constructor from a trusted certificate
     *
     * @param trustedCert TrustedCert
     * @param nameConstraints Name Constraints
     */
    public ExtendedTrustAnchor(X509Certificate trustedCert,
                               byte[] nameConstraints) throws
        ASN1Exception,
        X509ExtensionException {
        super(trustedCert, nameConstraints);
        if (trustedCert == null) {
            throw new NullPointerException(
                "the trustedCert parameter must be non-null");
        }
        // The key comes from the certificate, so toString prints the key line rather than the
        // certificate line whenever this key is non-null.
        pubKey = trustedCert.getPublicKey();
        caName = trustedCert.getSubjectDNStr();
        _trustedCert = trustedCert;
        pubKeyAlg = trustedCert.getSigAlgOID();
        sigAlgParam = trustedCert.getSigAlgParams();
        // Malformed constraint bytes make this throw ASN1Exception or X509ExtensionException, so
        // the constructor fails instead of building an anchor without constraints.
        setNameConstraints(nameConstraints);
    }

    /**
     * supporting constructor
     *
     * @param caName CA Name
     * @param pubKey Public Key
     * @param nameConstraints Name Constraints
     */
    // create a TrustAnchor using a name and a public key:
    public ExtendedTrustAnchor(String caName, PublicKey pubKey,
                               byte[] nameConstraints) throws ASN1Exception,
        X509ExtensionException {
        super(caName, pubKey, nameConstraints);
        if (pubKey == null) {
            throw new NullPointerException(
                "the pubKey parameter must be non-null");
        }
        if (caName == null) {
            throw new NullPointerException(
                "the caName parameter must be non-null");
        }
        if (caName.length() == 0) {
            throw new IllegalArgumentException(
                "the caName parameter must be a non-empty String");
        }
        this.pubKey = pubKey;
        this.caName = caName;
        // No certificate exists on this path, so pubKeyAlg and sigAlgParam also stay null.
        this._trustedCert = null;
        setNameConstraints(nameConstraints);
    }

    /**
     * A null argument clears both constraint fields; otherwise the bytes are copied and decoded
     * through ASN1Info into a freshly initialised NameConstraints.
     */
    private void setNameConstraints(byte[] bytes) throws ASN1Exception,
        X509ExtensionException {
        if (bytes == null) {
            ncBytes = null;
            nc = null;
        } else {
            // Cloning means later changes to the caller's array do not alter the stored encoding.
            ncBytes = bytes.clone();
            nc = new NameConstraints();
            nc.init(new ASN1Info(bytes).toASN1());
        }
    }

    /**
     * 기존의 TrustAnchor에 추가필드에 대해 toString 메서드를 지원
     * @return
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[\n");
        sb.append("  Trusted CA Issuer Name: " + caName + "\n");
        sb.append("  Trusted CA ValidationType: " + ValidationType + "\n");
        sb.append("  Trusted CA InitialPolicy: " + InitialPolicy + "\n");
        sb.append("  Trusted CA InitialExplicitPolicy: " +
                  InitialExplicitPolicy + "\n");
        sb.append("  Trusted CA InitialPolicyMapping: " +
                  InitialPolicyMapping + "\n");
        sb.append("  Trusted CA InitialAnyPolicyInhibit: " +
                  InitialAnyPolicyInhibit + "\n");
        sb.append("  Trusted CA LDAPIP: " + LDAPIP + ", Port:" + LDAPPort +
                  "\n");
        sb.append("  Trusted CA arlValidation: " + arlValidation + "\n");

        // The certificate is printed only when pubKey is null; the name-and-key constructor
        // rejects a null key, so anchors built that way always print the key.
        if (pubKey != null) {
            sb.append("  Trusted CA Public Key: " + pubKey.toString() + "\n");
        } else {
            sb.append("  Trusted CA cert: " + _trustedCert.toString() + "\n");
        }
        // The constraints line is left out entirely when none were given.
        if (nc != null) {
            sb.append("  Name Constraints: " + nc.toString() + "\n");
        }

        return sb.toString();
    }

    /**
     * @param validationType The validationType to set.
     */
    public void setValidationType(String validationType) {
        ValidationType = validationType;
    }

    /**
     * @return Returns the validationType.
     */
    public String getValidationType() {
        return ValidationType;
    }

    /**
     * @return Returns the initialPolicy.
     */
    public Set getInitialPolicy() {
        return InitialPolicy;
    }

    /**
     * @param initialPlicy The initialPlicy to set.
     */
    public void setInitialPolicy(Set initialPlicy) {
        // The caller's set is stored as given, so later changes to it show through this anchor.
        this.InitialPolicy = initialPlicy;
    }

    /**
     * @return Returns the InitialExplicitPolicy.
     */
    public boolean isInitialExplicitPolicy() {
        return InitialExplicitPolicy;
    }

    /**
     * @param _initialExplicitPolicy The InitialExplicitPolicy to set.
     */
    public void setInitialExplicitPolicy(boolean _initialExplicitPolicy) {
        this.InitialExplicitPolicy = _initialExplicitPolicy;
    }

    /**
     * @return Returns the InitialPolicyMapping.
     */
    public boolean isInitialPolicyMapping() {
        return InitialPolicyMapping;
    }

    /**
     * @param initialPolicyMapping The InitialPolicyMapping to set.
     */
    public void setInitialPolicyMapping(boolean initialPolicyMapping) {
        this.InitialPolicyMapping = initialPolicyMapping;
    }

    /**
     * @return Returns the InitialAnyPolicyInhibit.
     */
    public boolean isInitialAnyPolicyInhibit() {
        return InitialAnyPolicyInhibit;
    }

    /**
     * @param initialAnyPolicyInhibit The InitialAnyPolicyInhibit to set.
     */

    public void setInitialAnyPolicyInhibit(boolean initialAnyPolicyInhibit) {
        this.InitialAnyPolicyInhibit = initialAnyPolicyInhibit;
    }

    /**
     * The host string is stored as given; null, the default, is allowed.
     */
    public void setLDAPIP(String lDAPIP) {
        LDAPIP = lDAPIP;
    }

    public String getLDAPIP() {
        return LDAPIP;
    }

    public void setLDAPPort(String lDAPPort) {
        LDAPPort = lDAPPort;
    }

    public String getLDAPPort() {
        return LDAPPort;
    }

    public void setArlValidation(boolean arlValidation) {
        this.arlValidation = arlValidation;
    }

    public boolean isArlValidation() {
        return arlValidation;
    }
}
