/*
 * Records when a certificate was revoked and, optionally, why, as the two-field ASN.1 SEQUENCE
 * that CertStatus uses for its revoked alternative. The time sits in slot 0 and the reason in slot
 * 1 of mComponents. Both start null and are filled through the setters, and createInstance and
 * c_typeinfo use the same slot order.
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
import com.telrenex.asn1comp.pkix1implicit88.CRLReason;

/**
 * ASN.1: RevokedInfo ::= SEQUENCE { revocationTime GeneralizedTime, revocationReason [0] EXPLICIT CRLReason OPTIONAL }
 *
 */

public class RevokedInfo extends Sequence {

    public RevokedInfo() {
        mComponents = new AbstractData[2];
    }

    /**
     * Returns an empty GeneralizedTime for 0 and an empty CRLReason for 1; any other index throws
     * InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new GeneralizedTime();
            case 1: return new CRLReason();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public GeneralizedTime getRevocationTime() {
        return ((GeneralizedTime)mComponents[0]);
    }

    /**
     * revocationTime is a required field, yet this setter accepts null like any other value.
     */
    public void setRevocationTime(GeneralizedTime revocationTime) {
        mComponents[0] = revocationTime;
    }

    /**
     * Returns null when no reason is present.
     */
    public CRLReason getRevocationReason() {
        return ((CRLReason)mComponents[1]);
    }

    public void setRevocationReason(CRLReason revocationReason) {
        mComponents[1] = revocationReason;
    }


    /**
     * The reason entry pairs [0] (0x8000) with universal tag 10 (ENUMERATED), wrapping CRLReason
     * explicitly. It carries 1, as every OPTIONAL field in these files does.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "RevokedInfo", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "RevokedInfo"),
        new QName ("OCSP" , "RevokedInfo"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "GeneralizedTime")), "revocationTime", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1implicit88" , "CRLReason"),
                    new Tags (new short []{(short) 0x8000, 10}, null)), "revocationReason", 1, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
