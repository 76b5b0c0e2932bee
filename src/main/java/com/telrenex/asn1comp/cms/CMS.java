package com.telrenex.asn1comp.cms;

import com.oss.asn1.ObjectIdentifier;

/**
 * The values of ASN.1 module CryptographicMessageSyntax2004 that are used here.
 *
 */

public class CMS {
    public static final ObjectIdentifier id_data = new ObjectIdentifier("1.2.840.113549.1.7.1");
    public static final ObjectIdentifier id_encryptedData = new ObjectIdentifier("1.2.840.113549.1.7.6");
}
