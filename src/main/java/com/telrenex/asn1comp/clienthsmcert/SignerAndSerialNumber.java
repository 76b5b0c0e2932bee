/*
 * Reuses IssuerAndSerialNumber under a second name, inheriting its two fields, createInstance and
 * type info unchanged.
 */
package com.telrenex.asn1comp.clienthsmcert;

import com.telrenex.asn1comp.cms.IssuerAndSerialNumber;

/**
 * ASN.1: SignerAndSerialNumber ::= IssuerAndSerialNumber
 *
 */

public class SignerAndSerialNumber extends IssuerAndSerialNumber {

    public SignerAndSerialNumber() {}
}
