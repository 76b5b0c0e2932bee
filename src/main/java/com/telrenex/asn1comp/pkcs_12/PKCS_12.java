package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.ObjectIdentifier;

/**
 * The values of ASN.1 module PKCS-12 that are used here.
 *
 */

public class PKCS_12 {
    public static final ObjectIdentifier pbeWithSHAAnd3_KeyTripleDES_CBC = new ObjectIdentifier("1.2.840.113549.1.12.1.3");
    public static final ObjectIdentifier pbewithSHAAnd40BitRC2_CBC = new ObjectIdentifier("1.2.840.113549.1.12.1.6");
}
