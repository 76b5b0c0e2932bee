/*
 * Represents a whole OCSP request: the to-be-signed body in slot 0 and an optional signature in
 * slot 1 of the inherited mComponents array. Both slots start null and are filled through the
 * setters. Leaving the signature null leaves that OPTIONAL field absent. The getters, the setters,
 * createInstance and c_typeinfo all use the same slot numbers.
 */
package com.telrenex.asn1comp.ocsp;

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
 * ASN.1: OCSPRequest ::= SEQUENCE { tbsRequest TBSRequest, optionalSignature [0] EXPLICIT Signature OPTIONAL }
 *
 */

public class OCSPRequest extends Sequence {

    public OCSPRequest() {
        mComponents = new AbstractData[2];
    }

    /**
     * Index 0 yields an empty TBSRequest and index 1 an empty Signature; any other index throws
     * InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new TBSRequest();
            case 1: return new Signature();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public TBSRequest getTbsRequest() {
        return ((TBSRequest)mComponents[0]);
    }

    public void setTbsRequest(TBSRequest tbsRequest) {
        mComponents[0] = tbsRequest;
    }

    public Signature getOptionalSignature() {
        return ((Signature)mComponents[1]);
    }

    public void setOptionalSignature(Signature optionalSignature) {
        mComponents[1] = optionalSignature;
    }


    /**
     * The optionalSignature entry pairs the [0] context tag (0x8000) with the universal SEQUENCE
     * tag 16, matching its EXPLICIT definition. It carries 1 where the required tbsRequest carries
     * 2.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "OCSPRequest", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "OCSPRequest"),
        new QName ("OCSP" , "OCSPRequest"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "TBSRequest")), "tbsRequest", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "Signature"),
                    new Tags (new short []{(short) 0x8000, 16}, null)), "optionalSignature", 1, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
