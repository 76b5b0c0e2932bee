/*
 * Holds an OCSP response status as an ASN.1 ENUMERATED with universal tag 10. Outside code gets
 * instances only from the no-argument constructor, which gives 0, or from valueOf, which accepts 0
 * to 6 except 4.
 */
package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.Enumerated;
import com.oss.metadata.IntegerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: OCSPResponseStatus ::= ENUMERATED { successful (0), malformedRequest (1), internalError (2),
 *   tryLater (3), sigRequired (5), unauthorized (6) }
 *
 */

public class OCSPResponseStatus extends Enumerated {

    public OCSPResponseStatus() {super(0);}

    /**
     * This constructor is private, so outside code can reach a non-zero value only through the
     * range check in valueOf.
     */
    private OCSPResponseStatus(long value) {super(value);}

    /** Returns the OCSPResponseStatus with the given number, or null when none has it. */
    public static OCSPResponseStatus valueOf(long value) {
        // Value 4 is missing from the definition, so valueOf(4) returns null, as do -1 and 7,
        // while valueOf(5) returns a new object holding 5. Each call builds a new instance, so two
        // results are never the same reference.
        if (value >= 0 && value <= 6 && value != 4)
            return new OCSPResponseStatus(value);
        return null;
    }

    private static final IntegerInfo c_typeinfo = new IntegerInfo(
        new Tags (new short []{10},
                  new XTags (0, null, "OCSPResponseStatus", null)),
        new QName ("com.telrenex.asn1comp.ocsp" , "OCSPResponseStatus"),
        new QName ("OCSP" , "OCSPResponseStatus"),
        18,
        null,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
