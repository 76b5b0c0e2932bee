/*
 * Models a SEQUENCE of an OBJECT IDENTIFIER and a value whose type is open, so the value is kept
 * as an OpenType rather than a fixed ASN.1 class. The identifier in slot 0 names what the slot-1
 * value is, and this class keeps the two side by side without comparing them. No typed accessors
 * are declared, so both slots are reached through the Sequence base class.
 */
package com.telrenex.asn1comp.pkix1implicit88;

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
 * ASN.1: AnotherName ::= SEQUENCE { type-id OBJECT IDENTIFIER, value [0] EXPLICIT ANY DEFINED BY type-id }
 *
 */

public class AnotherName extends Sequence {

    public AnotherName() {
        mComponents = new AbstractData[2];
    }

    /**
     * Offset 0 yields an empty ObjectIdentifier and offset 1 an empty OpenType. Other offsets
     * throw InternalError.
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
     * The ASN.1 name type-id appears here as typeId. The value field lists only the context tag
     * 0x8000, with no inner universal tag, since the open value has no fixed type.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "AnotherName", null)),
        new QName ("com.telrenex.asn1comp.pkix1implicit88" , "AnotherName"),
        new QName ("PKIX1Implicit88" , "AnotherName"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier")), "typeId", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OpenType"),
                    new Tags (new short []{(short) 0x8000}, null)), "value", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
