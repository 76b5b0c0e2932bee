// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

/** A character string, one octet a character. Kinds with a restricted alphabet say which characters they permit. */
public abstract class AbstractString extends AbstractData {
    protected String mValue = "";

    public String stringValue() {
        return mValue;
    }

    /** Whether the type's alphabet has c; checked when the coder's constraints are on. */
    boolean isPermitted(char c) {
        return c < 256;
    }

    byte[] encodeContent() {
        return mValue.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    void decodeContent(byte[] content) {
        mValue = new String(content, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public String toString() {
        return "\"" + mValue + "\"";
    }
}
