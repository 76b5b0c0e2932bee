package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.ObjectIdentifier;

/**
 * The values of ASN.1 module PKCS-12 that are used here.
 *
 */

public class PKCS_12 {
    public static final ObjectIdentifier pbeWithSHAAnd3_KeyTripleDES_CBC = new ObjectIdentifier("1.2.840.113549.1.12.1.3");
    public static final ObjectIdentifier pbewithSHAAnd40BitRC2_CBC = new ObjectIdentifier("1.2.840.113549.1.12.1.6");

    /** BAG-TYPE objects. */
    public static final InformationObject pkcs8ShroudedKeyBag = new InformationObject("1.2.840.113549.1.12.10.1.2");
    public static final InformationObject certBag = new InformationObject("1.2.840.113549.1.12.10.1.3");
    /** CERT-TYPE object. */
    public static final InformationObject x509Certificate = new InformationObject("1.2.840.113549.1.9.22.1");
    /** ATTRIBUTE object. */
    public static final InformationObject localKeyId = new InformationObject("1.2.840.113549.1.9.21");

    /**
     * An information object of the module (BAG-TYPE, CERT-TYPE or ATTRIBUTE): its &id field.
     */
    public static class InformationObject {
        private final ObjectIdentifier id;

        InformationObject(String id) {
            this.id = new ObjectIdentifier(id);
        }

        public ObjectIdentifier getId() {
            return id;
        }
    }
}
