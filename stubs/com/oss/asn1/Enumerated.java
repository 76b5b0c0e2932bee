// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

/** ENUMERATED: coded as an INTEGER under its own tag, which the generated type's metadata gives. */
public abstract class Enumerated extends INTEGER {
    protected Enumerated(long value) {
        super(value);
    }
}
