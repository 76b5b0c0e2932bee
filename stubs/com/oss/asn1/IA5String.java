// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

public class IA5String extends AbstractString {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {22}, null),
            new QName("com.oss.asn1", "IA5String"), new QName("builtin", "IA5String"), 0);

    public IA5String() {
    }

    public IA5String(String value) {
        mValue = value;
    }

    boolean isPermitted(char c) {
        return c < 128;
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
