// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

/** UTCTime, kept as its text (YYMMDDhhmmssZ). */
public class UTCTime extends AbstractString {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {23}, null),
            new QName("com.oss.asn1", "UTCTime"), new QName("builtin", "UTCTime"), 0);

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
