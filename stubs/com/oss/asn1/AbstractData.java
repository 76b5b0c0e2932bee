// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import java.util.Arrays;

import com.oss.metadata.TypeInfo;

/**
 * An ASN.1 value. Each kind says how its contents are written; the type's metadata (getTypeInfo)
 * gives its tags and components. Two values are equal when their types match and their DER
 * encodings are the same.
 */
public abstract class AbstractData {

    public abstract TypeInfo getTypeInfo();

    /** The contents octets of a primitive value. */
    byte[] encodeContent() throws EncodeFailedException {
        throw new EncodeFailedException(getClass().getName() + " has no primitive contents");
    }

    /** Sets a primitive value from its contents octets. */
    void decodeContent(byte[] content) throws DecodeFailedException {
        throw new DecodeFailedException(getClass().getName() + " has no primitive contents");
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof AbstractData)
                || !(getClass().isInstance(other) || other.getClass().isInstance(this)))
            return false;
        byte[] mine = Coder.der(this);
        return mine != null && Arrays.equals(mine, Coder.der((AbstractData) other));
    }

    /** Whether the two values are equal, as equals tells. */
    public boolean equalTo(AbstractData other) {
        return equals(other);
    }

    public int hashCode() {
        return Arrays.hashCode(Coder.der(this));
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder("'");
        for (byte x : b)
            s.append(String.format("%02X", x & 0xff));
        return s.append("'H").toString();
    }
}
