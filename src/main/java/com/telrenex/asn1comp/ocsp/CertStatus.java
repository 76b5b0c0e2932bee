/*
 * Records which of three states applies to a certificate, as an ASN.1 CHOICE: good with an empty
 * NULL, revoked with a RevokedInfo, or unknown with an UnknownInfo. Each setter stores the value
 * and then the matching flag constant. createInstance maps the same constants back to an empty
 * value of the right type. The flags 1 to 3 are shared by the setters, createInstance and the
 * field list in c_typeinfo, so a new alternative needs entries in all three places.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
import com.oss.asn1.Choice;
import com.oss.asn1.Null;
import com.oss.metadata.ChoiceInfo;
import com.oss.metadata.FieldInfo;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: CertStatus ::= CHOICE { good [0] IMPLICIT NULL, revoked [1] IMPLICIT RevokedInfo,
 *   unknown [2] IMPLICIT UnknownInfo }
 *
 */

public class CertStatus extends Choice {

    /**
     * Numbering starts at 1, and each value doubles as the alternative's index in the field list
     * of c_typeinfo.
     */
    public static final int good_chosen = 1;
    public static final int revoked_chosen = 2;
    public static final int unknown_chosen = 3;

    public CertStatus() {}

    /**
     * The choice holds one value, so calling setGood after setRevoked leaves only the NULL, with
     * flag 1.
     */
    public void setGood(Null good) {
        setChosenValue(good);
        setChosenFlag(good_chosen);
    }

    public void setRevoked(RevokedInfo revoked) {
        setChosenValue(revoked);
        setChosenFlag(revoked_chosen);
    }

    public void setUnknown(UnknownInfo unknown) {
        setChosenValue(unknown);
        setChosenFlag(unknown_chosen);
    }

    /**
     * Any flag other than 1, 2 or 3 throws InternalError.
     */
    public AbstractData createInstance(int chosen)
    {
        switch (chosen)
        {
            case good_chosen: return new Null();
            case revoked_chosen: return new RevokedInfo();
            case unknown_chosen: return new UnknownInfo();
        }
        throw new InternalError("Choice.createInstance()");
    }

    /**
     * A CHOICE has no tag of its own, hence the empty array. Each alternative is told apart by one
     * context tag, [0] to [2], written as 0x8000 to 0x8002. No universal tag follows it, because
     * the definitions are IMPLICIT.
     */
    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
        new Tags (new short []{},
                  new XTags (0, null, "CertStatus", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "CertStatus"),
        new QName ("OCSP" , "CertStatus"),
        18,
        null,
        new Fields (new FieldInfo []
        {
            new FieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "Null"),
                    new Tags (new short []{(short) 0x8000}, null)), "good", good_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "RevokedInfo"),
                    new Tags (new short []{(short) 0x8001}, null)), "revoked", revoked_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "UnknownInfo"),
                    new Tags (new short []{(short) 0x8002}, null)), "unknown", unknown_chosen)
        }));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
