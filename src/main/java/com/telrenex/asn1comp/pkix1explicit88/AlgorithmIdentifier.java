/*
 * Represents an algorithm identifier as a two-slot sequence: slot 0 holds the algorithm object
 * identifier, and slot 1 holds its parameters as an open type whose meaning depends on slot 0.
 * Every constructor allocates the array before any setter runs, because the setters write straight
 * into it. createInstance and the metadata list the components in the same 0, 1 order. The
 * metadata marks parameters with 1 and algorithm with 2, matching the OPTIONAL in the ASN.1 text.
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
 * ASN.1: AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY DEFINED BY algorithm OPTIONAL }
 *
 */

public class AlgorithmIdentifier extends Sequence {

    public AlgorithmIdentifier() {
        mComponents = new AbstractData[2];
    }

    /**
     * Leaves slot 1 null, the form for an identifier without parameters.
     */
    public AlgorithmIdentifier(ObjectIdentifier algorithm) {
        mComponents = new AbstractData[2];
        // Must follow the array allocation above; calling the setter first would throw
        // NullPointerException.
        setAlgorithm(algorithm);
    }

    public AlgorithmIdentifier(ObjectIdentifier algorithm, OpenType parameters) {
        mComponents = new AbstractData[2];
        setAlgorithm(algorithm);
        setParameters(parameters);
    }

    /**
     * Index 0 gives an ObjectIdentifier and 1 an OpenType; any other index, such as 2, raises
     * InternalError.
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

    public ObjectIdentifier getAlgorithm() {
        return ((ObjectIdentifier)mComponents[0]);
    }

    public void setAlgorithm(ObjectIdentifier algorithm) {
        mComponents[0] = algorithm;
    }

    public OpenType getParameters() {
        return ((OpenType)mComponents[1]);
    }

    public void setParameters(OpenType parameters) {
        mComponents[1] = parameters;
    }


    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "AlgorithmIdentifier", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier"),
        new QName ("PKIX1Explicit88" , "AlgorithmIdentifier"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier")), "algorithm", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OpenType")), "parameters", 1, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
