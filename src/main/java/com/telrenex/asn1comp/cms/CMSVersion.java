/*
 * Holds a CMS version as an INTEGER with universal tag 2. This class adds no check against the
 * named values v0 to v5, so any long can be stored.
 */
package com.telrenex.asn1comp.cms;

import com.oss.asn1.INTEGER;
import com.oss.metadata.IntegerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: CMSVersion ::= INTEGER { v0(0), v1(1), v2(2), v3(3), v4(4), v5(5) }
 *
 */

public class CMSVersion extends INTEGER {

    public CMSVersion() {}

    /**
     * Passes the value straight to INTEGER; for example, new CMSVersion(0) stands for v0.
     */
    public CMSVersion(long value) {super(value);}

    private static final IntegerInfo c_typeinfo = new IntegerInfo(
        new Tags (new short []{2},
                  new XTags (0, null, "CMSVersion", null)),
        new QName ("com.telrenex.asn1comp.cms" , "CMSVersion"),
        new QName ("CryptographicMessageSyntax2004" , "CMSVersion"),
        18,
        null,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
