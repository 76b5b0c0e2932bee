/*
 * Represents a distinguished name as a CHOICE with a single alternative, rdnSequence, numbered 1.
 * The static factory stores an RDNSequence and sets the chosen flag to that number, and
 * createInstance maps the same number back to an empty RDNSequence. The empty tag array in
 * c_typeinfo fits an untagged CHOICE, whose encoding carries the tag of the chosen alternative.
 */
package com.telrenex.asn1comp.pkix1explicit88;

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

/**
 * ASN.1: Name ::= CHOICE { rdnSequence RDNSequence }
 *
 */

public class Name extends Choice {

    public static final int rdnSequence_chosen = 1;

    public Name() {}

    /**
     * Sets the value and the flag together so the two agree; a Name built with the no-argument
     * constructor has neither set.
     */
    public static Name createNameWithRdnSequence(RDNSequence rdnSequence) {
        Name name = new Name();
        name.setChosenValue(rdnSequence);
        name.setChosenFlag(rdnSequence_chosen);
        return name;
    }

    /**
     * Any chosen number other than 1 raises InternalError, since Name has only one alternative.
     */
    public AbstractData createInstance(int chosen)
    {
        switch (chosen)
        {
            case rdnSequence_chosen: return new RDNSequence();
        }
        throw new InternalError("Choice.createInstance()");
    }

    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
        new Tags (new short []{},
                  new XTags (0, null, "Name", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Name"),
        new QName ("PKIX1Explicit88" , "Name"),
        18,
        null,
        new Fields (new FieldInfo []
        {
            new FieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "RDNSequence")), "rdnSequence", rdnSequence_chosen)
        }));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
