/*
 * Keeps a TBSRequest as four slots of mComponents: version, requestorName, requestList and
 * requestExtensions at indices 0 to 3. Version is read through getVersion, which reports the
 * default 0 for an empty slot; the other three fields have setters. createInstance and the static
 * SequenceInfo describe the same indices. The nested RequestList class is the list of Request
 * values held in slot 2.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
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
import com.telrenex.asn1comp.pkix1implicit88.GeneralName;

/**
 * ASN.1: TBSRequest ::= SEQUENCE { version [0] EXPLICIT Version DEFAULT v1,
 *   requestorName [1] EXPLICIT GeneralName OPTIONAL, requestList SEQUENCE OF Request,
 *   requestExtensions [2] EXPLICIT Extensions OPTIONAL }
 * Version ::= INTEGER { v1(0) }
 *
 */

public class TBSRequest extends Sequence {

    /**
     * All four slots start null, so version reads as its default and the other fields as absent;
     * requestList is mandatory in the ASN.1 and has to be set before the value is complete.
     */
    public TBSRequest() {
        mComponents = new AbstractData[4];
    }

    /**
     * Slot 0 yields a plain INTEGER, matching the com.oss.asn1 INTEGER reference in c_typeinfo; an
     * index outside 0 to 3 throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new INTEGER();
            case 1: return new GeneralName();
            case 2: return new RequestList();
            case 3: return new Extensions();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /** The version; when it is absent, its default v1. */
    public INTEGER getVersion() {
        // Builds a new INTEGER(0) on each call while the slot is empty, so changing the returned
        // object does not store a version in this value.
        return mComponents[0] == null ? new INTEGER(0) : ((INTEGER)mComponents[0]);
    }

    public GeneralName getRequestorName() {
        return ((GeneralName)mComponents[1]);
    }

    public void setRequestorName(GeneralName requestorName) {
        mComponents[1] = requestorName;
    }

    /**
     * Returns null until a list is set.
     */
    public RequestList getRequestList() {
        return ((RequestList)mComponents[2]);
    }

    /**
     * Replaces the whole list; entries are added to a list through its own add method.
     */
    public void setRequestList(RequestList requestList) {
        mComponents[2] = requestList;
    }

    public Extensions getRequestExtensions() {
        return ((Extensions)mComponents[3]);
    }

    public void setRequestExtensions(Extensions requestExtensions) {
        mComponents[3] = requestExtensions;
    }

    /**
     * ASN.1: SEQUENCE OF Request
     */
    public static class RequestList extends SequenceOf {

        public RequestList() {}

        /**
         * Appends under this list's lock; only Request values go in through this method.
         */
        public synchronized void add(Request value)
        {
            super.addElement(value);
        }
        /**
         * Casts the element at idx to Request under the same lock as add.
         */
        public synchronized Request get(int idx)
        {
            return (Request) super.getElement(idx);
        }

        /**
         * Returns a new empty Request, the element type that c_typeinfo names.
         */
        public AbstractData createInstance()
        {
            return new Request();
        }

        /**
         * Describes the list: tag 16 (SEQUENCE) with Request as the element type.
         */
        private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags (new short []{16},
                      new XTags (0, null, "SEQUENCE OF", null)),
            new QName ("com.telrenex.asn1comp.ocsp" , "TBSRequest$RequestList"),
            new QName ("builtin" , "SEQUENCE OF"),
            18,
            null,
            null,
            new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "Request")));

        public TypeInfo getTypeInfo() {return c_typeinfo;}
    }


    /**
     * version is marked 2 like the mandatory fields but carries new INTEGER(0) as its default, the
     * same value getVersion returns for an empty slot. requestorName's tags hold only its [1]
     * context tag, while version {0x8000, 2} and requestExtensions {0x8002, 16} add the INTEGER
     * and SEQUENCE tags of their contents. Optional fields use 1 as the fourth argument.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "TBSRequest", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "TBSRequest"),
        new QName ("OCSP" , "TBSRequest"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "INTEGER"),
                    new Tags (new short []{(short) 0x8000, 2}, null)), "version", 0, 2, new INTEGER(0)),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1implicit88" , "GeneralName"),
                    new Tags (new short []{(short) 0x8001}, null)), "requestorName", 1, 1, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "TBSRequest$RequestList")), "requestList", 2, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkix1explicit88" , "Extensions"),
                    new Tags (new short []{(short) 0x8002, 16}, null)), "requestExtensions", 3, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
