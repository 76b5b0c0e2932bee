/*
 * Holds one signature token as a three-slot SEQUENCE of driver name, hash algorithm and hash
 * value. The getters and setters read and write fixed slots 0 to 2 of mComponents, and
 * createInstance builds the empty component for a slot using the same numbering. The slot order,
 * the switch cases and the field indexes in c_typeinfo must therefore stay in step.
 */
package com.telrenex.asn1comp.clienthsmcert;

import com.oss.asn1.AbstractData;
import com.oss.asn1.OctetString;
import com.oss.asn1.PrintableString;
import com.oss.asn1.Sequence;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

/**
 * ASN.1: SignatureToken ::= SEQUENCE { driverName PrintableString, hashID AlgorithmIdentifier, hashValue OCTET STRING }
 *
 */

public class SignatureToken extends Sequence {

    public SignatureToken() {
        // There is one slot per field and every slot starts null, so each getter returns null
        // until its setter runs or the value is filled in.
        mComponents = new AbstractData[3];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new PrintableString();
            case 1: return new AlgorithmIdentifier();
            case 2: return new OctetString();
        }
        // An offset outside 0 to 2 names no field, so this throws instead of returning null.
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public PrintableString getDriverName() {
        return ((PrintableString)mComponents[0]);
    }

    public void setDriverName(PrintableString driverName) {
        mComponents[0] = driverName;
    }

    public AlgorithmIdentifier getHashID() {
        return ((AlgorithmIdentifier)mComponents[1]);
    }

    public void setHashID(AlgorithmIdentifier hashID) {
        mComponents[1] = hashID;
    }

    public OctetString getHashValue() {
        return ((OctetString)mComponents[2]);
    }

    public void setHashValue(OctetString hashValue) {
        mComponents[2] = hashValue;
    }


    /**
     * All three fields carry 2 as their fourth argument, the value these classes give every field
     * not marked OPTIONAL. Tag 16 is the universal SEQUENCE tag.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "SignatureToken", null)),
        new QName ("com.telrenex.asn1comp.clienthsmcert" , "SignatureToken"),
        new QName ("ClientHSMCert" , "SignatureToken"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "PrintableString")), "driverName", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "hashID", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString")), "hashValue", 2, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
