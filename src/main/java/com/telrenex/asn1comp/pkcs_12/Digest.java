/*
 * Wraps a byte array as the Digest octet string type; its type information carries universal tag 4
 * (OCTET STRING) under the Digest name, and all other behaviour comes from OctetString.
 */
package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.OctetString;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: Digest ::= OCTET STRING
 *
 */

public class Digest extends OctetString {

    public Digest() {}

    public Digest(byte[] value) {super(value);}

    private static final TypeInfo c_typeinfo = new TypeInfo(
        new Tags (new short []{4},
                  new XTags (0, null, "Digest", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "Digest"),
        new QName ("PKCS-12" , "Digest"),
        18);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
