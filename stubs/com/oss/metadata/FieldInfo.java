// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/**
 * A component of a SEQUENCE or an alternative of a CHOICE. index is the component's position in
 * the SEQUENCE, from 0, or the alternative's chosen flag in the CHOICE, from 1.
 */
public class FieldInfo {
    private final TypeInfoRef type;
    private final String name;
    private final int index;

    public FieldInfo(TypeInfoRef type, String name, int index) {
        this.type = type;
        this.name = name;
        this.index = index;
    }

    public TypeInfoRef getTypeRef() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
