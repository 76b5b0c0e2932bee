/*
 * Holds object identifiers as public static final constants, each built once from its dotted
 * string when the class loads. pkcs_5 extends pkcs by one arc, and the four constants after it
 * extend pkcs_5. The last four lie outside the pkcs arc.
 */
package com.telrenex.asn1comp.pkcs5v2_0;

import com.oss.asn1.ObjectIdentifier;

/**
 * The values of ASN.1 module PKCS5v2-0 that are used here.
 *
 */

public class PKCS5v2_0 {
    public static final ObjectIdentifier pkcs = new ObjectIdentifier("1.2.840.113549.1");
    public static final ObjectIdentifier pkcs_5 = new ObjectIdentifier("1.2.840.113549.1.5");
    /**
     * Example: pkcs_5 is 1.2.840.113549.1.5, and this value appends arc 10 to it.
     */
    public static final ObjectIdentifier pbeWithSHA1AndDES_CBC = new ObjectIdentifier("1.2.840.113549.1.5.10");
    public static final ObjectIdentifier id_PBKDF2 = new ObjectIdentifier("1.2.840.113549.1.5.12");
    public static final ObjectIdentifier id_PBES2 = new ObjectIdentifier("1.2.840.113549.1.5.13");
    public static final ObjectIdentifier id_PBMAC1 = new ObjectIdentifier("1.2.840.113549.1.5.14");
    public static final ObjectIdentifier id_hmacWithSHA1 = new ObjectIdentifier("1.2.840.113549.2.7");
    public static final ObjectIdentifier des_EDE3_CBC = new ObjectIdentifier("1.2.840.113549.3.7");
    public static final ObjectIdentifier desCBC = new ObjectIdentifier("1.3.14.3.2.7");
    public static final ObjectIdentifier pbeWithSHA1AndSEED_CBC = new ObjectIdentifier("1.2.410.200004.1.15");
}
