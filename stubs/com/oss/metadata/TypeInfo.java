// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** Metadata of a type: its tags and names. Kinds with more to say extend it. */
public class TypeInfo {
    private final Tags tags;

    public TypeInfo(Tags tags, QName javaName, QName asn1Name, int flags) {
        this.tags = tags;
    }

    public short[] getTags() {
        return tags.getTags();
    }
}
