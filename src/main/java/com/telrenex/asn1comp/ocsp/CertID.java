/*
 * Identifies one certificate as a four-field ASN.1 SEQUENCE: the hash algorithm, hashes of the
 * issuer name and issuer key, and the serial number. The values sit in mComponents at indexes 0 to
 * 3, the same order used by createInstance and c_typeinfo. There are no setters, so values arrive
 * only through the four-argument constructor or by writing the inherited components array. Every
 * getter returns null for a slot left empty.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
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
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;
import com.telrenex.asn1comp.pkix1explicit88.CertificateSerialNumber;

/**
 * ASN.1: CertID ::= SEQUENCE { hashAlgorithm AlgorithmIdentifier, issuerNameHash OCTET STRING,
 *   issuerKeyHash OCTET STRING, serialNumber CertificateSerialNumber }
 *
 */

public class CertID extends Sequence {

    /**
     * Allocates four empty slots, one for each field entry in c_typeinfo.
     */
    public CertID() {
        mComponents = new AbstractData[4];
    }

    /**
     * Stores the arguments as given, without copying them or checking for null; a null argument
     * leaves that required field empty.
     */
    public CertID(AlgorithmIdentifier hashAlgorithm, OctetString issuerNameHash,
            OctetString issuerKeyHash, CertificateSerialNumber serialNumber) {
        this();
        mComponents[0] = hashAlgorithm;
        mComponents[1] = issuerNameHash;
        mComponents[2] = issuerKeyHash;
        mComponents[3] = serialNumber;
    }

    /**
     * Slots 1 and 2 both yield a plain OctetString, because the two hashes share a type and differ
     * only by position. An index beyond 3 throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new AlgorithmIdentifier();
            case 1: return new OctetString();
            case 2: return new OctetString();
            case 3: return new CertificateSerialNumber();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        return ((AlgorithmIdentifier)mComponents[0]);
    }

    public OctetString getIssuerNameHash() {
        return ((OctetString)mComponents[1]);
    }

    public OctetString getIssuerKeyHash() {
        return ((OctetString)mComponents[2]);
    }

    public CertificateSerialNumber getSerialNumber() {
        return ((CertificateSerialNumber)mComponents[3]);
    }


    /**
     * Universal tag 16 marks the SEQUENCE. None of the four field entries adds a tag of its own,
     * and each carries 2, as every field not marked OPTIONAL in these files does.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "CertID", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "CertID"),
        new QName ("OCSP" , "CertID"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "hashAlgorithm", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString")), "issuerNameHash", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString")), "issuerKeyHash", 2, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "CertificateSerialNumber")), "serialNumber", 3, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
