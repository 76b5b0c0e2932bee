/*
 * Models encrypted data as a three-slot SEQUENCE: a version, the EncryptedContentInfo holding the
 * algorithm and ciphertext, and an optional set of unprotected attributes. The nested
 * UnprotectedAttributes class is the container for that set. Both c_typeinfo objects refer to it
 * by the qualified name EncryptedData.UnprotectedAttributes, so renaming the class means changing
 * both QNames.
 */
package com.telrenex.asn1comp.cms;

import com.oss.asn1.AbstractData;
import com.oss.asn1.OpenType;
import com.oss.asn1.Sequence;
import com.oss.asn1.SetOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: EncryptedData ::= SEQUENCE { version CMSVersion, encryptedContentInfo EncryptedContentInfo,
 *   unprotectedAttrs [1] IMPLICIT UnprotectedAttributes OPTIONAL }
 * UnprotectedAttributes ::= SET SIZE (1..MAX) OF Attribute (each Attribute kept here as an open value)
 *
 */

public class EncryptedData extends Sequence {

    public EncryptedData() {
        // Slots are null until set. version and encryptedContentInfo have setters, while
        // unprotectedAttrs has only a getter, which returns null while its slot is empty.
        mComponents = new AbstractData[3];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new CMSVersion();
            case 1: return new EncryptedContentInfo();
            case 2: return new UnprotectedAttributes();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public void setVersion(CMSVersion version) {
        mComponents[0] = version;
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return ((EncryptedContentInfo)mComponents[1]);
    }

    public void setEncryptedContentInfo(EncryptedContentInfo encryptedContentInfo) {
        mComponents[1] = encryptedContentInfo;
    }

    public UnprotectedAttributes getUnprotectedAttrs() {
        return ((UnprotectedAttributes)mComponents[2]);
    }

    /**
     * A SET OF container whose elements are each an OpenType, so the inner structure of an
     * attribute is not modeled here. Universal tag 17 marks a SET.
     */
    public static class UnprotectedAttributes extends SetOf {

        public UnprotectedAttributes() {}

        public AbstractData createInstance()
        {
            // Each new element is an OpenType, matching the element reference in this class's
            // c_typeinfo.
            return new OpenType();
        }

        private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags (new short []{17},
                      new XTags (0, null, "UnprotectedAttributes", null)),
            new QName ("com.telrenex.asn1comp.cms" , "EncryptedData.UnprotectedAttributes"),
            new QName ("CryptographicMessageSyntax2004" , "EncryptedData.UnprotectedAttributes"),
            18,
            null,
            null,
            new TypeInfoRef (new QName ("com.oss.asn1" , "OpenType")));

        public TypeInfo getTypeInfo() {return c_typeinfo;}
    }


    /**
     * Each field's TypeInfoRef names the class that createInstance builds at the same offset.
     * unprotectedAttrs carries 0x8001 for its [1] IMPLICIT tag in place of the SET tag 17 and is
     * marked 1, the OPTIONAL flag. version and encryptedContentInfo are marked 2.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "EncryptedData", null)),
        new QName ("com.telrenex.asn1comp.cms" , "EncryptedData"),
        new QName ("CryptographicMessageSyntax2004" , "EncryptedData"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "CMSVersion")), "version", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "EncryptedContentInfo")), "encryptedContentInfo", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "EncryptedData.UnprotectedAttributes"),
                    new Tags (new short []{(short) 0x8001}, null)), "unprotectedAttrs", 2, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
