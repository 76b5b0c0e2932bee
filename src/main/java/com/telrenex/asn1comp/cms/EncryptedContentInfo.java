/*
 * Describes one piece of encrypted content as a three-slot SEQUENCE: its content type, the
 * algorithm that encrypted it, and optionally the ciphertext itself. Slots 0 to 2 follow the field
 * order. In c_typeinfo, encryptedContent is the only field marked 1 rather than 2, matching
 * OPTIONAL in the ASN.1 comment.
 */
package com.telrenex.asn1comp.cms;

import com.oss.asn1.AbstractData;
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
 * ASN.1: EncryptedContentInfo ::= SEQUENCE { contentType ContentType,
 *   contentEncryptionAlgorithm ContentEncryptionAlgorithmIdentifier, encryptedContent [0] IMPLICIT EncryptedContent OPTIONAL }
 *
 */

public class EncryptedContentInfo extends Sequence {

    /**
     * All three slots start null. The content type has a setter but no getter here.
     */
    public EncryptedContentInfo() {
        mComponents = new AbstractData[3];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ContentType();
            case 1: return new ContentEncryptionAlgorithmIdentifier();
            // Slot 2 is an EncryptedContent, whose own tag is universal 4. In c_typeinfo, however,
            // the field's tag list holds only 0x8000, the [0] IMPLICIT tag, and not tag 4.
            case 2: return new EncryptedContent();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public void setContentType(ContentType contentType) {
        mComponents[0] = contentType;
    }

    public ContentEncryptionAlgorithmIdentifier getContentEncryptionAlgorithm() {
        return ((ContentEncryptionAlgorithmIdentifier)mComponents[1]);
    }

    public void setContentEncryptionAlgorithm(ContentEncryptionAlgorithmIdentifier contentEncryptionAlgorithm) {
        mComponents[1] = contentEncryptionAlgorithm;
    }

    public EncryptedContent getEncryptedContent() {
        return ((EncryptedContent)mComponents[2]);
    }

    public void setEncryptedContent(EncryptedContent encryptedContent) {
        mComponents[2] = encryptedContent;
    }


    /**
     * The fourth argument is 2 for the two required fields and 1 for encryptedContent, the
     * OPTIONAL one.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "EncryptedContentInfo", null)),
        new QName ("com.telrenex.asn1comp.cms" , "EncryptedContentInfo"),
        new QName ("CryptographicMessageSyntax2004" , "EncryptedContentInfo"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "ContentType")), "contentType", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "ContentEncryptionAlgorithmIdentifier")), "contentEncryptionAlgorithm", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "EncryptedContent"),
                    new Tags (new short []{(short) 0x8000}, null)), "encryptedContent", 2, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
