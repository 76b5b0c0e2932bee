/*
 * Wraps a list of signature tokens together with the algorithm, the signer identity and the
 * signature over them, as a four-slot SEQUENCE. Slot 0 holds the CHSMToBeSigned list, slot 1 the
 * AlgorithmIdentifier, slot 2 the SignerAndSerialNumber and slot 3 the signature bytes. The
 * accessors, the createInstance switch and the field indexes in c_typeinfo all use this numbering.
 */
package com.telrenex.asn1comp.clienthsmcert;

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

/**
 * ASN.1: SignatureTokenSigVal ::= SEQUENCE { toBeSigned CHSMToBeSigned, signatureAlgorithm AlgorithmIdentifier,
 *   signerAndSerialNumber SignerAndSerialNumber, signature OCTET STRING }
 *
 */

public class SignatureTokenSigVal extends Sequence {

    public SignatureTokenSigVal() {
        // Slots start null, so each getter returns null until its field is set or filled in.
        // Nothing here checks that all four fields are present.
        mComponents = new AbstractData[4];
    }

    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new CHSMToBeSigned();
            case 1: return new AlgorithmIdentifier();
            // Builds a SignerAndSerialNumber rather than a plain IssuerAndSerialNumber, so the
            // cast in getSignerAndSerialNumber holds for filled-in values. The subclass has the
            // same two fields.
            case 2: return new SignerAndSerialNumber();
            case 3: return new OctetString();
        }
        // Offsets past 3 name no field and raise InternalError.
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public CHSMToBeSigned getToBeSigned() {
        return ((CHSMToBeSigned)mComponents[0]);
    }

    public void setToBeSigned(CHSMToBeSigned toBeSigned) {
        mComponents[0] = toBeSigned;
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return ((AlgorithmIdentifier)mComponents[1]);
    }

    public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
        mComponents[1] = signatureAlgorithm;
    }

    public SignerAndSerialNumber getSignerAndSerialNumber() {
        return ((SignerAndSerialNumber)mComponents[2]);
    }

    public void setSignerAndSerialNumber(SignerAndSerialNumber signerAndSerialNumber) {
        mComponents[2] = signerAndSerialNumber;
    }

    public OctetString getSignature() {
        return ((OctetString)mComponents[3]);
    }

    public void setSignature(OctetString signature) {
        mComponents[3] = signature;
    }


    /**
     * Every field is marked 2, like the other required fields here. Each TypeInfoRef names the
     * class that createInstance builds at that offset; for example, toBeSigned at offset 0 refers
     * to CHSMToBeSigned.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "SignatureTokenSigVal", null)),
        new QName ("com.telrenex.asn1comp.clienthsmcert" , "SignatureTokenSigVal"),
        new QName ("ClientHSMCert" , "SignatureTokenSigVal"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.clienthsmcert" , "CHSMToBeSigned")), "toBeSigned", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "signatureAlgorithm", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.clienthsmcert" , "SignerAndSerialNumber")), "signerAndSerialNumber", 2, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString")), "signature", 3, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
