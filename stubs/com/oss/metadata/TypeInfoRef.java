// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/**
 * Names the type of a component, alternative or element. Where the component is tagged, tags
 * gives its tags and replaces those of the type (see Tags).
 */
public class TypeInfoRef {
    private final Tags tags;

    public TypeInfoRef(QName name) {
        this(name, null);
    }

    public TypeInfoRef(QName name, Tags tags) {
        this.tags = tags;
    }

    /** The component's own tags, or null when the type's tags apply. */
    public short[] getTags() {
        return tags == null ? null : tags.getTags();
    }
}
