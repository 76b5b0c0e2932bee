// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** Metadata of a SEQUENCE OF or SET OF type: its element type. */
public class ContainerInfo extends TypeInfo {
    private final TypeInfoRef element;

    public ContainerInfo(Tags tags, QName javaName, QName asn1Name, int flags, Object constraints,
            Object sizeConstraint, TypeInfoRef element) {
        super(tags, javaName, asn1Name, flags);
        this.element = element;
    }

    public TypeInfoRef getElement() {
        return element;
    }
}
