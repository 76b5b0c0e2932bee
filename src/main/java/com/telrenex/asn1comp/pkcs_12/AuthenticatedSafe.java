/*
 * Holds an AuthenticatedSafe, a list of ContentInfo values kept by the inherited SequenceOf. The
 * typed add and get wrap the generic element methods, and createInstance supplies the element
 * type.
 */
package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.AbstractData;
import com.oss.asn1.SequenceOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;
import com.telrenex.asn1comp.cms.ContentInfo;

/**
 * ASN.1: AuthenticatedSafe ::= SEQUENCE OF ContentInfo
 *
 */

public class AuthenticatedSafe extends SequenceOf {

    public AuthenticatedSafe() {}

    /**
     * Appends under this object's lock; only ContentInfo values go in through this method.
     */
    public synchronized void add(ContentInfo value)
    {
        super.addElement(value);
    }
    /**
     * Reads under the same lock as add and casts the element at idx to ContentInfo.
     */
    public synchronized ContentInfo get(int idx)
    {
        return (ContentInfo) super.getElement(idx);
    }

    /**
     * Returns a new empty ContentInfo, the element type named in c_typeinfo.
     */
    public AbstractData createInstance()
    {
        return new ContentInfo();
    }

    /**
     * Tag 16 is the SEQUENCE tag; the element reference points at the cms ContentInfo class.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "AuthenticatedSafe", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "AuthenticatedSafe"),
        new QName ("PKCS-12" , "AuthenticatedSafe"),
        18,
        null,
        null,
        new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "ContentInfo")));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
