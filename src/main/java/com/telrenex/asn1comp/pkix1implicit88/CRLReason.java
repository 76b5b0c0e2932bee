/*
 * Holds one CRL revocation reason as an ENUMERATED number. It is created either empty through the
 * public constructor or from a number through valueOf.
 */
package com.telrenex.asn1comp.pkix1implicit88;

import com.oss.asn1.Enumerated;
import com.oss.metadata.IntegerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: CRLReason ::= ENUMERATED { unspecified (0), keyCompromise (1), cACompromise (2),
 *   affiliationChanged (3), superseded (4), cessationOfOperation (5), certificateHold (6),
 *   removeFromCRL (8), privilegeWithdrawn (9), aACompromise (10) }
 *
 */

public class CRLReason extends Enumerated {

    /**
     * Starts at 0, the number the ASN.1 list gives to unspecified.
     */
    public CRLReason() {super(0);}

    private CRLReason(long value) {super(value);}

    /** Returns the CRLReason with the given number. */
    public static CRLReason valueOf(long value) {
        // Each call builds a new instance and passes the number through unchanged, with no check
        // against the listed values.
        return new CRLReason(value);
    }

    /**
     * 10 is the universal ENUMERATED tag.
     */
    private static final IntegerInfo c_typeinfo = new IntegerInfo(
        new Tags (new short []{10},
                  new XTags (0, null, "CRLReason", null)),
        new QName ("com.telrenex.asn1comp.pkix1implicit88" , "CRLReason"),
        new QName ("PKIX1Implicit88" , "CRLReason"),
        18,
        null,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
