/*
 * Carries an encrypted VID together with its hash and encryption algorithms and a certificate
 * identifier, as a five-slot SEQUENCE with explicit context tags [0] to [4]. Slot 0 holds the
 * version as a plain INTEGER behind long-valued accessors. Slot 1 holds the optional hash
 * algorithm, slot 2 the encryption algorithm, slot 3 the IssuerAndSerialNumber and slot 4 the
 * ciphertext bytes.
 */
package com.telrenex.asn1comp.idnumber88;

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
import com.telrenex.asn1comp.cms.IssuerAndSerialNumber;

/**
 * ASN.1: EncryptedVID ::= SEQUENCE { version [0] INTEGER DEFAULT 0, vidHashAlg [1] VIDHashAlgorithm OPTIONAL,
 *   vidEncAlg [2] VIDEncryptionAlgorithm, certID [3] IssuerAndSerialNumber, encryptedVID [4] OCTET STRING }
 * (EXPLICIT TAGS)
 *
 */

public class EncryptedVID extends Sequence {

    public EncryptedVID() {
        // All five slots start null. For version, getVersion reads a null slot as 0; the other
        // getters return null.
        mComponents = new AbstractData[5];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            // The version slot holds a plain INTEGER, which getVersion unwraps to a long and
            // setVersion replaces on each call.
            case 0: return new INTEGER();
            case 1: return new VIDHashAlgorithm();
            case 2: return new VIDEncryptionAlgorithm();
            case 3: return new IssuerAndSerialNumber();
            case 4: return new OctetString();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public VIDHashAlgorithm getVidHashAlg() {
        return ((VIDHashAlgorithm)mComponents[1]);
    }

    public void setVidHashAlg(VIDHashAlgorithm vidHashAlg) {
        mComponents[1] = vidHashAlg;
    }

    public VIDEncryptionAlgorithm getVidEncAlg() {
        return ((VIDEncryptionAlgorithm)mComponents[2]);
    }

    public void setVidEncAlg(VIDEncryptionAlgorithm vidEncAlg) {
        mComponents[2] = vidEncAlg;
    }

    public IssuerAndSerialNumber getCertID() {
        return ((IssuerAndSerialNumber)mComponents[3]);
    }

    public void setCertID(IssuerAndSerialNumber certID) {
        mComponents[3] = certID;
    }

    public OctetString getEncryptedVID() {
        return ((OctetString)mComponents[4]);
    }

    public void setEncryptedVID(OctetString encryptedVID) {
        mComponents[4] = encryptedVID;
    }

    /** Returns the version component; 0, its default, when it is absent. */
    public long getVersion() {
        // Example: after setVersion(3) the slot holds INTEGER 3 and this returns 3; on a new
        // instance the slot is null and this returns 0.
        return mComponents[0] == null ? 0 : ((INTEGER)mComponents[0]).longValue();
    }

    public void setVersion(long version) {
        // Always stores a new INTEGER, even for 0, so after setVersion(0) the slot is non-null
        // even though it holds the default value.
        mComponents[0] = new INTEGER(version);
    }


    /**
     * Each field lists its context tag followed by the inner tag, the EXPLICIT form. For example,
     * {0x8000, 2} is [0] around INTEGER and {0x8004, 4} is [4] around OCTET STRING. version
     * carries new INTEGER(0) as its default, vidHashAlg is the only field marked 1, for OPTIONAL,
     * and vidHashAlg, vidEncAlg and certID list 16 as their inner tag.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "EncryptedVID", null)),
        new QName ("com.telrenex.asn1comp.idnumber88" , "EncryptedVID"),
        new QName ("IDNumber88" , "EncryptedVID"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "INTEGER"),
                    new Tags (new short []{(short) 0x8000, 2}, null)), "version", 0, 2, new INTEGER(0)),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.idnumber88" , "VIDHashAlgorithm"),
                    new Tags (new short []{(short) 0x8001, 16}, null)), "vidHashAlg", 1, 1, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.idnumber88" , "VIDEncryptionAlgorithm"),
                    new Tags (new short []{(short) 0x8002, 16}, null)), "vidEncAlg", 2, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "IssuerAndSerialNumber"),
                    new Tags (new short []{(short) 0x8003, 16}, null)), "certID", 3, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString"),
                    new Tags (new short []{(short) 0x8004, 4}, null)), "encryptedVID", 4, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
