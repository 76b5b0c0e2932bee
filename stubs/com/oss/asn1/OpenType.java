// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

/**
 * An open type (ANY): a complete encoding of some value, kept as it is. Built from a value, it is
 * encoded when the coder writes it, if automatic encoding is on.
 */
public class OpenType extends AbstractData {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[0], null),
            new QName("com.oss.asn1", "OpenType"), new QName("builtin", "ANY"), 0);

    private byte[] mEncoded;
    private AbstractData mDecoded;

    public OpenType() {
    }

    public OpenType(byte[] encoded) {
        mEncoded = encoded;
    }

    public OpenType(AbstractData decoded) {
        mDecoded = decoded;
    }

    /** The encoding, or, for a value built from a decoded value and not yet encoded, DER of that value. */
    public byte[] getEncodedValue() {
        return mEncoded != null ? mEncoded : mDecoded == null ? null : Coder.der(mDecoded);
    }

    void setEncodedValue(byte[] encoded) {
        mEncoded = encoded;
    }

    AbstractData getDecodedValue() {
        return mDecoded;
    }

    public String toString() {
        byte[] e = getEncodedValue();
        return e != null ? hex(e) : String.valueOf(mDecoded);
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
