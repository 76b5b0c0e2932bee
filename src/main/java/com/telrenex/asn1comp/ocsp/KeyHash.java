/*
 * Wraps an OCTET STRING as the distinct ASN.1 type KeyHash, with its own descriptor carrying
 * universal tag 4. The byte array goes to OctetString as given, and no length is checked here.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.OctetString;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: KeyHash ::= OCTET STRING -- SHA-1 hash of responder's public key
 *
 */

public class KeyHash extends OctetString {

    public KeyHash() {}

    public KeyHash(byte[] value) {super(value);}

    private static final TypeInfo c_typeinfo = new TypeInfo(
        new Tags (new short []{4},
                  new XTags (0, null, "KeyHash", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "KeyHash"),
        new QName ("OCSP" , "KeyHash"),
        18);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
