package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.ObjectIdentifier;

/**
 * The values of ASN.1 module OCSP that are used here.
 *
 */

public class OCSP {
    public static final ObjectIdentifier id_pkix_ocsp = new ObjectIdentifier("1.3.6.1.5.5.7.48.1");
    public static final ObjectIdentifier id_pkix_ocsp_basic = new ObjectIdentifier("1.3.6.1.5.5.7.48.1.1");
}
