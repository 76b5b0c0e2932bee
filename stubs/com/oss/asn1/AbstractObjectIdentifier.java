// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import java.io.ByteArrayOutputStream;

/** An OBJECT IDENTIFIER kept as its DER contents octets. */
public abstract class AbstractObjectIdentifier extends AbstractData {
    protected byte[] mValue = new byte[0];

    public byte[] byteArrayValue() {
        return mValue;
    }

    byte[] encodeContent() {
        return mValue;
    }

    void decodeContent(byte[] content) throws DecodeFailedException {
        if (content.length == 0 || content[content.length - 1] < 0)
            throw new DecodeFailedException("bad OBJECT IDENTIFIER");
        mValue = content;
    }

    /** The contents octets of a dotted OID such as "1.2.840.113549". */
    static byte[] fromDotted(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long first = Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]);
        for (int i = 1; i < arcs.length; i++) {
            long arc = i == 1 ? first : Long.parseLong(arcs[i]);
            int shift = 63 - Long.numberOfLeadingZeros(arc | 1);
            for (int s = shift / 7 * 7; s > 0; s -= 7)
                out.write((int) ((arc >> s) & 0x7f) | 0x80);
            out.write((int) (arc & 0x7f));
        }
        return out.toByteArray();
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        long arc = 0;
        for (byte b : mValue) {
            arc = (arc << 7) | (b & 0x7f);
            if (b >= 0) {
                if (s.length() == 0)
                    s.append(Math.min(arc / 40, 2)).append('.').append(arc - Math.min(arc / 40, 2) * 40);
                else
                    s.append('.').append(arc);
                arc = 0;
            }
        }
        return s.toString();
    }
}
