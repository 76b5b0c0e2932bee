package com.telrenex.asn1comp.pkixcmp;

import com.oss.asn1.ObjectIdentifier;

/**
 * The values of ASN.1 module PKIXCMP that are used here.
 *
 */

public class PKIXCMP {
    public static final ObjectIdentifier id_PasswordBasedMac = new ObjectIdentifier("1.2.840.113533.7.66.13");
}
