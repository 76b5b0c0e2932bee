// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** One tag the compiler maps to a component number. The coder finds components from their own tags. */
public class TagDecoderElement {
    public TagDecoderElement(short tag, int component) {
    }
}
