// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.oss.metadata.ChoiceInfo;
import com.oss.metadata.ContainerInfo;
import com.oss.metadata.FieldInfo;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;

/**
 * Writes values in DER and reads them in BER, led by the tags and components in each type's
 * metadata.
 * <ul>
 * <li>Strict decoding refuses octets after the value and unknown trailing components of a
 * SEQUENCE; relaxed decoding skips them.</li>
 * <li>Debugging prints each value coded, with its encoding, to System.err.</li>
 * <li>Constraints check the alphabet of IA5String and PrintableString values.</li>
 * <li>Automatic encoding writes an open type built from a value; without it such an open type
 * cannot be written. The open types here carry no type to decode into, so automatic decoding
 * changes nothing.</li>
 * </ul>
 */
public class Coder {
    private boolean relaxed;
    private boolean encoderDebug;
    private boolean decoderDebug;
    private boolean encoderConstraints = true;
    private boolean decoderConstraints = true;
    private boolean automaticEncoding = true;

    public void enableRelaxedDecoding() { relaxed = true; }
    public void enableStrictDecoding() { relaxed = false; }
    public void enableEncoderDebugging() { encoderDebug = true; }
    public void disableEncoderDebugging() { encoderDebug = false; }
    public void enableDecoderDebugging() { decoderDebug = true; }
    public void disableDecoderDebugging() { decoderDebug = false; }
    public void enableEncoderConstraints() { encoderConstraints = true; }
    public void disableEncoderConstraints() { encoderConstraints = false; }
    public void enableDecoderConstraints() { decoderConstraints = true; }
    public void disableDecoderConstraints() { decoderConstraints = false; }
    public void enableAutomaticEncoding() { automaticEncoding = true; }
    public void disableAutomaticEncoding() { automaticEncoding = false; }
    public void enableAutomaticDecoding() { }
    public void disableAutomaticDecoding() { }

    public void encode(AbstractData data, OutputStream out) throws EncodeFailedException, EncodeNotSupportedException {
        if (data == null)
            throw new EncodeFailedException("no value to encode");
        byte[] der = encodeValue(data.getTypeInfo().getTags(), 0, data);
        if (encoderDebug)
            System.err.println("encoded " + data.getClass().getName() + " " + data + ": " + AbstractData.hex(der));
        try {
            out.write(der);
        } catch (IOException e) {
            throw new EncodeFailedException(e.toString());
        }
    }

    public AbstractData decode(InputStream in, AbstractData data) throws DecodeFailedException, DecodeNotSupportedException {
        byte[] b;
        try {
            b = in.readAllBytes();
        } catch (IOException e) {
            throw new DecodeFailedException(e.toString());
        }
        if (b.length == 0)
            throw new DecodeFailedException("no data");
        Tlv t = read(b, 0, b.length);
        if (t.next != b.length && !relaxed)
            throw new DecodeFailedException((b.length - t.next) + " octets after the value");
        decodeValue(b, t, data.getTypeInfo().getTags(), 0, data);
        if (decoderDebug)
            System.err.println("decoded " + data.getClass().getName() + " " + data + ": " + AbstractData.hex(Arrays.copyOf(b, t.next)));
        return data;
    }

    /** DER of a value with default settings, or null when it cannot be written. */
    static byte[] der(AbstractData data) {
        try {
            return new Coder().encodeValue(data.getTypeInfo().getTags(), 0, data);
        } catch (EncodeFailedException e) {
            return null;
        }
    }

    /* ---------------- encoding ---------------- */

    private static short[] tagsOf(FieldInfo f, AbstractData value) {
        short[] own = f.getTypeRef().getTags();
        return own != null ? own : value.getTypeInfo().getTags();
    }

    private byte[] encodeValue(short[] tags, int ti, AbstractData v) throws EncodeFailedException {
        if (ti == tags.length && v instanceof Choice) {
            Choice c = (Choice) v;
            FieldInfo f = ((ChoiceInfo) c.getTypeInfo()).getField(c.mChosenFlag);
            if (f == null || c.mChosenValue == null)
                throw new EncodeFailedException(v.getClass().getName() + ": no alternative chosen");
            return encodeValue(tagsOf(f, c.mChosenValue), 0, c.mChosenValue);
        }
        if (ti == tags.length && v instanceof OpenType) {
            OpenType o = (OpenType) v;
            if (o.getDecodedValue() != null && !automaticEncoding)
                throw new EncodeFailedException("open type holds an unencoded value and automatic encoding is off");
            byte[] e = o.getEncodedValue();
            if (e == null)
                throw new EncodeFailedException("empty open type");
            return e;
        }
        if (ti == tags.length)
            throw new EncodeFailedException(v.getClass().getName() + " has no tag");
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        boolean constructed = true;
        if (ti < tags.length - 1 || v instanceof Choice || v instanceof OpenType) {
            content.writeBytes(encodeValue(tags, ti + 1, v));
        } else if (v instanceof AbstractCollection) {
            AbstractCollection s = (AbstractCollection) v;
            for (FieldInfo fi : ((SequenceInfo) s.getTypeInfo()).getFields()) {
                SequenceFieldInfo f = (SequenceFieldInfo) fi;
                AbstractData c = s.mComponents[f.getIndex()];
                if (c == null && !f.isOptional())
                    throw new EncodeFailedException(v.getClass().getName() + ": " + f.getName() + " is missing");
                if (c != null && !c.equals(f.getDefaultValue()))
                    content.writeBytes(encodeValue(tagsOf(f, c), 0, c));
            }
        } else if (v instanceof AbstractContainer) {
            AbstractContainer list = (AbstractContainer) v;
            ContainerInfo info = (ContainerInfo) v.getTypeInfo();
            List<byte[]> elements = new ArrayList<byte[]>();
            for (int i = 0; i < list.getSize(); i++) {
                AbstractData e = list.getElement(i);
                short[] own = info.getElement().getTags();
                elements.add(encodeValue(own != null ? own : e.getTypeInfo().getTags(), 0, e));
            }
            if (v instanceof SetOf)
                elements.sort(Arrays::compareUnsigned);
            for (byte[] e : elements)
                content.writeBytes(e);
        } else {
            if (encoderConstraints)
                checkAlphabet(v);
            content.writeBytes(v.encodeContent());
            constructed = false;
        }
        return tlv(tags[ti], constructed, content.toByteArray());
    }

    private static byte[] tlv(short tag, boolean constructed, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cls = (tag >> 14) & 3, number = tag & 0x3fff;
        int first = (cls << 6) | (constructed ? 0x20 : 0);
        if (number < 31) {
            out.write(first | number);
        } else {
            out.write(first | 0x1f);
            for (int s = (31 - Integer.numberOfLeadingZeros(number)) / 7 * 7; s > 0; s -= 7)
                out.write(((number >> s) & 0x7f) | 0x80);
            out.write(number & 0x7f);
        }
        int len = content.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = (39 - Integer.numberOfLeadingZeros(len)) / 8;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--)
                out.write(len >> (8 * i));
        }
        out.writeBytes(content);
        return out.toByteArray();
    }

    private static void checkAlphabet(AbstractData v) throws EncodeFailedException {
        if (v instanceof AbstractString && !permitted((AbstractString) v))
            throw new EncodeFailedException(v.getClass().getSimpleName() + " " + v + " breaks its alphabet constraint");
    }

    private static boolean permitted(AbstractString s) {
        for (char c : s.mValue.toCharArray())
            if (!s.isPermitted(c))
                return false;
        return true;
    }

    /* ---------------- decoding ---------------- */

    /** One element: tag as (class << 14) | number, where its header and contents lie. */
    private static final class Tlv {
        int tag;
        boolean constructed;
        int header, start, end, next;
    }

    private static Tlv read(byte[] b, int pos, int limit) throws DecodeFailedException {
        try {
            Tlv t = new Tlv();
            t.header = pos;
            int first = b[pos++] & 0xff;
            int number = first & 0x1f;
            if (number == 0x1f) {
                number = 0;
                int c;
                do {
                    c = b[pos++] & 0xff;
                    number = (number << 7) | (c & 0x7f);
                    if (number > 0x3fff)
                        throw new DecodeFailedException("tag number too large");
                } while ((c & 0x80) != 0);
            }
            t.tag = ((first >> 6) << 14) | number;
            t.constructed = (first & 0x20) != 0;
            int len = b[pos++] & 0xff;
            if (len == 0x80) {
                if (!t.constructed)
                    throw new DecodeFailedException("indefinite length on a primitive value");
                t.start = pos;
                while (b[pos] != 0 || b[pos + 1] != 0)
                    pos = read(b, pos, limit).next;
                t.end = pos;
                t.next = pos + 2;
            } else {
                if (len > 0x80) {
                    int n = len & 0x7f;
                    if (n > 3)
                        throw new DecodeFailedException("length too large");
                    len = 0;
                    for (int i = 0; i < n; i++)
                        len = (len << 8) | (b[pos++] & 0xff);
                }
                t.start = pos;
                t.end = t.next = pos + len;
            }
            if (t.next > limit)
                throw new DecodeFailedException("value runs past the end of its container");
            return t;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new DecodeFailedException("truncated encoding");
        }
    }

    private static List<Tlv> children(byte[] b, Tlv t) throws DecodeFailedException {
        List<Tlv> list = new ArrayList<Tlv>();
        for (int pos = t.start; pos < t.end; pos = list.get(list.size() - 1).next)
            list.add(read(b, pos, t.end));
        return list;
    }

    /** Whether an element with this tag can start a value of these tags. */
    private static boolean starts(short[] tags, AbstractData proto, int tag) {
        if (tags.length > 0)
            return (tags[0] & 0xffff) == tag;
        if (proto instanceof OpenType)
            return true;
        if (proto instanceof Choice)
            for (FieldInfo f : ((ChoiceInfo) proto.getTypeInfo()).getFields()) {
                AbstractData alt = ((Choice) proto).createInstance(f.getIndex());
                if (starts(tagsOf(f, alt), alt, tag))
                    return true;
            }
        return false;
    }

    private void decodeValue(byte[] b, Tlv t, short[] tags, int ti, AbstractData v) throws DecodeFailedException {
        if (ti == tags.length && v instanceof Choice) {
            Choice c = (Choice) v;
            for (FieldInfo f : ((ChoiceInfo) v.getTypeInfo()).getFields()) {
                AbstractData alt = c.createInstance(f.getIndex());
                short[] altTags = tagsOf(f, alt);
                if (starts(altTags, alt, t.tag)) {
                    decodeValue(b, t, altTags, 0, alt);
                    c.mChosenFlag = f.getIndex();
                    c.mChosenValue = alt;
                    return;
                }
            }
            throw new DecodeFailedException(v.getClass().getName() + ": no alternative has tag " + tagName(t.tag));
        }
        if (ti == tags.length && v instanceof OpenType) {
            ((OpenType) v).setEncodedValue(Arrays.copyOfRange(b, t.header, t.next));
            return;
        }
        if (ti == tags.length || (tags[ti] & 0xffff) != t.tag)
            throw new DecodeFailedException(v.getClass().getName() + ": unexpected tag " + tagName(t.tag));
        if (ti < tags.length - 1 || v instanceof Choice || v instanceof OpenType) {
            List<Tlv> inner = t.constructed ? children(b, t) : null;
            if (inner == null || inner.size() != 1)
                throw new DecodeFailedException(v.getClass().getName() + ": explicit tag must hold one value");
            decodeValue(b, inner.get(0), tags, ti + 1, v);
        } else if (v instanceof AbstractCollection) {
            decodeSequence(b, t, (AbstractCollection) v);
        } else if (v instanceof AbstractContainer) {
            AbstractContainer list = (AbstractContainer) v;
            short[] own = ((ContainerInfo) v.getTypeInfo()).getElement().getTags();
            for (Tlv e : constructed(b, t, v)) {
                AbstractData element = list.createInstance();
                decodeValue(b, e, own != null ? own : element.getTypeInfo().getTags(), 0, element);
                list.addElement(element);
            }
        } else if (!t.constructed) {
            v.decodeContent(Arrays.copyOfRange(b, t.start, t.end));
            if (decoderConstraints && v instanceof AbstractString && !permitted((AbstractString) v))
                throw new DecodeFailedException(v.getClass().getSimpleName() + " " + v + " breaks its alphabet constraint");
        } else if (v instanceof OctetString || v instanceof AbstractString) {
            // BER: a constructed string is the concatenation of its segments.
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (Tlv s : children(b, t)) {
                if (s.constructed)
                    throw new DecodeFailedException("bad segment of a constructed string");
                joined.writeBytes(Arrays.copyOfRange(b, s.start, s.end));
            }
            v.decodeContent(joined.toByteArray());
        } else {
            throw new DecodeFailedException(v.getClass().getName() + " must be primitive");
        }
    }

    private static List<Tlv> constructed(byte[] b, Tlv t, AbstractData v) throws DecodeFailedException {
        if (!t.constructed)
            throw new DecodeFailedException(v.getClass().getName() + " must be constructed");
        return children(b, t);
    }

    private void decodeSequence(byte[] b, Tlv t, AbstractCollection s) throws DecodeFailedException {
        List<Tlv> in = constructed(b, t, s);
        int k = 0;
        for (FieldInfo fi : ((SequenceInfo) s.getTypeInfo()).getFields()) {
            SequenceFieldInfo f = (SequenceFieldInfo) fi;
            AbstractData c = s.createInstance(f.getIndex());
            short[] tags = tagsOf(f, c);
            if (k < in.size() && starts(tags, c, in.get(k).tag)) {
                decodeValue(b, in.get(k++), tags, 0, c);
                s.mComponents[f.getIndex()] = c;
            } else if (f.isOptional()) {
                s.mComponents[f.getIndex()] = null;
            } else {
                throw new DecodeFailedException(s.getClass().getName() + ": " + f.getName() + " is missing");
            }
        }
        if (k < in.size() && !relaxed)
            throw new DecodeFailedException(s.getClass().getName() + ": unexpected component " + tagName(in.get(k).tag));
    }

    private static String tagName(int tag) {
        return "[" + new String[] {"UNIVERSAL ", "APPLICATION ", "", "PRIVATE "}[tag >> 14] + (tag & 0x3fff) + "]";
    }
}
