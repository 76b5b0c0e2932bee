// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

import com.oss.asn1.AbstractData;

/**
 * A SEQUENCE component. flags 1 marks it OPTIONAL, 2 mandatory; a default value makes it
 * optional too, and DER leaves it out when it holds that value.
 */
public class SequenceFieldInfo extends FieldInfo {
    private final int flags;
    private final AbstractData defaultValue;

    public SequenceFieldInfo(TypeInfoRef type, String name, int index, int flags, AbstractData defaultValue) {
        super(type, name, index);
        this.flags = flags;
        this.defaultValue = defaultValue;
    }

    public boolean isOptional() {
        return (flags & 1) != 0 || defaultValue != null;
    }

    public AbstractData getDefaultValue() {
        return defaultValue;
    }
}
