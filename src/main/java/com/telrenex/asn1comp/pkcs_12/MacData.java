/*
 * Keeps a MacData as three slots of mComponents: the mac DigestInfo, the macSalt octet string and
 * the iteration count. The count is stored as an INTEGER but set and read as a long. getIterations
 * reports the default 1 while its slot is empty. createInstance and the static SequenceInfo use
 * the same three indices.
 */
package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.AbstractData;
import com.oss.asn1.INTEGER;
import com.oss.asn1.OctetString;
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
 * ASN.1: MacData ::= SEQUENCE { mac DigestInfo, macSalt OCTET STRING, iterations INTEGER DEFAULT 1 }
 *
 */

public class MacData extends Sequence {

    /**
     * All slots start null, so iterations reads as 1 until setIterations is called.
     */
    public MacData() {
        mComponents = new AbstractData[3];
    }

    /**
     * Index 0 yields a DigestInfo, 1 an OctetString and 2 an INTEGER; any other index throws
     * InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new DigestInfo();
            case 1: return new OctetString();
            case 2: return new INTEGER();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Returns null until a DigestInfo is set.
     */
    public DigestInfo getMac() {
        return ((DigestInfo)mComponents[0]);
    }

    public void setMac(DigestInfo mac) {
        mComponents[0] = mac;
    }

    public OctetString getMacSalt() {
        return ((OctetString)mComponents[1]);
    }

    public void setMacSalt(OctetString macSalt) {
        mComponents[1] = macSalt;
    }

    /** Returns the iterations component; 1, its default, when it is absent. */
    public long getIterations() {
        // Example: a new MacData returns 1; after setIterations(2048) it returns 2048, read back
        // through longValue of the stored INTEGER.
        return mComponents[2] == null ? 1 : ((INTEGER)mComponents[2]).longValue();
    }

    /**
     * Always fills the slot, so even setIterations(1) stores an explicit INTEGER rather than
     * leaving the slot empty.
     */
    public void setIterations(long iterations) {
        mComponents[2] = new INTEGER(iterations);
    }


    /**
     * iterations is marked 2 but carries new INTEGER(1) as its default, the same value
     * getIterations returns for an empty slot.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "MacData", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "MacData"),
        new QName ("PKCS-12" , "MacData"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "DigestInfo")), "mac", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString")), "macSalt", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "INTEGER")), "iterations", 2, 2, new INTEGER(1))
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
