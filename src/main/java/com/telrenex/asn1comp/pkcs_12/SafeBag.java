/*
 * Models the PKCS-12 SafeBag SEQUENCE as a fixed three-slot component array: index 0 holds the bag
 * identifier, 1 the bag value as an open type, and 2 the optional attribute set. The constructors
 * allocate the array and the getters read slots by index. createInstance hands out an empty object
 * of the right type for a given slot index, in the same order as the field entries in the static
 * metadata. The nested BagAttributes class is the SET OF container used for slot 2.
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
 * ASN.1: SafeBag ::= SEQUENCE { bagId BAG-TYPE.&id ({PKCS12BagSet}), bagValue [0] EXPLICIT BAG-TYPE.&Type ({PKCS12BagSet}{@bagId}),
 *   bagAttributes SET OF PKCS12Attribute OPTIONAL }
 *
 */

public class SafeBag extends Sequence {

    public SafeBag() {
        mComponents = new AbstractData[3];
    }

    /**
     * Fills only the two mandatory slots; slot 2 stays null, so bagAttributes is absent until
     * setBagAttributes is called.
     */
    public SafeBag(ObjectIdentifier bagId, OpenType bagValue) {
        mComponents = new AbstractData[3];
        mComponents[0] = bagId;
        mComponents[1] = bagValue;
    }

    /**
     * The index must lie in 0..2 and follow the field order of c_typeinfo: for example, mboffset 2
     * yields a BagAttributes, while 3 falls through the switch and raises InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ObjectIdentifier();
            case 1: return new OpenType();
            case 2: return new BagAttributes();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public ObjectIdentifier getBagId() {
        return ((ObjectIdentifier)mComponents[0]);
    }

    public OpenType getBagValue() {
        return ((OpenType)mComponents[1]);
    }

    public BagAttributes getBagAttributes() {
        // Returns null when no attribute set has been stored in slot 2.
        return ((BagAttributes)mComponents[2]);
    }

    public void setBagAttributes(BagAttributes bagAttributes) {
        mComponents[2] = bagAttributes;
    }

    /**
     * SET OF container for slot 2, with universal tag 17; its add and get narrow the element type
     * to PKCS12Attribute, and both lock on the container instance.
     */
    public static class BagAttributes extends SetOf {

        public BagAttributes() {}

        public synchronized void add(PKCS12Attribute value)
        {
            super.addElement(value);
        }
        public synchronized PKCS12Attribute get(int idx)
        {
            return (PKCS12Attribute) super.getElement(idx);
        }

        public AbstractData createInstance()
        {
            return new PKCS12Attribute();
        }

        private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags (new short []{17},
                      new XTags (0, null, "BagAttributes", null)),
            new QName ("com.telrenex.asn1comp.pkcs_12" , "SafeBag.BagAttributes"),
            new QName ("PKCS-12" , "SafeBag.BagAttributes"),
            18,
            null,
            null,
            new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "PKCS12Attribute")));

        public TypeInfo getTypeInfo() {return c_typeinfo;}
    }


    /**
     * The third number in each field entry is 2 for bagId and bagValue and 1 for bagAttributes,
     * the one component the ASN.1 text marks OPTIONAL. bagValue is the only field with its own tag
     * list, and it is also the only one tagged [0] EXPLICIT.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "SafeBag", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "SafeBag"),
        new QName ("PKCS-12" , "SafeBag"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier")), "bagId", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OpenType"),
                    new Tags (new short []{(short) 0x8000}, null)), "bagValue", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "SafeBag.BagAttributes")), "bagAttributes", 2, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
