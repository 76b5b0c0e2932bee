// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/**
 * The tags of a type, outermost first. Each tag is (class << 14) | number, class 0 universal,
 * 1 application, 2 context-specific, 3 private. Every tag but the last is an explicit wrapper; the
 * last one is the type's own tag. An untagged CHOICE or open type has no tags.
 */
public class Tags {
    private final short[] tags;

    public Tags(short[] tags, XTags xtags) {
        this.tags = tags;
    }

    public short[] getTags() {
        return tags;
    }
}
