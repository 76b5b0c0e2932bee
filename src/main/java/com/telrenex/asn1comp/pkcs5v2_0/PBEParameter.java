/*
 * Keeps a PBEParameter as two slots of mComponents: the salt octet string at index 0 and the
 * iteration count at 1. The count is stored as an INTEGER but set and read as a long.
 * createInstance and the static SequenceInfo use the same indices, and both fields are mandatory.
 */
package com.telrenex.asn1comp.pkcs5v2_0;

import com.oss.asn1.AbstractData;
import com.oss.asn1.INTEGER;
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
 * ASN.1: PBEParameter ::= SEQUENCE { salt OCTET STRING (SIZE(8)), iterationCount INTEGER }
 *
 */

public class PBEParameter extends Sequence {

    /**
     * Both slots start null, so getIterationCount must not be called until slot 1 is filled.
     */
    public PBEParameter() {
        mComponents = new AbstractData[2];
    }

    /**
     * Index 0 yields an OctetString and 1 an INTEGER; any other index throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new OctetString();
            case 1: return new INTEGER();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public OctetString getSalt() {
        return ((OctetString)mComponents[0]);
    }

    /**
     * Wraps iterationCount in a new INTEGER, so getIterationCount returns the same number: 2048
     * in, 2048 out.
     */
    public PBEParameter(OctetString salt, long iterationCount) {
        mComponents = new AbstractData[2];
        mComponents[0] = salt;
        mComponents[1] = new INTEGER(iterationCount);
    }

    /**
     * Throws NullPointerException while slot 1 is empty, since this field has no default to fall
     * back on.
     */
    public long getIterationCount() {
        return ((INTEGER)mComponents[1]).longValue();
    }


    /**
     * Both fields carry only their universal tags and are marked 2, the mandatory marker used
     * throughout these classes.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "PBEParameter", null)),
        new QName ("com.telrenex.asn1comp.pkcs5v2_0" , "PBEParameter"),
        new QName ("PKCS5v2-0" , "PBEParameter"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString")), "salt", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "INTEGER")), "iterationCount", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
