/*
 * Keeps a SingleResponse as five slots of the inherited mComponents array in field order: certID,
 * certStatus and thisUpdate, then the optional nextUpdate and singleExtensions at indices 3 and 4.
 * Getters cast the slot at their index, and createInstance returns an empty object for an index.
 * The static SequenceInfo records each field's index, tags and whether it is optional, so all
 * three must agree.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
import com.oss.asn1.GeneralizedTime;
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
 * ASN.1: SingleResponse ::= SEQUENCE { certID CertID, certStatus CertStatus, thisUpdate GeneralizedTime,
 *   nextUpdate [0] EXPLICIT GeneralizedTime OPTIONAL, singleExtensions [1] EXPLICIT Extensions OPTIONAL }
 *
 */

public class SingleResponse extends Sequence {

    /**
     * All five slots start null, so every component is absent until it is set.
     */
    public SingleResponse() {
        mComponents = new AbstractData[5];
    }

    /**
     * Fills slots 0 to 2 and leaves nextUpdate and singleExtensions null, that is, absent.
     */
    public SingleResponse(CertID certID, CertStatus certStatus, GeneralizedTime thisUpdate) {
        this();
        mComponents[0] = certID;
        mComponents[1] = certStatus;
        mComponents[2] = thisUpdate;
    }

    /**
     * Indices 2 and 3 both yield GeneralizedTime; only position and the [0] tag on nextUpdate in
     * c_typeinfo tell the two apart. An index outside 0 to 4 throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new CertID();
            case 1: return new CertStatus();
            case 2: return new GeneralizedTime();
            case 3: return new GeneralizedTime();
            case 4: return new Extensions();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public CertID getCertID() {
        return ((CertID)mComponents[0]);
    }

    public CertStatus getCertStatus() {
        return ((CertStatus)mComponents[1]);
    }

    public GeneralizedTime getThisUpdate() {
        return ((GeneralizedTime)mComponents[2]);
    }

    /**
     * Returns null when nextUpdate is absent, so callers must check before use.
     */
    public GeneralizedTime getNextUpdate() {
        return ((GeneralizedTime)mComponents[3]);
    }

    /**
     * Null clears the optional field again.
     */
    public void setNextUpdate(GeneralizedTime nextUpdate) {
        mComponents[3] = nextUpdate;
    }

    public Extensions getSingleExtensions() {
        return ((Extensions)mComponents[4]);
    }

    public void setSingleExtensions(Extensions singleExtensions) {
        mComponents[4] = singleExtensions;
    }


    /**
     * Each explicit field carries two tags. For nextUpdate, {0x8000, 24} is its [0] tag followed
     * by GeneralizedTime's tag 24. For singleExtensions, {0x8001, 16} is [1] followed by the
     * SEQUENCE tag 16. The fourth argument is 2 for the three mandatory fields and 1 for the two
     * optional ones.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "SingleResponse", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "SingleResponse"),
        new QName ("OCSP" , "SingleResponse"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "CertID")), "certID", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "CertStatus")), "certStatus", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "GeneralizedTime")), "thisUpdate", 2, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "GeneralizedTime"),
                    new Tags (new short []{(short) 0x8000, 24}, null)), "nextUpdate", 3, 1, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Extensions"),
                    new Tags (new short []{(short) 0x8001, 16}, null)), "singleExtensions", 4, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
