package com.telrenex.asn1comp.sec1_v1_9;

import com.oss.asn1.AbstractData;
import com.oss.asn1.INTEGER;
import com.oss.asn1.Sequence;
import com.oss.asn1.SequenceOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.TagDecoder;
import com.oss.metadata.TagDecoderElement;
import com.oss.metadata.TagDecoders;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: SpecifiedMultiples ::= SEQUENCE OF SEQUENCE { multiple INTEGER, point ECPoint }
 *
 */

public class SpecifiedMultiples extends SequenceOf {

    public SpecifiedMultiples() {}

    public SpecifiedMultiples(Sequence_[] list) {
        super(list);
    }

    /**
    * Inner class for SEQUENCE type definitions.
    */
    public static class Sequence_ extends Sequence {

        /**
        * Constructs the Sequence_ SEQUENCE data object.
        */
        public Sequence_() {
            mComponents = new AbstractData[2];
        }

        /**
        * Constructs the Sequence_ SEQUENCE data object and sets each
        * component of this instance to the corresponding value in the
        * specified parameters.
        *
        * @param   multiple A non-null reference to a INTEGER
        * @param   point A non-null reference to a ECPoint
        */
        public Sequence_(INTEGER multiple,
                         ECPoint point) {
            mComponents = new AbstractData[2];
            setMultiple(multiple);
            setPoint(point);
        }

        /**
        *
        * Constructor for types with Long Components.
        */
        public Sequence_(long multiple,
                         ECPoint point) {
            this (new INTEGER (multiple),
                  point);
        }

        /**
         * This method initializes all the components of this SEQUENCE data
         * object instance to their default initialization values.
         */
        public void initComponents()
        {
            mComponents[0] = new INTEGER();
            mComponents[1] = new ECPoint();
        }

        /**
            * Creates the component object of the specified component number of
            * this SEQUENCE.
            *
            * @param mboffset The number associated with the component to create.
            * @return The new AbstractData object that would contain the
            *         component upon return.
            *
            * @see AbstractCollection#createInstance
            */
        public AbstractData createInstance(int mboffset)
        {
            switch (mboffset)
            {
                case 0: return new INTEGER();
                case 1: return new ECPoint();
            }
            throw new InternalError("AbstractCollection.createInstance()");
        }

        /**    Returns the long value of the multiple component.*/
        public long getMultiple() {
            return (((INTEGER)mComponents[0]).longValue());
        }

        /**
         * Sets the multiple component to the
         * specified long value.  A
         * INTEGER will be constructed for the multiple component.
         * @see #getMultiple
         * @see #setMultiple(INTEGER)
         */
        public void setMultiple(long multiple) {
            setMultiple(new INTEGER (multiple));
        }

        /**
         * Sets the multiple component to the
         * specified object data.
         * @see #getMultiple
         * @see #setMultiple(INTEGER)
         */
        public void setMultiple(INTEGER multiple) {
            mComponents[0] = multiple;
        }

        /**    Returns the object reference to the point component.*/
        public ECPoint getPoint() {
            return ((ECPoint)mComponents[1]);
        }

        /**
         * Sets the point component to the
         * specified object data.
         * @see #getPoint
         * @see #setPoint(ECPoint)
         */
        public void setPoint(ECPoint point) {
            mComponents[1] = point;
        }


        private static final SequenceInfo c_typeinfo = new SequenceInfo(
            new Tags (new short []{16},
                      new XTags (0, null, "SEQUENCE",null)),
            new QName ("com.telrenex.asn1comp.sec1_v1_9" , "SpecifiedMultiples$Sequence_"),
            new QName ("builtin" , "SEQUENCE"),
            18,
            null,
            new Fields (new SequenceFieldInfo []
            {
                new SequenceFieldInfo (
                    new TypeInfoRef (new QName ("com.oss.asn1" , "INTEGER")), "multiple", 0, 2, null),
                new SequenceFieldInfo (
                    new TypeInfoRef (new QName ("com.telrenex.asn1comp.sec1_v1_9" , "ECPoint")), "point", 1, 2, null)
            }),
            0,
            new TagDecoders (new TagDecoder [] {
                new TagDecoder (new TagDecoderElement [] {
                    new TagDecoderElement ((short) 2,  0) // multiple
                }),
                new TagDecoder (new  TagDecoderElement [] {
                    new TagDecoderElement ((short) 4,  1) // point
                })
            }),
            0,
            null,
            null);

        public TypeInfo getTypeInfo() {return c_typeinfo;}
        public static TypeInfo getStaticTypeInfo() {return c_typeinfo;}
    }

    public synchronized void add(Sequence_ value)
    {
        super.addElement(value);
    }
    public synchronized void set(Sequence_ value, int idx)
    {
        super.setElement(value, idx);
    }
    public synchronized Sequence_ get(int idx)
    {
        return (Sequence_) super.getElement(idx);
    }
    public synchronized void insert(Sequence_ value, int idx)
    {
        super.insertElement(value, idx);
    }
    public synchronized void remove(Sequence_ value)
    {
        super.removeElement(value);
    }

    public AbstractData createInstance()
    {
        return new Sequence_();
    }

    private static final ContainerInfo c_typeinfo = new ContainerInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "SpecifiedMultiples", null)),
        new QName ("com.telrenex.asn1comp.sec1_v1_9" , "SpecifiedMultiples"),
        new QName ("SEC1-v1-9" , "SpecifiedMultiples"),
        18,
        null,
        null,
        new TypeInfoRef (new QName ("com.telrenex.asn1comp.sec1_v1_9" , "SpecifiedMultiples$Sequence_")));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
    public static TypeInfo getStaticTypeInfo() {return c_typeinfo;}
}
