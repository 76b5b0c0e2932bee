/*
 * Runtime model of VID for the com.oss runtime: a hash algorithm identifier and a virtual ID octet
 * string under an explicit [0] tag. It offers a getter for hashAlg and setters for both fields,
 * all working on the two mComponents slots. The runtime builds empty slot objects through
 * createInstance and reads the tag layout from c_typeinfo.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.OctetString;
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
 * ASN.1: VID ::= SEQUENCE { hashAlg AlgorithmIdentifier, virtualID [0] EXPLICIT OCTET STRING }
 *
 */

public class VID extends Sequence {

    public VID() {
        // Both slots start null.
        mComponents = new AbstractData[2];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new AlgorithmIdentifier();
            // Offset 1 is a plain OctetString; its [0] tag comes from c_typeinfo, not from this
            // object.
            case 1: return new OctetString();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Returns slot 0, or null before it is set or decoded.
     */
    public AlgorithmIdentifier getHashAlg() {
        return ((AlgorithmIdentifier)mComponents[0]);
    }

    public void setHashAlg(AlgorithmIdentifier hashAlg) {
        mComponents[0] = hashAlg;
    }

    /**
     * There is no getter for virtualID, so slot 1 is only written here.
     */
    public void setVirtualID(OctetString virtualID) {
        mComponents[1] = virtualID;
    }

    /**
     * The virtualID tags {0x8000, 4} put context tag [0] around the universal OCTET STRING tag 4,
     * which is the EXPLICIT form. Both fields are mandatory (flag 2).
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "VID", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "VID"),
        new QName ("PKIX1Explicit88" , "VID"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "hashAlg", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString"),
                    new Tags (new short []{(short) 0x8000, 4}, null)), "virtualID", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
