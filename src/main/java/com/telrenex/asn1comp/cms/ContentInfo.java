/*
 * Pairs a content type identifier with content whose form depends on it, as a two-slot SEQUENCE.
 * Values are supplied whole through the two-argument constructor and read through the getters.
 * There are no setters, so an instance made with the no-argument constructor gets its components
 * only through createInstance and the inherited container.
 */
package com.telrenex.asn1comp.cms;

import com.oss.asn1.AbstractData;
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
 * ASN.1: ContentInfo ::= SEQUENCE { contentType ContentType, content [0] EXPLICIT ANY DEFINED BY contentType }
 *
 */

public class ContentInfo extends Sequence {

    public ContentInfo() {
        mComponents = new AbstractData[2];
    }

    /**
     * Stores both arguments as given, without checking them.
     */
    public ContentInfo(ContentType contentType, OpenType content) {
        mComponents = new AbstractData[2];
        mComponents[0] = contentType;
        mComponents[1] = content;
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ContentType();
            // The content slot is an OpenType, so its inner type is not fixed here; under ANY
            // DEFINED BY, the contentType value tells a reader how to interpret it.
            case 1: return new OpenType();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public ContentType getContentType() {
        return ((ContentType)mComponents[0]);
    }

    public OpenType getContent() {
        return ((OpenType)mComponents[1]);
    }


    /**
     * The content field lists only 0x8000, for its [0] tag, with no inner tag after it. The
     * explicit fields of EncryptedVID differ: each lists the context tag followed by the inner
     * universal tag.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "ContentInfo", null)),
        new QName ("com.telrenex.asn1comp.cms" , "ContentInfo"),
        new QName ("CryptographicMessageSyntax2004" , "ContentInfo"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "ContentType")), "contentType", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OpenType"),
                    new Tags (new short []{(short) 0x8000}, null)), "content", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
