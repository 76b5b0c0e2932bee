/*
 * Models a certificate's public key as a two-slot sequence: slot 0 holds the key's algorithm
 * identifier and slot 1 the key bits. createInstance maps index 0 to AlgorithmIdentifier and 1 to
 * BitString, matching the field order in c_typeinfo, where both fields carry 2 as neither is
 * optional. Only the key bits have a getter, and TBSCertificate exposes this object through
 * getSubjectPublicKeyInfo.
 */
package com.telrenex.asn1comp.pkix1explicit88;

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

/**
 * ASN.1: SubjectPublicKeyInfo ::= SEQUENCE { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING }
 *
 */

public class SubjectPublicKeyInfo extends Sequence {

    public SubjectPublicKeyInfo() {
        mComponents = new AbstractData[2];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new AlgorithmIdentifier();
            case 1: return new BitString();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Returns the BIT STRING as stored, without decoding the key structure inside it; the result
     * is null while slot 1 is unset.
     */
    public BitString getSubjectPublicKey() {
        return ((BitString)mComponents[1]);
    }


    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "SubjectPublicKeyInfo", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "SubjectPublicKeyInfo"),
        new QName ("PKIX1Explicit88" , "SubjectPublicKeyInfo"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "algorithm", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "BitString")), "subjectPublicKey", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
