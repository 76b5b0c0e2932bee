// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

/** A value made of octets: OCTET STRING and BIT STRING. */
public abstract class AbstractBinary extends AbstractData {
    protected byte[] mValue = new byte[0];

    public byte[] byteArrayValue() {
        return mValue;
    }

    public String toString() {
        return hex(mValue);
    }
}
