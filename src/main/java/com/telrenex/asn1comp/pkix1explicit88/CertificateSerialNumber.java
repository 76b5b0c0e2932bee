/*
 * Gives the certificate serial number its own INTEGER subtype, carrying universal tag 2, with
 * typed metadata naming it in the PKIX1Explicit88 module. TBSCertificate creates this type for its
 * slot 1 and returns it from getSerialNumber.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import java.math.BigInteger;

import com.oss.asn1.INTEGER;
import com.oss.metadata.IntegerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.XTags;

/**
 * ASN.1: CertificateSerialNumber ::= INTEGER
 *
 */

public class CertificateSerialNumber extends INTEGER {

    public CertificateSerialNumber() {}

    public CertificateSerialNumber(BigInteger i) {super(i);}

    private static final IntegerInfo c_typeinfo = new IntegerInfo(
        new Tags (new short []{2},
                  new XTags (0, null, "CertificateSerialNumber", null)),
        new QName ("com.telrenex.asn1comp.pkix1explicit88" , "CertificateSerialNumber"),
        new QName ("PKIX1Explicit88" , "CertificateSerialNumber"),
        18,
        null,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
