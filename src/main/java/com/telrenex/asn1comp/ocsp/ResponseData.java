/*
 * Holds the signed part of an OCSP response as a five-slot ASN.1 SEQUENCE: version, responder
 * identity, production time, the list of single responses and optional extensions. Slots 0 to 4 of
 * mComponents follow the field list in c_typeinfo and the cases in createInstance, so all three
 * must change together. The three-argument constructor fills slots 1 to 3. version has no accessor
 * here, and c_typeinfo declares INTEGER(0) as its default. Extensions arrive only through
 * setResponseExtensions, and the nested Responses class provides the list type for slot 3.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
import com.oss.asn1.GeneralizedTime;
import com.oss.asn1.INTEGER;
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
import com.telrenex.asn1comp.pkix1explicit88.Extensions;

/**
 * ASN.1: ResponseData ::= SEQUENCE { version [0] EXPLICIT Version DEFAULT v1, responderID ResponderID,
 *   producedAt GeneralizedTime, responses SEQUENCE OF SingleResponse,
 *   responseExtensions [1] EXPLICIT Extensions OPTIONAL }
 *
 */

public class ResponseData extends Sequence {

    /**
     * Five slots, with index 0 reserved for version even though this class never writes it.
     */
    public ResponseData() {
        mComponents = new AbstractData[5];
    }

    /**
     * Leaves slot 0 (version) and slot 4 (extensions) null; new ResponseData(id, time, list) gives
     * mComponents {null, id, time, list, null}.
     */
    public ResponseData(ResponderID responderID, GeneralizedTime producedAt, Responses responses) {
        this();
        mComponents[1] = responderID;
        mComponents[2] = producedAt;
        mComponents[3] = responses;
    }

    /**
     * Slot 0 yields a plain INTEGER, the Java type used for version, and slot 3 yields an empty
     * Responses list. Any index outside 0 to 4 throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new INTEGER();
            case 1: return new ResponderID();
            case 2: return new GeneralizedTime();
            case 3: return new Responses();
            case 4: return new Extensions();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public ResponderID getResponderID() {
        return ((ResponderID)mComponents[1]);
    }

    public GeneralizedTime getProducedAt() {
        return ((GeneralizedTime)mComponents[2]);
    }

    public Responses getResponses() {
        return ((Responses)mComponents[3]);
    }

    /**
     * Returns null when no extensions were set.
     */
    public Extensions getResponseExtensions() {
        return ((Extensions)mComponents[4]);
    }

    public void setResponseExtensions(Extensions responseExtensions) {
        mComponents[4] = responseExtensions;
    }

    /**
     * ASN.1: SEQUENCE OF SingleResponse
     */
    public static class Responses extends SequenceOf {

        public Responses() {}

        public Responses(SingleResponse[] list) {
            super(list);
        }

        /**
         * Casts the element at idx to SingleResponse, so an element of another type raises
         * ClassCastException. The method is synchronized on this list, so concurrent callers take
         * turns.
         */
        public synchronized SingleResponse get(int idx)
        {
            return (SingleResponse) super.getElement(idx);
        }

        /**
         * Each new list element starts as an empty SingleResponse.
         */
        public AbstractData createInstance()
        {
            return new SingleResponse();
        }

        /**
         * Descriptor for the list: universal SEQUENCE tag 16, the builtin SEQUENCE OF name, and
         * the element type referenced by name as SingleResponse.
         */
        private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags (new short []{16},
                      new XTags (0, null, "SEQUENCE OF", null)),
            new QName ("com.telrenex.asn1comp.ocsp" , "ResponseData$Responses"),
            new QName ("builtin" , "SEQUENCE OF"),
            18,
            null,
            null,
            new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "SingleResponse")));

        public TypeInfo getTypeInfo() {return c_typeinfo;}
    }


    /**
     * version carries [0] (0x8000) over INTEGER tag 2 and the default new INTEGER(0), the v1 of
     * the definition. responseExtensions carries [1] (0x8001) over SEQUENCE tag 16 and the
     * optional flag 1. Both wrappings match their EXPLICIT definitions.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "ResponseData", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "ResponseData"),
        new QName ("OCSP" , "ResponseData"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "INTEGER"),
                    new Tags (new short []{(short) 0x8000, 2}, null)), "version", 0, 2, new INTEGER(0)),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "ResponderID")), "responderID", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "GeneralizedTime")), "producedAt", 2, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "ResponseData$Responses")), "responses", 3, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Extensions"),
                    new Tags (new short []{(short) 0x8001, 16}, null)), "responseExtensions", 4, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
