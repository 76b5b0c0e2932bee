/*
 * Gives VIDHashAlgorithm ::= AlgorithmIdentifier a distinct Java type with no added fields or
 * logic. Every constructor forwards the algorithm OID and any open-type parameters unchanged to
 * AlgorithmIdentifier.
 */
package com.telrenex.asn1comp.idnumber88;

import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

/**
 * ASN.1: VIDHashAlgorithm ::= AlgorithmIdentifier
 *
 */

public class VIDHashAlgorithm extends AlgorithmIdentifier {

    public VIDHashAlgorithm() {}

    public VIDHashAlgorithm(ObjectIdentifier algorithm) {super(algorithm);}

    public VIDHashAlgorithm(ObjectIdentifier algorithm, OpenType parameters) {super(algorithm, parameters);}
}
