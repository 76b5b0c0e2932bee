/*
 * Defines the SEC1 Trinomial value as a plain ASN.1 INTEGER subclass whose only addition is one
 * static IntegerInfo, carrying tag 2 and its Java and ASN.1 module names, which both type-info
 * accessors return.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import com.oss.asn1.INTEGER;
import com.oss.metadata.IntegerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: Trinomial ::= INTEGER
 *
 */

public class Trinomial extends INTEGER {

    public Trinomial() {}

    public Trinomial(short i) {super(i);}
    public Trinomial(int i) {super(i);}
    public Trinomial(long i) {super(i);}

    /**
     * A single shared instance for every Trinomial, so getTypeInfo and getStaticTypeInfo hand back
     * the same object.
     */
    private static final IntegerInfo c_typeinfo = new IntegerInfo(
        new Tags (new short []{2},
                  new XTags (0, null, "Trinomial", null)),
        new QName ("com.telrenex.asn1comp.sec1_v1_9" , "Trinomial"),
        new QName ("SEC1-v1-9" , "Trinomial"),
        18,
        null,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
    public static TypeInfo getStaticTypeInfo() {return c_typeinfo;}
}
