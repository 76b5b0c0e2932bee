// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** Metadata of a CHOICE type: its alternatives, each indexed by its chosen flag. */
public class ChoiceInfo extends TypeInfo {
    private final Fields fields;

    public ChoiceInfo(Tags tags, QName javaName, QName asn1Name, int flags, Object constraints, Fields fields) {
        super(tags, javaName, asn1Name, flags);
        this.fields = fields;
    }

    public FieldInfo[] getFields() {
        return fields.getFields();
    }

    /** The alternative with the given chosen flag, or null. */
    public FieldInfo getField(int flag) {
        for (FieldInfo f : fields.getFields())
            if (f.getIndex() == flag)
                return f;
        return null;
    }
}
