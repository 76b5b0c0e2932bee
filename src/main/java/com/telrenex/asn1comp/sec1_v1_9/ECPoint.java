/*
 * Gives an OCTET STRING its own named type with the universal OCTET STRING tag 4, so a point is
 * carried as the raw bytes passed to the byte-array constructor.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import com.oss.asn1.OctetString;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: ECPoint ::= OCTET STRING
 *
 */

public class ECPoint extends OctetString {

    public ECPoint() {}

    public ECPoint(byte[] value) {super(value);}

    private static final TypeInfo c_typeinfo = new TypeInfo(
        new Tags (new short []{4},
                  new XTags (0, null, "ECPoint", null)),
        new QName ("com.telrenex.asn1comp.sec1_v1_9" , "ECPoint"),
        new QName ("SEC1-v1-9" , "ECPoint"),
        18);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
