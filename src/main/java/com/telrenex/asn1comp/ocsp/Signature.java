/*
 * Keeps a Signature value as three slots of the inherited mComponents array: signatureAlgorithm at
 * index 0, the signature BIT STRING at 1 and the optional certs list at 2. Getters and setters
 * cast or store at those fixed indices. createInstance returns an empty object of the type for an
 * index, and the static SequenceInfo lists the same fields with the same indices, so all three
 * must be changed together. The nested Certs class is the list type held in slot 2.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
import com.oss.asn1.BitString;
import com.oss.asn1.Sequence;
import com.oss.asn1.SequenceOf;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.Fields;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;
import com.telrenex.asn1comp.pkix1explicit88.Certificate;

/**
 * ASN.1: Signature ::= SEQUENCE { signatureAlgorithm AlgorithmIdentifier, signature BIT STRING,
 *   certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
 *
 */

public class Signature extends Sequence {

    /**
     * All three slots start empty (null), so certs stays absent until setCerts is called.
     */
    public Signature() {
        mComponents = new AbstractData[3];
    }

    /**
     * Fills only the two mandatory slots; slot 2 stays null, so the optional certs list is absent
     * unless setCerts follows.
     */
    public Signature(AlgorithmIdentifier signatureAlgorithm, BitString signature) {
        this();
        mComponents[0] = signatureAlgorithm;
        mComponents[1] = signature;
    }

    /**
     * Maps a component index to a new empty object of that field's type; the cases must match the
     * indices in c_typeinfo, and any index other than 0, 1 or 2 throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new AlgorithmIdentifier();
            case 1: return new BitString();
            case 2: return new Certs();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return ((AlgorithmIdentifier)mComponents[0]);
    }

    public BitString getSignature() {
        return ((BitString)mComponents[1]);
    }

    /**
     * Returns null while slot 2 is empty, which is how an absent certs list shows, since a cast of
     * null succeeds in Java.
     */
    public Certs getCerts() {
        return ((Certs)mComponents[2]);
    }

    /**
     * Passing null empties slot 2 again, making certs absent.
     */
    public void setCerts(Certs certs) {
        mComponents[2] = certs;
    }

    /**
     * ASN.1: SEQUENCE OF Certificate
     */
    public static class Certs extends SequenceOf {

        public Certs() {}

        /**
         * Appends under this list's lock; only Certificate values go in through this method.
         */
        public synchronized void add(Certificate value)
        {
            super.addElement(value);
        }
        /**
         * Casts the element at idx to Certificate under the same lock as add.
         */
        public synchronized Certificate get(int idx)
        {
            return (Certificate) super.getElement(idx);
        }

        /**
         * Returns a new empty Certificate, the same element type that c_typeinfo names.
         */
        public AbstractData createInstance()
        {
            return new Certificate();
        }

        /**
         * Describes the list itself: universal tag 16 (SEQUENCE) with Certificate as the element
         * type.
         */
        private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags (new short []{16},
                      new XTags (0, null, "SEQUENCE OF", null)),
            new QName ("com.telrenex.asn1comp.ocsp" , "Signature$Certs"),
            new QName ("builtin" , "SEQUENCE OF"),
            18,
            null,
            null,
            new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Certificate")));

        public TypeInfo getTypeInfo() {return c_typeinfo;}
    }


    /**
     * The fourth argument is 2 for the two mandatory fields and 1 for the optional certs. The
     * certs tags {0x8000, 16} are its [0] context tag followed by the SEQUENCE tag of the list
     * inside it, matching the EXPLICIT wrapping.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "Signature", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "Signature"),
        new QName ("OCSP" , "Signature"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "AlgorithmIdentifier")), "signatureAlgorithm", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "BitString")), "signature", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "Signature$Certs"),
                    new Tags (new short []{(short) 0x8000, 16}, null)), "certs", 2, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
