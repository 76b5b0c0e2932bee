// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** A qualified name: the Java package (or ASN.1 module) and the type name. The coder makes values with createInstance, so it needs no names. */
public class QName {
    public QName(String namespace, String name) {
    }
}
