// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

public class EncodeNotSupportedException extends Exception {
}
