// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

public class OctetString extends AbstractBinary {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {4}, null),
            new QName("com.oss.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 0);

    public OctetString() {
    }

    public OctetString(byte[] value) {
        mValue = value;
    }

    byte[] encodeContent() {
        return mValue;
    }

    void decodeContent(byte[] content) {
        mValue = content;
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
