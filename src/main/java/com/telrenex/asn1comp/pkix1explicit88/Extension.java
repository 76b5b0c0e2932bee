/*
 * Models one certificate extension as a three-slot sequence: slot 0 holds the extension
 * identifier, slot 1 the critical flag, and slot 2 the raw extension bytes as an octet string.
 * Getters and setters read and write slots by index, and createInstance supplies empty objects per
 * index in the same order as c_typeinfo. The critical field carries a default of BOOLEAN false in
 * its metadata, which getCritical mirrors when slot 1 is null.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.BOOLEAN;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;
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
 * ASN.1: Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }
 *
 */

public class Extension extends Sequence {

    public Extension() {
        mComponents = new AbstractData[3];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ObjectIdentifier();
            case 1: return new BOOLEAN();
            case 2: return new OctetString();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public ObjectIdentifier getExtnID() {
        return ((ObjectIdentifier)mComponents[0]);
    }

    public void setExtnID(ObjectIdentifier extnID) {
        mComponents[0] = extnID;
    }

    /**
     * Returns the octet string as stored; its inner encoding is not parsed here.
     */
    public OctetString getExtnValue() {
        return ((OctetString)mComponents[2]);
    }

    public void setExtnValue(OctetString extnValue) {
        mComponents[2] = extnValue;
    }

    /** Returns the critical component; FALSE, its default, when it is absent. */
    public boolean getCritical() {
        // The null check runs first so the cast never sees null. For example, a fresh Extension
        // gives false, and after setCritical(true) it gives true.
        return mComponents[1] != null && ((BOOLEAN)mComponents[1]).booleanValue();
    }

    public void setCritical(boolean critical) {
        // Always stores a BOOLEAN object, so after setCritical(false) slot 1 is non-null rather
        // than absent.
        mComponents[1] = new BOOLEAN(critical);
    }


    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "Extension", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Extension"),
        new QName ("PKIX1Explicit88" , "Extension"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier")), "extnID", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "BOOLEAN")), "critical", 1, 2, new BOOLEAN(false)),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString")), "extnValue", 2, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
