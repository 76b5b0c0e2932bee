package com.telrenex.asn1comp.idnumber88;

import com.oss.asn1.ObjectIdentifier;

/**
 * The values of ASN.1 module IDNumber88 that are used here.
 *
 */

public class IDNumber88 {
    public static final ObjectIdentifier id_HAS160 = new ObjectIdentifier("1.2.410.200004.1.2");
    public static final ObjectIdentifier id_seedCBC = new ObjectIdentifier("1.2.410.200004.1.4");
}
