/*
 * Carries encrypted content bytes as an OCTET STRING with universal tag 4; EncryptedContentInfo
 * places it under a [0] IMPLICIT tag.
 */
package com.telrenex.asn1comp.cms;

import com.oss.asn1.OctetString;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: EncryptedContent ::= OCTET STRING
 *
 */

public class EncryptedContent extends OctetString {

    public EncryptedContent() {}

    /**
     * Hands the ciphertext bytes to OctetString as the value.
     */
    public EncryptedContent(byte[] value) {super(value);}

    private static final TypeInfo c_typeinfo = new TypeInfo(
        new Tags (new short []{4},
                  new XTags (0, null, "EncryptedContent", null)),
        new QName ("com.telrenex.asn1comp.cms" , "EncryptedContent"),
        new QName ("CryptographicMessageSyntax2004" , "EncryptedContent"),
        18);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
