/*
 * Represents the outer OCSP response: a status code in slot 0 and, optionally, the response bytes
 * in slot 1. Only the status is required by the definition. responseBytes stays null unless it is
 * set. The getters, the setters, createInstance and c_typeinfo all share the same slot numbers.
 */
package com.telrenex.asn1comp.ocsp;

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

/**
 * ASN.1: OCSPResponse ::= SEQUENCE { responseStatus OCSPResponseStatus, responseBytes [0] EXPLICIT ResponseBytes OPTIONAL }
 *
 */

public class OCSPResponse extends Sequence {

    public OCSPResponse() {
        mComponents = new AbstractData[2];
    }

    /**
     * Slot 0 gives an OCSPResponseStatus that already holds 0 (successful), because its public
     * constructor calls super(0). Slot 1 gives an empty ResponseBytes, and any other index throws
     * InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new OCSPResponseStatus();
            case 1: return new ResponseBytes();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public OCSPResponseStatus getResponseStatus() {
        return ((OCSPResponseStatus)mComponents[0]);
    }

    /**
     * Nothing here ties the two slots together, so a status can be set with or without response
     * bytes.
     */
    public void setResponseStatus(OCSPResponseStatus responseStatus) {
        mComponents[0] = responseStatus;
    }

    public ResponseBytes getResponseBytes() {
        return ((ResponseBytes)mComponents[1]);
    }

    public void setResponseBytes(ResponseBytes responseBytes) {
        mComponents[1] = responseBytes;
    }


    /**
     * responseBytes is wrapped as [0] (0x8000) around a SEQUENCE (16), the EXPLICIT form, and it
     * carries 1 like the other OPTIONAL fields in these files.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "OCSPResponse", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "OCSPResponse"),
        new QName ("OCSP" , "OCSPResponse"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "OCSPResponseStatus")), "responseStatus", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.ocsp" , "ResponseBytes"),
                    new Tags (new short []{(short) 0x8000, 16}, null)), "responseBytes", 1, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
