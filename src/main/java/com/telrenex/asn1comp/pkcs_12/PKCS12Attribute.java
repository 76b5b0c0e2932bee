/*
 * Keeps a PKCS12Attribute as two slots of mComponents: the attrId object identifier at index 0 and
 * an AttrValues set at 1. AttrValues is a SET OF open types whose content type is tied to attrId
 * only by the ASN.1 rule; the class stores whatever values are added. createInstance and the
 * static SequenceInfo use the same indices.
 */
package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.AbstractData;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.oss.asn1.Sequence;
import com.oss.asn1.SetOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: PKCS12Attribute ::= SEQUENCE { attrId ATTRIBUTE.&id ({PKCS12AttrSet}), attrValues SET OF ATTRIBUTE.&Type ({PKCS12AttrSet}{@attrId}) }
 *
 */

public class PKCS12Attribute extends Sequence {

    /**
     * Both slots start null, so getAttrId and getAttrValues return null until the slots are
     * filled.
     */
    public PKCS12Attribute() {
        mComponents = new AbstractData[2];
    }

    /**
     * Stores both references as given; attrValues is kept, not copied, so values added to it later
     * change this attribute.
     */
    public PKCS12Attribute(ObjectIdentifier attrId, AttrValues attrValues) {
        mComponents = new AbstractData[2];
        mComponents[0] = attrId;
        mComponents[1] = attrValues;
    }

    /**
     * Index 1 yields an empty AttrValues set; any other index throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ObjectIdentifier();
            case 1: return new AttrValues();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public ObjectIdentifier getAttrId() {
        return ((ObjectIdentifier)mComponents[0]);
    }

    /**
     * Returns the stored set itself, so values added to it become part of this attribute.
     */
    public AttrValues getAttrValues() {
        return ((AttrValues)mComponents[1]);
    }

    /**
     * Each element is an OpenType, and nothing in this class checks element content against
     * attrId.
     */
    public static class AttrValues extends SetOf {

        public AttrValues() {}

        /**
         * Appends under this set's lock.
         */
        public synchronized void add(OpenType value)
        {
            super.addElement(value);
        }
        /**
         * Casts the element at idx to OpenType under the same lock as add.
         */
        public synchronized OpenType get(int idx)
        {
            return (OpenType) super.getElement(idx);
        }

        /**
         * Returns a new empty OpenType as the element type.
         */
        public AbstractData createInstance()
        {
            return new OpenType();
        }

        /**
         * Uses universal tag 17 (SET) with OpenType as the element type.
         */
        private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags (new short []{17},
                      new XTags (0, null, "AttrValues", null)),
            new QName ("com.telrenex.asn1comp.pkcs_12" , "PKCS12Attribute.AttrValues"),
            new QName ("PKCS-12" , "PKCS12Attribute.AttrValues"),
            18,
            null,
            null,
            new TypeInfoRef (new QName ("com.oss.asn1" , "OpenType")));

        public TypeInfo getTypeInfo() {return c_typeinfo;}
    }


    /**
     * Both fields carry only their universal tags and are marked 2, mandatory; attrValues refers
     * to the nested set by its PKCS12Attribute.AttrValues name.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "PKCS12Attribute", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "PKCS12Attribute"),
        new QName ("PKCS-12" , "PKCS12Attribute"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier")), "attrId", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "PKCS12Attribute.AttrValues")), "attrValues", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
