/*
 * Represents UnknownInfo as an ASN.1 NULL whose type information carries universal tag 5 under the
 * UnknownInfo name; it holds no data beyond what Null provides.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.Null;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: UnknownInfo ::= NULL
 *
 */

public class UnknownInfo extends Null {

    public UnknownInfo() {}

    private static final TypeInfo c_typeinfo = new TypeInfo(
        new Tags (new short []{5},
                  new XTags (0, null, "UnknownInfo", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "UnknownInfo"),
        new QName ("OCSP" , "UnknownInfo"),
        18);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
