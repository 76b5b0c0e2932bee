/*
 * Holds object identifiers as public static final constants built once from dotted strings at
 * class load. The first five share the prefix 1.2.840.113549.1.1, and the remaining five lie under
 * three other arcs.
 */
package com.telrenex.asn1comp.pkcs_1;

import com.oss.asn1.ObjectIdentifier;

/**
 * The values of ASN.1 module PKCS-1 that are used here.
 *
 */

public class PKCS_1 {
    public static final ObjectIdentifier rsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.1");
    public static final ObjectIdentifier sha1WithRSAEncryption = new ObjectIdentifier("1.2.840.113549.1.1.5");
    /**
     * The with-RSA identifiers differ only in their last arc: 5, 11, 12 and 13.
     */
    public static final ObjectIdentifier sha256WithRSAEncryption = new ObjectIdentifier("1.2.840.113549.1.1.11");
    public static final ObjectIdentifier sha384WithRSAEncryption = new ObjectIdentifier("1.2.840.113549.1.1.12");
    public static final ObjectIdentifier sha512WithRSAEncryption = new ObjectIdentifier("1.2.840.113549.1.1.13");
    public static final ObjectIdentifier id_md5 = new ObjectIdentifier("1.2.840.113549.2.5");
    public static final ObjectIdentifier id_sha1 = new ObjectIdentifier("1.3.14.3.2.26");
    /**
     * id_sha256, id_sha384 and id_sha512 share 2.16.840.1.101.3.4.2 and differ only in the last
     * arc, 1 to 3.
     */
    public static final ObjectIdentifier id_sha256 = new ObjectIdentifier("2.16.840.1.101.3.4.2.1");
    public static final ObjectIdentifier id_sha384 = new ObjectIdentifier("2.16.840.1.101.3.4.2.2");
    public static final ObjectIdentifier id_sha512 = new ObjectIdentifier("2.16.840.1.101.3.4.2.3");
}
