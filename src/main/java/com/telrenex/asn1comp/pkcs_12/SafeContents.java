/*
 * Models SafeContents as an ordered SEQUENCE OF SafeBag with universal tag 16. Its typed add and
 * get wrap the inherited element methods under the container's lock, and createInstance supplies
 * an empty SafeBag for each element.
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

/**
 * ASN.1: SafeContents ::= SEQUENCE OF SafeBag
 *
 */

public class SafeContents extends SequenceOf {

    public SafeContents() {}

    public synchronized void add(SafeBag value)
    {
        super.addElement(value);
    }
    /**
     * Casts the stored element, so an element at idx that is not a SafeBag raises
     * ClassCastException here.
     */
    public synchronized SafeBag get(int idx)
    {
        return (SafeBag) super.getElement(idx);
    }

    public AbstractData createInstance()
    {
        return new SafeBag();
    }

    private static final ContainerInfo c_typeinfo = new ContainerInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "SafeContents", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "SafeContents"),
        new QName ("PKCS-12" , "SafeContents"),
        18,
        null,
        null,
        new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "SafeBag")));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
