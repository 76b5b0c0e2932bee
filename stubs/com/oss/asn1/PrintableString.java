// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

public class PrintableString extends AbstractString {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {19}, null),
            new QName("com.oss.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 0);

    public PrintableString() {
    }

    public PrintableString(String value) {
        mValue = value;
    }

    boolean isPermitted(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || " '()+,-./:=?".indexOf(c) >= 0;
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
