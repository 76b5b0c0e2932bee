// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

public class ObjectIdentifier extends AbstractObjectIdentifier {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {6}, null),
            new QName("com.oss.asn1", "ObjectIdentifier"), new QName("builtin", "OBJECT IDENTIFIER"), 0);

    public ObjectIdentifier() {
    }

    /** value: the DER contents octets. */
    public ObjectIdentifier(byte[] value) {
        mValue = value;
    }

    /** dotted: the arcs, as in "1.2.840.113549.1.1.5". */
    public ObjectIdentifier(String dotted) {
        mValue = fromDotted(dotted);
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
