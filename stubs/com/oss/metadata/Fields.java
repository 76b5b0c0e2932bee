// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** The components of a SEQUENCE or the alternatives of a CHOICE, in order. */
public class Fields {
    private final FieldInfo[] fields;

    public Fields(FieldInfo[] fields) {
        this.fields = fields;
    }

    public FieldInfo[] getFields() {
        return fields;
    }
}
