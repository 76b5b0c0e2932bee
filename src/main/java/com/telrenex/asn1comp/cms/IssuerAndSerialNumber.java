/*
 * Identifies a certificate by its issuer's name and serial number, as a two-slot SEQUENCE. It
 * serves as the certID of EncryptedVID and, through the SignerAndSerialNumber subclass, as the
 * signer field of SignatureTokenSigVal. That subclass inherits createInstance and c_typeinfo from
 * here, so changes to the slots or the metadata apply to both.
 */
package com.telrenex.asn1comp.cms;

import com.oss.asn1.AbstractData;
import com.oss.asn1.Sequence;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;
import com.telrenex.asn1comp.pkix1explicit88.CertificateSerialNumber;
import com.telrenex.asn1comp.pkix1explicit88.Name;

/**
 * ASN.1: IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber CertificateSerialNumber }
 *
 */

public class IssuerAndSerialNumber extends Sequence {

    public IssuerAndSerialNumber() {
        // Both slots start null; getIssuer and getSerialNumber return null until a value is set or
        // filled in.
        mComponents = new AbstractData[2];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new Name();
            case 1: return new CertificateSerialNumber();
        }
        // Only offsets 0 and 1 exist; any other offset raises InternalError.
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public Name getIssuer() {
        return ((Name)mComponents[0]);
    }

    public void setIssuer(Name issuer) {
        mComponents[0] = issuer;
    }

    public CertificateSerialNumber getSerialNumber() {
        return ((CertificateSerialNumber)mComponents[1]);
    }

    public void setSerialNumber(CertificateSerialNumber serialNumber) {
        mComponents[1] = serialNumber;
    }


    /**
     * Both fields are marked 2, the required flag used throughout these classes. They refer to
     * Name and CertificateSerialNumber, the same classes createInstance builds.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "IssuerAndSerialNumber", null)),
        new QName ("com.telrenex.asn1comp.cms" , "IssuerAndSerialNumber"),
        new QName ("CryptographicMessageSyntax2004" , "IssuerAndSerialNumber"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Name")), "issuer", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "CertificateSerialNumber")), "serialNumber", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
