/*
 * Models the signed body of an OCSP response as a four-slot ASN.1 SEQUENCE in the com.oss.asn1
 * runtime: response data, signature algorithm, signature bits and an optional certificate list.
 * The slots live in the inherited mComponents array at indexes 0 to 3. createInstance and the
 * field list in c_typeinfo use the same order, so the three must change together. The
 * three-argument constructor fills the required slots, certs is set only through setCerts, and
 * each getter returns null for a slot that was never filled.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
import com.oss.asn1.BitString;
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
 * ASN.1: BasicOCSPResponse ::= SEQUENCE { tbsResponseData ResponseData, signatureAlgorithm AlgorithmIdentifier,
 *   signature BIT STRING, certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
 *
 */

public class BasicOCSPResponse extends Sequence {

    /**
     * Allocates all four slots empty; the array length has to equal the number of field entries in
     * c_typeinfo.
     */
    public BasicOCSPResponse() {
        mComponents = new AbstractData[4];
    }

    /**
     * Stores the three required values as given, without copies or null checks, and leaves the
     * optional certs slot null.
     */
    public BasicOCSPResponse(ResponseData tbsResponseData, AlgorithmIdentifier signatureAlgorithm,
            BitString signature) {
        this();
        mComponents[0] = tbsResponseData;
        mComponents[1] = signatureAlgorithm;
        mComponents[2] = signature;
    }

    /**
     * Returns a fresh, empty component for slot mboffset; for example, 3 yields a
     * BasicOCSPResponse.Certs. Any index outside 0 to 3 throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ResponseData();
            case 1: return new AlgorithmIdentifier();
            case 2: return new BitString();
            case 3: return new Certs();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public ResponseData getTbsResponseData() {
        return ((ResponseData)mComponents[0]);
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return ((AlgorithmIdentifier)mComponents[1]);
    }

    public BitString getSignature() {
        return ((BitString)mComponents[2]);
    }

    /**
     * Returns null when the optional certs slot was never set or created.
     */
    public Certs getCerts() {
        return ((Certs)mComponents[3]);
    }

    public void setCerts(Certs certs) {
        mComponents[3] = certs;
    }

    /**
     * ASN.1: SEQUENCE OF Certificate, the same type as Signature's certs.
     */
    public static class Certs extends Signature.Certs {

        public Certs() {}
    }


    /**
     * Shared descriptor with universal tag 16 (SEQUENCE), the Java and ASN.1 names, and one entry
     * per slot. The certs entry adds the pair {0x8000, 16}, the [0] tag wrapped around a SEQUENCE
     * as its EXPLICIT definition says. It carries 1, as every OPTIONAL field in these files does.
     * It also names the nested class by the string BasicOCSPResponse$Certs, so renaming that class
     * has to be mirrored here.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "BasicOCSPResponse", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "BasicOCSPResponse"),
        new QName ("OCSP" , "BasicOCSPResponse"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "ResponseData")), "tbsResponseData", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "signatureAlgorithm", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "BitString")), "signature", 2, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "BasicOCSPResponse$Certs"),
                    new Tags (new short []{(short) 0x8000, 16}, null)), "certs", 3, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
