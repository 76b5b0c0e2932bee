// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** Metadata of an INTEGER or ENUMERATED type. */
public class IntegerInfo extends TypeInfo {
    public IntegerInfo(Tags tags, QName javaName, QName asn1Name, int flags, Object constraints,
            Object namedNumbers, Object unused) {
        super(tags, javaName, asn1Name, flags);
    }
}
