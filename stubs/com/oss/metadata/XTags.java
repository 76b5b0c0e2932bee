// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** Extra tag information the compiler records; the coder does not need it. */
public class XTags {
    public XTags(int flags, Object unused, String name, Object unused2) {
    }
}
