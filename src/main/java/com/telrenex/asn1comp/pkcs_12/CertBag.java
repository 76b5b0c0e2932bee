/*
 * Keeps a CertBag as two slots of mComponents: the certId object identifier at index 0 and the
 * certValue open type at 1. Which content type certValue holds is tied to certId only by the ASN.1
 * rule, not by this class. Only certValue has a getter. createInstance and the static SequenceInfo
 * use the same indices.
 */
package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.AbstractData;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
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
 * ASN.1: CertBag ::= SEQUENCE { certId BAG-TYPE.&id ({CertTypes}), certValue [0] EXPLICIT BAG-TYPE.&Type ({CertTypes}{@certId}) }
 *
 */

public class CertBag extends Sequence {

    /**
     * Both slots start null.
     */
    public CertBag() {
        mComponents = new AbstractData[2];
    }

    /**
     * Stores both arguments as given, with no check that certValue fits the type that certId
     * names.
     */
    public CertBag(ObjectIdentifier certId, OpenType certValue) {
        mComponents = new AbstractData[2];
        mComponents[0] = certId;
        mComponents[1] = certValue;
    }

    /**
     * Index 1 yields an untyped OpenType; any index other than 0 or 1 throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ObjectIdentifier();
            case 1: return new OpenType();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Returns null while slot 1 is empty.
     */
    public OpenType getCertValue() {
        return ((OpenType)mComponents[1]);
    }


    /**
     * certValue's tags hold only its [0] context tag (0x8000), with no inner universal tag, since
     * an open type has none fixed; both fields are marked 2, mandatory.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "CertBag", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "CertBag"),
        new QName ("PKCS-12" , "CertBag"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier")), "certId", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OpenType"),
                    new Tags (new short []{(short) 0x8000}, null)), "certValue", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
