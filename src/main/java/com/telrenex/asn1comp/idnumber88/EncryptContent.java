/*
 * Runtime model of the ASN.1 EncryptContent type for the com.oss runtime: a two-slot Sequence
 * holding a VID and a random BIT STRING. When decoding, the runtime calls createInstance with a
 * field offset to get an empty object to fill. It reads tags and field order from c_typeinfo
 * through getTypeInfo.
 */
package com.telrenex.asn1comp.idnumber88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.BitString;
import com.oss.asn1.Sequence;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;
import com.telrenex.asn1comp.pkix1explicit88.VID;

/**
 * ASN.1: EncryptContent ::= SEQUENCE { vid VID, randomNum BIT STRING }
 *
 */

public class EncryptContent extends Sequence {

    public EncryptContent() {
        // Both slots start null until decoding fills them; the other constructor sets them
        // directly.
        mComponents = new AbstractData[2];
    }

    public EncryptContent(VID vid, BitString randomNum) {
        mComponents = new AbstractData[2];
        mComponents[0] = vid;
        mComponents[1] = randomNum;
    }

    public AbstractData createInstance(int mboffset)
    {
        // Offsets match the field indexes in c_typeinfo, vid 0 and randomNum 1. Any other offset
        // raises InternalError.
        switch (mboffset)
        {
            case 0: return new VID();
            case 1: return new BitString();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Universal tag 16 marks a SEQUENCE. Both fields carry flag 2, the value these generated
     * classes give to fields that are not OPTIONAL.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "EncryptContent", null)),
        new QName ("com.telrenex.asn1comp.idnumber88" , "EncryptContent"),
        new QName ("IDNumber88" , "EncryptContent"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "VID")), "vid", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "BitString")), "randomNum", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
