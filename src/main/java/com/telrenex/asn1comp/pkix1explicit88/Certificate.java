/*
 * Runtime model of an X.509 certificate for the com.oss runtime: a three-slot Sequence of the
 * to-be-signed body, the signature algorithm and the signature bits. Only the body has a getter,
 * which leads on to TBSCertificate's subject and public-key accessors. The runtime fills the slots
 * through createInstance, using the field order in c_typeinfo.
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
 * ASN.1: Certificate ::= SEQUENCE { tbsCertificate TBSCertificate, signatureAlgorithm AlgorithmIdentifier, signature BIT STRING }
 *
 */

public class Certificate extends Sequence {

    public Certificate() {
        // One slot per field, all null until decoding fills them.
        mComponents = new AbstractData[3];
    }

    /**
     * Offsets 0 to 2 follow the field order tbsCertificate, signatureAlgorithm, signature. Any
     * other offset raises InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new TBSCertificate();
            case 1: return new AlgorithmIdentifier();
            case 2: return new BitString();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Returns slot 0 as decoded, or null before decoding. The signature fields have no accessors
     * here.
     */
    public TBSCertificate getTbsCertificate() {
        return ((TBSCertificate)mComponents[0]);
    }

    /**
     * SEQUENCE tag 16, with all three fields mandatory (flag 2).
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "Certificate", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Certificate"),
        new QName ("PKIX1Explicit88" , "Certificate"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "TBSCertificate")), "tbsCertificate", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "signatureAlgorithm", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "BitString")), "signature", 2, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
