/*
 * Runtime model of one relative distinguished name for the com.oss runtime: a SET OF attribute
 * type-and-value pairs. createInstance gives the runtime an empty element to decode each pair
 * into.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.SetOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: RelativeDistinguishedName ::= SET SIZE (1..MAX) OF AttributeTypeAndValue
 *
 */

public class RelativeDistinguishedName extends SetOf {

    public RelativeDistinguishedName() {}

    /**
     * Every element is an AttributeTypeAndValue.
     */
    public AbstractData createInstance()
    {
        return new AttributeTypeAndValue();
    }

    /**
     * Universal tag 17 encodes a SET OF, unordered, unlike the SEQUENCE OF in RDNSequence that
     * contains it.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
        new Tags (new short []{17},
                  new XTags (0, null, "RelativeDistinguishedName", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "RelativeDistinguishedName"),
        new QName ("PKIX1Explicit88" , "RelativeDistinguishedName"),
        18,
        null,
        null,
        new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AttributeTypeAndValue")));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
