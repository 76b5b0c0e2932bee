// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

public class BOOLEAN extends AbstractData {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {1}, null),
            new QName("com.oss.asn1", "BOOLEAN"), new QName("builtin", "BOOLEAN"), 0);

    private boolean mValue;

    public BOOLEAN() {
    }

    public BOOLEAN(boolean value) {
        mValue = value;
    }

    public boolean booleanValue() {
        return mValue;
    }

    byte[] encodeContent() {
        return new byte[] {(byte) (mValue ? 0xFF : 0)};
    }

    void decodeContent(byte[] content) throws DecodeFailedException {
        if (content.length != 1)
            throw new DecodeFailedException("BOOLEAN must have one octet");
        mValue = content[0] != 0;
    }

    public String toString() {
        return mValue ? "TRUE" : "FALSE";
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
