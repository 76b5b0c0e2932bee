/*
 * Models a SEQUENCE OF GeneralName, a list whose elements are added and read by position through
 * typed wrappers over the SequenceOf base class.
 */
package com.telrenex.asn1comp.pkix1implicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.SequenceOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;

/**
 * ASN.1: GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName
 *
 */

public class GeneralNames extends SequenceOf {

    public GeneralNames() {}

    /**
     * Both wrappers synchronize on this instance, so an add and a get from different threads do
     * not interleave.
     */
    public synchronized void add(GeneralName value)
    {
        super.addElement(value);
    }
    /**
     * Casts the element at idx to GeneralName. Because add accepts only a GeneralName, elements
     * added through it always pass this cast.
     */
    public synchronized GeneralName get(int idx)
    {
        return (GeneralName) super.getElement(idx);
    }

    /**
     * Supplies a new empty GeneralName for each element.
     */
    public AbstractData createInstance()
    {
        return new GeneralName();
    }

    /**
     * Tag 16 is the universal SEQUENCE tag, and the last argument names GeneralName as the element
     * type.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "GeneralNames", null)),
        new QName ("com.telrenex.asn1comp.pkix1implicit88" , "GeneralNames"),
        new QName ("PKIX1Implicit88" , "GeneralNames"),
        18,
        null,
        null,
        new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1implicit88" , "GeneralName")));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
