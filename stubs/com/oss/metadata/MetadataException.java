// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.metadata;

/** Metadata that does not fit the value it describes. */
public class MetadataException extends Exception {
}
