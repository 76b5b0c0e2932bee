/*
 * Gives AlgorithmIdentifier the separate Digest name that DigestInfo uses; both constructors pass
 * straight to the parent, and every other member is inherited.
 */
package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.ObjectIdentifier;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

/**
 * ASN.1: DigestAlgorithmIdentifier ::= AlgorithmIdentifier
 *
 */

public class DigestAlgorithmIdentifier extends AlgorithmIdentifier {

    public DigestAlgorithmIdentifier() {}

    public DigestAlgorithmIdentifier(ObjectIdentifier algorithm) {super(algorithm);}
}
