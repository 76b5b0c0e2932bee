/*
 * Types the contentType fields of ContentInfo and EncryptedContentInfo as an OBJECT IDENTIFIER
 * with universal tag 6.
 */
package com.telrenex.asn1comp.cms;

import com.oss.asn1.ObjectIdentifier;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: ContentType ::= OBJECT IDENTIFIER
 *
 */

public class ContentType extends ObjectIdentifier {

    public ContentType() {}

    /**
     * Takes the identifier in the byte-array form that ObjectIdentifier accepts.
     */
    public ContentType(byte[] value) {super(value);}

    private static final TypeInfo c_typeinfo = new TypeInfo(
        new Tags (new short []{6},
                  new XTags (0, null, "ContentType", null)),
        new QName ("com.telrenex.asn1comp.cms" , "ContentType"),
        new QName ("CryptographicMessageSyntax2004" , "ContentType"),
        18);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
