/*
 * Runtime model of a certificate's to-be-signed body for the com.oss runtime: ten slots in schema
 * order, from version to extensions, each created empty by createInstance for the runtime to
 * decode into. Only subject and subject public key info have getters. c_typeinfo records each
 * field's tags, whether it is optional, and version's DEFAULT.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.AbstractData;
import com.oss.asn1.BitString;
import com.oss.asn1.INTEGER;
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
 * ASN.1: TBSCertificate ::= SEQUENCE { version [0] EXPLICIT Version DEFAULT v1, serialNumber CertificateSerialNumber,
 *   signature AlgorithmIdentifier, issuer Name, validity Validity, subject Name,
 *   subjectPublicKeyInfo SubjectPublicKeyInfo, issuerUniqueID [1] IMPLICIT UniqueIdentifier OPTIONAL,
 *   subjectUniqueID [2] IMPLICIT UniqueIdentifier OPTIONAL, extensions [3] EXPLICIT Extensions OPTIONAL }
 * Version ::= INTEGER { v1(0), v2(1), v3(2) }, UniqueIdentifier ::= BIT STRING
 *
 */

public class TBSCertificate extends Sequence {

    public TBSCertificate() {
        // One slot for each of the ten fields, including version and the three optional fields,
        // which may be absent from an encoding.
        mComponents = new AbstractData[10];
    }

    public AbstractData createInstance(int mboffset)
    {
        // Issuer and subject (offsets 3 and 5) both get a new Name, and the two unique IDs (7 and
        // 8) both get a BitString, so only the offset tells them apart.
        switch (mboffset)
        {
            // Version is created as a plain INTEGER; its [0] EXPLICIT tag comes from c_typeinfo.
            case 0: return new INTEGER();
            case 1: return new CertificateSerialNumber();
            case 2: return new AlgorithmIdentifier();
            case 3: return new Name();
            case 4: return new Validity();
            case 5: return new Name();
            case 6: return new SubjectPublicKeyInfo();
            case 7: return new BitString();
            case 8: return new BitString();
            case 9: return new Extensions();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Reads slot 5, not slot 3, which holds the issuer Name of the same type.
     */
    public Name getSubject() {
        return ((Name)mComponents[5]);
    }

    /**
     * Slot 6, which is null before decoding.
     */
    public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return ((SubjectPublicKeyInfo)mComponents[6]);
    }

    /**
     * Fields that the schema marks OPTIONAL carry flag 1 and the rest carry 2. EXPLICIT tags list
     * the context tag (0x8000 plus the number) and then the inner universal tag, as in version
     * {0x8000, 2} for [0] INTEGER and extensions {0x8003, 16} for [3] SEQUENCE. The IMPLICIT
     * unique IDs carry only 0x8001 and 0x8002. Version's default is INTEGER(0), which is v1.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "TBSCertificate", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "TBSCertificate"),
        new QName ("PKIX1Explicit88" , "TBSCertificate"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "INTEGER"),
                    new Tags (new short []{(short) 0x8000, 2}, null)), "version", 0, 2, new INTEGER(0)),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "CertificateSerialNumber")), "serialNumber", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "signature", 2, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Name")), "issuer", 3, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Validity")), "validity", 4, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Name")), "subject", 5, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "SubjectPublicKeyInfo")), "subjectPublicKeyInfo", 6, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "BitString"),
                    new Tags (new short []{(short) 0x8001}, null)), "issuerUniqueID", 7, 1, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "BitString"),
                    new Tags (new short []{(short) 0x8002}, null)), "subjectUniqueID", 8, 1, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Extensions"),
                    new Tags (new short []{(short) 0x8003, 16}, null)), "extensions", 9, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
