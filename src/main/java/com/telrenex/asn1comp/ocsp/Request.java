/*
 * Wraps one certificate lookup inside an OCSP request: the CertID in slot 0 and optional
 * per-request extensions in slot 1. The one-argument constructor sets only the CertID. No setter
 * exists for the extensions, so slot 1 gets a value only through the inherited components array.
 * createInstance, the getters and c_typeinfo all use the same slot order.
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
import com.telrenex.asn1comp.pkix1explicit88.Extensions;

/**
 * ASN.1: Request ::= SEQUENCE { reqCert CertID, singleRequestExtensions [0] EXPLICIT Extensions OPTIONAL }
 *
 */

public class Request extends Sequence {

    public Request() {
        mComponents = new AbstractData[2];
    }

    /**
     * Leaves slot 1 null, which means no singleRequestExtensions.
     */
    public Request(CertID reqCert) {
        this();
        mComponents[0] = reqCert;
    }

    /**
     * Index 0 yields an empty CertID and index 1 an empty Extensions; any other index throws
     * InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new CertID();
            case 1: return new Extensions();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public CertID getReqCert() {
        return ((CertID)mComponents[0]);
    }

    /**
     * Returns null when the optional extensions are absent.
     */
    public Extensions getSingleRequestExtensions() {
        return ((Extensions)mComponents[1]);
    }


    /**
     * The extensions entry is tagged [0] (0x8000) over a SEQUENCE (16), as its EXPLICIT definition
     * gives. It carries 1, as the OPTIONAL fields in these files do.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "Request", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "Request"),
        new QName ("OCSP" , "Request"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "CertID")), "reqCert", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Extensions"),
                    new Tags (new short []{(short) 0x8000, 16}, null)), "singleRequestExtensions", 1, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
