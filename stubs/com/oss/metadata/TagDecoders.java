// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** The compiler's per-position tag tables for a SEQUENCE. */
public class TagDecoders {
    public TagDecoders(TagDecoder[] decoders) {
    }
}
