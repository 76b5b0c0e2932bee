/*
 * Models an ASN.1 SEQUENCE OF SignatureToken. Elements are appended with add, read back by
 * position with get, and built one at a time through createInstance when the container is filled
 * from its type metadata.
 */
package com.telrenex.asn1comp.clienthsmcert;

import com.oss.asn1.AbstractData;
import com.oss.asn1.SequenceOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: CHSMToBeSigned ::= SEQUENCE OF SignatureToken
 *
 */

public class CHSMToBeSigned extends SequenceOf {

    public CHSMToBeSigned() {}

    /**
     * add and get both lock this instance, so calls made through them do not interleave.
     */
    public synchronized void add(SignatureToken value)
    {
        super.addElement(value);
    }
    public synchronized SignatureToken get(int idx)
    {
        return (SignatureToken) super.getElement(idx);
    }

    /**
     * Each new element is a SignatureToken, the element type that c_typeinfo names and that get
     * casts to.
     */
    public AbstractData createInstance()
    {
        return new SignatureToken();
    }

    private static final ContainerInfo c_typeinfo = new ContainerInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "CHSMToBeSigned", null)),
        new QName ("com.telrenex.asn1comp.clienthsmcert" , "CHSMToBeSigned"),
        new QName ("ClientHSMCert" , "CHSMToBeSigned"),
        18,
        null,
        null,
        new TypeInfoRef (new QName ("com.telrenex.asn1comp.clienthsmcert" , "SignatureToken")));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
