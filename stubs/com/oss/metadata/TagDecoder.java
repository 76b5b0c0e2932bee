// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** The tags that may come next in a SEQUENCE, as the compiler lists them. */
public class TagDecoder {
    public TagDecoder(TagDecoderElement[] elements) {
    }
}
