/*
 * Represents a validity time as a CHOICE between a UTCTime (alternative 1) and a GeneralizedTime
 * (alternative 2). createInstance turns the chosen number into an empty object of the matching
 * type, and c_typeinfo lists the same two numbers. The constants, the switch and the metadata must
 * therefore stay in step. The empty tag array fits an untagged CHOICE, which is encoded with the
 * tag of whichever alternative is chosen.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.Choice;
import com.oss.asn1.GeneralizedTime;
import com.oss.asn1.UTCTime;
import com.oss.metadata.ChoiceInfo;
import com.oss.metadata.FieldInfo;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: Time ::= CHOICE { utcTime UTCTime, generalTime GeneralizedTime }
 *
 */

public class Time extends Choice {

    public static final int utcTime_chosen = 1;
    public static final int generalTime_chosen = 2;

    public Time() {}

    /**
     * Any number other than 1 or 2, including 0, raises InternalError.
     */
    public AbstractData createInstance(int chosen)
    {
        switch (chosen)
        {
            case utcTime_chosen: return new UTCTime();
            case generalTime_chosen: return new GeneralizedTime();
        }
        throw new InternalError("Choice.createInstance()");
    }

    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
        new Tags (new short []{},
                  new XTags (0, null, "Time", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Time"),
        new QName ("PKIX1Explicit88" , "Time"),
        18,
        null,
        new Fields (new FieldInfo []
        {
            new FieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "UTCTime")), "utcTime", utcTime_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "GeneralizedTime")), "generalTime", generalTime_chosen)
        }));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
