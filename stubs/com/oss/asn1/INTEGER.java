// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import java.math.BigInteger;

import com.oss.metadata.IntegerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

public class INTEGER extends AbstractData {
    private static final TypeInfo c_typeinfo = new IntegerInfo(new Tags(new short[] {2}, null),
            new QName("com.oss.asn1", "INTEGER"), new QName("builtin", "INTEGER"), 0, null, null, null);

    private BigInteger mValue = BigInteger.ZERO;

    public INTEGER() {
    }

    public INTEGER(short value) {
        this((long) value);
    }

    public INTEGER(int value) {
        this((long) value);
    }

    public INTEGER(long value) {
        mValue = BigInteger.valueOf(value);
    }

    public INTEGER(BigInteger value) {
        mValue = value;
    }

    public long longValue() {
        return mValue.longValue();
    }

    public int intValue() {
        return mValue.intValue();
    }

    public BigInteger bigIntegerValue() {
        return mValue;
    }

    byte[] encodeContent() {
        return mValue.toByteArray();
    }

    void decodeContent(byte[] content) throws DecodeFailedException {
        if (content.length == 0)
            throw new DecodeFailedException("empty INTEGER");
        mValue = new BigInteger(content);
    }

    public String toString() {
        return mValue.toString();
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
