/*
 * Names an OCSP responder either by a Name or by a KeyHash, as an ASN.1 CHOICE. Each setter stores
 * the value and then the matching flag, 1 for byName and 2 for byKey. createInstance maps the same
 * flags back to an empty value, and c_typeinfo lists the alternatives under those flags. Calling
 * one setter after the other replaces the earlier choice.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
import com.oss.asn1.Choice;
import com.oss.metadata.ChoiceInfo;
import com.oss.metadata.FieldInfo;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;
import com.telrenex.asn1comp.pkix1explicit88.Name;

/**
 * ASN.1: ResponderID ::= CHOICE { byName [1] Name, byKey [2] KeyHash }
 * (EXPLICIT TAGS)
 *
 */

public class ResponderID extends Choice {

    public static final int byName_chosen = 1;
    public static final int byKey_chosen = 2;

    public ResponderID() {}

    public void setByName(Name byName) {
        setChosenValue(byName);
        setChosenFlag(byName_chosen);
    }

    public void setByKey(KeyHash byKey) {
        setChosenValue(byKey);
        setChosenFlag(byKey_chosen);
    }

    /**
     * Flag 1 yields an empty Name and flag 2 an empty KeyHash; any flag other than 1 or 2 throws
     * InternalError.
     */
    public AbstractData createInstance(int chosen)
    {
        switch (chosen)
        {
            case byName_chosen: return new Name();
            case byKey_chosen: return new KeyHash();
        }
        throw new InternalError("Choice.createInstance()");
    }

    /**
     * The CHOICE itself has no tag. byKey lists [2] (0x8002) followed by the OCTET STRING tag 4,
     * the explicit wrapping that the EXPLICIT TAGS note calls for. byName lists only [1] (0x8001).
     */
    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
        new Tags (new short []{},
                  new XTags (0, null, "ResponderID", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "ResponderID"),
        new QName ("OCSP" , "ResponderID"),
        18,
        null,
        new Fields (new FieldInfo []
        {
            new FieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Name"),
                    new Tags (new short []{(short) 0x8001}, null)), "byName", byName_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "KeyHash"),
                    new Tags (new short []{(short) 0x8002, 4}, null)), "byKey", byKey_chosen)
        }));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
