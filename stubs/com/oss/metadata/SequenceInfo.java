// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** Metadata of a SEQUENCE type: its components. */
public class SequenceInfo extends TypeInfo {
    private final Fields fields;

    public SequenceInfo(Tags tags, QName javaName, QName asn1Name, int flags, Object constraints,
            Fields fields, int extensible, TagDecoders decoders, int unused, Object unused2, Object unused3) {
        super(tags, javaName, asn1Name, flags);
        this.fields = fields;
    }

    public FieldInfo[] getFields() {
        return fields.getFields();
    }
}
