// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

/** BIT STRING. Bit 0 is the high bit of the first octet; the value has a number of significant bits. */
public class BitString extends AbstractBinary {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {3}, null),
            new QName("com.oss.asn1", "BitString"), new QName("builtin", "BIT STRING"), 0);

    private int mBits;

    public BitString() {
    }

    public BitString(byte[] value) {
        setValue(value);
    }

    public void setValue(byte[] value) {
        setValue(value, value.length * 8);
    }

    public void setValue(byte[] value, int numbits) {
        mValue = value;
        mBits = numbits;
    }

    public int getSignificantBits() {
        return mBits;
    }

    public boolean getBit(int bit) {
        return bit < mBits && (mValue[bit / 8] & (0x80 >> (bit % 8))) != 0;
    }

    public void setBit(int bit) {
        grow(bit);
        mValue[bit / 8] |= (0x80 >> (bit % 8));
    }

    public void clearBit(int bit) {
        grow(bit);
        mValue[bit / 8] &= ~(0x80 >> (bit % 8));
    }

    private void grow(int bit) {
        if (bit / 8 >= mValue.length)
            mValue = java.util.Arrays.copyOf(mValue, bit / 8 + 1);
        mBits = Math.max(mBits, bit + 1);
    }

    byte[] encodeContent() {
        int octets = (mBits + 7) / 8;
        byte[] c = new byte[octets + 1];
        c[0] = (byte) (octets * 8 - mBits);
        System.arraycopy(mValue, 0, c, 1, octets);
        return c;
    }

    void decodeContent(byte[] c) throws DecodeFailedException {
        if (c.length == 0 || c[0] < 0 || c[0] > 7 || (c.length == 1 && c[0] != 0))
            throw new DecodeFailedException("bad BIT STRING unused-bits octet");
        setValue(java.util.Arrays.copyOfRange(c, 1, c.length), (c.length - 1) * 8 - c[0]);
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
