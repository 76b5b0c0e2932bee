/*
 * Runtime model of the PKCS#12 DigestInfo for the com.oss runtime: a two-slot Sequence holding a
 * digest algorithm and a digest value. Typed getters and setters read and write mComponents
 * directly. The runtime fills the slots with objects from createInstance and takes the tag and
 * field layout from c_typeinfo.
 */
package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.AbstractData;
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
 * ASN.1: DigestInfo ::= SEQUENCE { digestAlgorithm DigestAlgorithmIdentifier, digest Digest }
 *
 */

public class DigestInfo extends Sequence {

    public DigestInfo() {
        // Slots start null, so a getter returns null until decoding or its setter fills the slot.
        mComponents = new AbstractData[2];
    }

    public AbstractData createInstance(int mboffset)
    {
        // Offset 0 gives a DigestAlgorithmIdentifier and offset 1 a Digest, matching the field
        // indexes in c_typeinfo. Other offsets raise InternalError.
        switch (mboffset)
        {
            case 0: return new DigestAlgorithmIdentifier();
            case 1: return new Digest();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public DigestAlgorithmIdentifier getDigestAlgorithm() {
        return ((DigestAlgorithmIdentifier)mComponents[0]);
    }

    /**
     * Stores the given object in slot 0. The slot numbers used by these accessors must stay in
     * step with the field indexes in c_typeinfo.
     */
    public void setDigestAlgorithm(DigestAlgorithmIdentifier digestAlgorithm) {
        mComponents[0] = digestAlgorithm;
    }

    public Digest getDigest() {
        return ((Digest)mComponents[1]);
    }

    public void setDigest(Digest digest) {
        mComponents[1] = digest;
    }


    /**
     * SEQUENCE tag 16, with both fields flagged 2, the value these classes use for mandatory
     * fields.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "DigestInfo", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "DigestInfo"),
        new QName ("PKCS-12" , "DigestInfo"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "DigestAlgorithmIdentifier")), "digestAlgorithm", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "Digest")), "digest", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
