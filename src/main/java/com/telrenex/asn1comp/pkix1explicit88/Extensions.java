/*
 * Holds a certificate's extensions as an ordered SEQUENCE OF Extension with universal tag 16. The
 * typed add and get lock on the container and cast to Extension, and createInstance supplies an
 * empty Extension per element. TBSCertificate uses this type for its slot 9.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.SequenceOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
 *
 */

public class Extensions extends SequenceOf {

    public Extensions() {}

    public synchronized void add(Extension value)
    {
        super.addElement(value);
    }
    /**
     * idx goes straight to the inherited getElement, so range checking rests there, and an element
     * of another type raises ClassCastException.
     */
    public synchronized Extension get(int idx)
    {
        return (Extension) super.getElement(idx);
    }

    public AbstractData createInstance()
    {
        return new Extension();
    }

    private static final ContainerInfo c_typeinfo = new ContainerInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "Extensions", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Extensions"),
        new QName ("PKIX1Explicit88" , "Extensions"),
        18,
        null,
        null,
        new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Extension")));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
