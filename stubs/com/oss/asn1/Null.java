// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

public class Null extends AbstractData {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {5}, null),
            new QName("com.oss.asn1", "Null"), new QName("builtin", "NULL"), 0);

    byte[] encodeContent() {
        return new byte[0];
    }

    void decodeContent(byte[] content) throws DecodeFailedException {
        if (content.length != 0)
            throw new DecodeFailedException("NULL must be empty");
    }

    public String toString() {
        return "NULL";
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
