/*
 * Runtime model of one X.500 attribute for the com.oss runtime: a Sequence of an OBJECT IDENTIFIER
 * naming the attribute and a value of any type. No typed accessors are defined here. The runtime
 * decodes into the objects that createInstance returns, following the layout in c_typeinfo.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.oss.asn1.Sequence;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: AttributeTypeAndValue ::= SEQUENCE { type AttributeType, value AttributeValue }, AttributeType ::= OBJECT IDENTIFIER, AttributeValue ::= ANY
 *
 */

public class AttributeTypeAndValue extends Sequence {

    public AttributeTypeAndValue() {
        // Two slots, type and value, both null before decoding.
        mComponents = new AbstractData[2];
    }

    /**
     * Offset 1 yields an OpenType, the runtime's holder for an ANY value whose type this schema
     * does not fix. Offset 0 yields the identifier.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ObjectIdentifier();
            case 1: return new OpenType();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * SEQUENCE tag 16. Type and value are both mandatory (flag 2).
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "AttributeTypeAndValue", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AttributeTypeAndValue"),
        new QName ("PKIX1Explicit88" , "AttributeTypeAndValue"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier")), "type", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OpenType")), "value", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
