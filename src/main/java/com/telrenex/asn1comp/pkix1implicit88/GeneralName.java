/*
 * Models a CHOICE among name forms, where a single chosen flag says which alternative the held
 * value is. The flag constants, the two factory methods, createInstance and the field table in
 * c_typeinfo all key on the same numbers, so adding an alternative means changing all four. Only
 * seven of the nine ASN.1 alternatives have flags. x400Address and ediPartyName have none, so
 * createInstance cannot build either.
 */
package com.telrenex.asn1comp.pkix1implicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.Choice;
import com.oss.asn1.IA5String;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;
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
 * ASN.1: GeneralName ::= CHOICE { otherName [0] AnotherName, rfc822Name [1] IA5String,
 *   dNSName [2] IA5String, x400Address [3] ORAddress, directoryName [4] Name,
 *   ediPartyName [5] EDIPartyName, uniformResourceIdentifier [6] IA5String,
 *   iPAddress [7] OCTET STRING, registeredID [8] OBJECT IDENTIFIER }
 * (IMPLICIT TAGS; x400Address and ediPartyName are not compiled here.)
 *
 */

public class GeneralName extends Choice {

    /**
     * Each flag is the ASN.1 context tag number plus one: otherName [0] is 1, directoryName [4] is
     * 5 and registeredID [8] is 9. Flags 4 and 6 would belong to the two uncompiled alternatives
     * and are left unused.
     */
    public static final int otherName_chosen = 1;
    public static final int rfc822Name_chosen = 2;
    public static final int dNSName_chosen = 3;
    public static final int directoryName_chosen = 5;
    public static final int uniformResourceIdentifier_chosen = 7;
    public static final int iPAddress_chosen = 8;
    public static final int registeredID_chosen = 9;

    public GeneralName() {}

    /**
     * Sets the value and then the flag rfc822Name_chosen on a new instance. The two must agree,
     * because rfc822Name, dNSName and uniformResourceIdentifier all hold an IA5String and only the
     * flag tells them apart.
     */
    public static GeneralName createGeneralNameWithRfc822Name(IA5String rfc822Name) {
        GeneralName name = new GeneralName();
        name.setChosenValue(rfc822Name);
        name.setChosenFlag(rfc822Name_chosen);
        return name;
    }

    /**
     * Works like the rfc822Name factory, but with a Name under flag 5. No other alternative has a
     * factory, so the rest must be set through the base class methods.
     */
    public static GeneralName createGeneralNameWithDirectoryName(Name directoryName) {
        GeneralName name = new GeneralName();
        name.setChosenValue(directoryName);
        name.setChosenFlag(directoryName_chosen);
        return name;
    }

    /**
     * Maps a flag to a new empty value of its alternative's type. Three flags share IA5String, so
     * the returned object alone does not show which alternative was asked for.
     */
    public AbstractData createInstance(int chosen)
    {
        switch (chosen)
        {
            case otherName_chosen: return new AnotherName();
            case rfc822Name_chosen: return new IA5String();
            case dNSName_chosen: return new IA5String();
            case directoryName_chosen: return new Name();
            case uniformResourceIdentifier_chosen: return new IA5String();
            case iPAddress_chosen: return new OctetString();
            case registeredID_chosen: return new ObjectIdentifier();
        }
        // Reached for flags 4 and 6, for 0, or for any other number without a case.
        throw new InternalError("Choice.createInstance()");
    }

    /**
     * A CHOICE has no tag of its own, hence the empty tag array. Each alternative lists one tag,
     * 0x8000 plus its tag number (dNSName is 0x8002 under flag 3), and no inner universal tag,
     * which fits the IMPLICIT tagging noted above.
     */
    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
        new Tags (new short []{},
                  new XTags (0, null, "GeneralName", null)),
        new QName ("com.telrenex.asn1comp.pkix1implicit88" , "GeneralName"),
        new QName ("PKIX1Implicit88" , "GeneralName"),
        18,
        null,
        new Fields (new FieldInfo []
        {
            new FieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1implicit88" , "AnotherName"),
                    new Tags (new short []{(short) 0x8000}, null)), "otherName", otherName_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "IA5String"),
                    new Tags (new short []{(short) 0x8001}, null)), "rfc822Name", rfc822Name_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "IA5String"),
                    new Tags (new short []{(short) 0x8002}, null)), "dNSName", dNSName_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Name"),
                    new Tags (new short []{(short) 0x8004}, null)), "directoryName", directoryName_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "IA5String"),
                    new Tags (new short []{(short) 0x8006}, null)), "uniformResourceIdentifier", uniformResourceIdentifier_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString"),
                    new Tags (new short []{(short) 0x8007}, null)), "iPAddress", iPAddress_chosen),
            new FieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier"),
                    new Tags (new short []{(short) 0x8008}, null)), "registeredID", registeredID_chosen)
        }));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
