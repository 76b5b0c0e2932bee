/*
 * Carries an OCSP response body as a two-field ASN.1 SEQUENCE: an OID giving the response type,
 * and the response encoding as raw octets. Slot 0 holds the OID and slot 1 the octets, in the same
 * order createInstance and c_typeinfo use. Only the octets have a getter in this class.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.AbstractData;
import com.oss.asn1.ObjectIdentifier;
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

/**
 * ASN.1: ResponseBytes ::= SEQUENCE { responseType OBJECT IDENTIFIER, response OCTET STRING }
 *
 */

public class ResponseBytes extends Sequence {

    public ResponseBytes() {
        mComponents = new AbstractData[2];
    }

    /**
     * Stores both arguments as given and checks neither, so passing null leaves that required
     * field empty.
     */
    public ResponseBytes(ObjectIdentifier responseType, OctetString response) {
        this();
        mComponents[0] = responseType;
        mComponents[1] = response;
    }

    /**
     * Returns an empty ObjectIdentifier for 0 and an empty OctetString for 1; any other index
     * throws InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new ObjectIdentifier();
            case 1: return new OctetString();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    public OctetString getResponse() {
        return ((OctetString)mComponents[1]);
    }


    /**
     * The SEQUENCE carries tag 16. Both entries carry 2 and add no tags beyond their own universal
     * types.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "ResponseBytes", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "ResponseBytes"),
        new QName ("OCSP" , "ResponseBytes"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "ObjectIdentifier")), "responseType", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.oss.asn1" , "OctetString")), "response", 1, 2, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
