/*
 * Runtime model of a distinguished name's ordered list of relative names for the com.oss runtime.
 * For each element it decodes, the runtime asks createInstance for a new
 * RelativeDistinguishedName, the element type that c_typeinfo names.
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
 * ASN.1: RDNSequence ::= SEQUENCE OF RelativeDistinguishedName
 *
 */

public class RDNSequence extends SequenceOf {

    public RDNSequence() {}

    /**
     * Called once per element, and each call returns a fresh empty object to decode into.
     */
    public AbstractData createInstance()
    {
        return new RelativeDistinguishedName();
    }

    /**
     * Tag 16 encodes a SEQUENCE OF, so element order is part of the value.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "RDNSequence", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "RDNSequence"),
        new QName ("PKIX1Explicit88" , "RDNSequence"),
        18,
        null,
        null,
        new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "RelativeDistinguishedName")));

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
