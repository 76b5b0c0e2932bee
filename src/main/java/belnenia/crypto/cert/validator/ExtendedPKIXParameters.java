/*
 * Holds PKIX validation settings whose trust anchors must all be ExtendedTrustAnchor objects,
 * built either from a given set or from the certificate entries of a KeyStore. The KeyStore
 * constructor first turns entries into anchors through the static helper and then goes through the
 * Set constructor, where setTrustAnchors checks the set and keeps the unmodifiable copy that
 * getTrustAnchors returns. Flags for OCSP, expiry and critical-extension checking are stored here
 * for callers to read.
 */
package belnenia.crypto.cert.validator;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.PKIXParameters;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.pkix.ExtendedTrustAnchor;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.X509ExtensionException;

public class ExtendedPKIXParameters extends PKIXParameters {

    /**
     * Unmodifiable copy of the last accepted anchor set; later changes to the caller's set do not
     * reach it.
     */
    private Set unmodTrustAnchors;
    /**
     * Defaults: OCSP off, expiry and critical-extension checks on.
     */
    private boolean ocspEnabled = false;
    private boolean expiredEnabled = true;
    private boolean certCriticalCheckEnabled = true;

    public ExtendedPKIXParameters(Set trustAnchors) throws InvalidAlgorithmParameterException {
        super(trustAnchors);
        // Repeating the call after super stores the copy in this class's field and applies the
        // ExtendedTrustAnchor check.
        setTrustAnchors(trustAnchors);
    }

    public ExtendedPKIXParameters(KeyStore keyStore)
            throws KeyStoreException,
            InvalidAlgorithmParameterException,
            X509ExtensionException,
            ASN1Exception {

        // PKIXParameters(KeyStore) would hand setTrustAnchors plain TrustAnchors, which it refuses.
        this(trustAnchors(keyStore));
    }

    /**
     * Wraps each certificate entry whose certificate is a belnenia.pki.pkix.X509Certificate in an
     * ExtendedTrustAnchor, passing null as its second argument; key entries and certificates of
     * other classes are skipped.
     */
    private static Set trustAnchors(KeyStore keyStore)
            throws KeyStoreException, X509ExtensionException, ASN1Exception {
        if (keyStore == null) {
            throw new NullPointerException("the keystore parameter must be non-null");
        }

        Set anchors = new HashSet();
        Enumeration aliases = keyStore.aliases();

        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();

            if (keyStore.isCertificateEntry(alias)) {
                Certificate cert = keyStore.getCertificate(alias);

                if (cert instanceof X509Certificate) {
                    anchors.add(new ExtendedTrustAnchor((X509Certificate) cert, null));
                }
            }
        }

        // If no entry qualified, the empty set makes the constructor throw
        // InvalidAlgorithmParameterException.
        return anchors;
    }

    /**
     * Rejects a null set, an empty set, or any element that is not an ExtendedTrustAnchor, and
     * replaces the stored anchors only after every check passes, so a failed call leaves the
     * previous set in place.
     */
    public void setTrustAnchors(Set trustAnchors) throws InvalidAlgorithmParameterException {
        if (trustAnchors == null) {
            throw new NullPointerException("the trustAnchors parameters must be non-null");
        }

        if (trustAnchors.isEmpty()) {
            throw new InvalidAlgorithmParameterException("the trustAnchors parameter must be non-empty");
        }

        for (Iterator i = trustAnchors.iterator(); i.hasNext(); ) {
            if (!(i.next() instanceof ExtendedTrustAnchor)) {
                throw new ClassCastException("all elements of set must be of type " + "belnenia.pki.pkix.ExtendedTrustAnchor");
            }
        }

        this.unmodTrustAnchors = Collections.unmodifiableSet(new HashSet(trustAnchors));
    }

    public Set getTrustAnchors() {
        return unmodTrustAnchors;
    }

    public boolean isOcspEnabled() {
        return ocspEnabled;
    }

    public boolean isExpiredEnabled() {
        return expiredEnabled;
    }

    /**
     * expire 검사를 할 것인가
     */
    public void setExpiredEnabled(boolean expiredEnabled) {
        this.expiredEnabled = expiredEnabled;
    }

    /**
     * 인증서의 Critical Extension 체크를 할것인가
     * <p/>
     * 기본값은 true 이다
     */
    public void setCertCriticalCheckEnabled(boolean certCriticalCheckEnabled) {
        this.certCriticalCheckEnabled = certCriticalCheckEnabled;
    }

    /**
     * 인증서의 Critical Extension 체크를 할것인가
     * <p/>
     * 기본값은 true 이다
     */
    public boolean isCertCriticalCheckEnabled() {
        return certCriticalCheckEnabled;
    }
}
