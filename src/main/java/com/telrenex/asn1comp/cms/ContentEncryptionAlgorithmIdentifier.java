/*
 * Gives AlgorithmIdentifier a second name for the content encryption algorithm, adding no fields
 * and keeping the parent's type info.
 */
package com.telrenex.asn1comp.cms;

import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

/**
 * ASN.1: ContentEncryptionAlgorithmIdentifier ::= AlgorithmIdentifier
 *
 */

public class ContentEncryptionAlgorithmIdentifier extends AlgorithmIdentifier {

    public ContentEncryptionAlgorithmIdentifier() {}

    public ContentEncryptionAlgorithmIdentifier(ObjectIdentifier algorithm, OpenType parameters) {super(algorithm, parameters);}
}
