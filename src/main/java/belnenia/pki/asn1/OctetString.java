/*
 * Models an ASN.1 OCTET STRING whose content is held in one of three ways: a byte array, an
 * InputStream read on demand, or a list of child OctetString components inherited from
 * Constructed. Content bytes flow out through writeContent. That method walks the components
 * recursively and either copies raw bytes (toByteArray, writeTo) or cuts them into fixed-size
 * primitive segments (encodeAsIndefinite). encode and decode serve the inherited encoding path.
 * The isCon and isInd flags, together with blockSize, decide which branch runs, and setValue,
 * setIndefinite and addComponent keep them in line with the content. Writing a stream-backed
 * instance consumes its stream.
 */
package belnenia.pki.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.In2OutStream;
import belnenia.pki.util.JetsErrorException;
import belnenia.pki.util.JetsUtil;

/**
 * ASN.1 OctetString 형을 구현한다.
 */
public class OctetString extends Constructed
{
    /**
     * Source of content when the value is streamed; it is read, and so used up, whenever the
     * content is written.
     */
    private InputStream stream;
    /**
     * Segment size for blocked output; -1 means no blocking, and encodeAsIndefinite overwrites it
     * with its own block size.
     */
    private int blockSize = -1;
    /**
     * Content held in memory; when set it takes precedence over stream in getValue and encode.
     */
    private byte[] octets;

    public OctetString()
    {
        TYPE = ASN1Type.OctetString;
    }

    /**
     * Keeps the given array itself rather than a copy, so later changes to the array show up in
     * the encoding.
     */
    public OctetString(byte[] bs)
    {
        this();
        octets = bs;
        isCon = false;
    }

    public OctetString(InputStream is)
    {
        this();
        stream = is;
        isCon = false;
    }

    /**
     * Constructed and indefinite from the start, so encode emits the stream as primitive segments
     * of at most blocksize bytes each.
     */
    public OctetString(InputStream is, int blocksize)
    {
        this();
        stream = is;
        blockSize = blocksize;
        isInd = true;
        isCon = true;
    }

    /**
     * Returns the byte array if present, otherwise the stream, which is null for an instance built
     * only from components.
     */
    public Object getValue()
    {
        if (octets != null)
            return octets;

        return stream;
    }

    /**
     * Gathers only the content bytes, with no tags or lengths, and flattens nested components in
     * order; for example, children holding "AB" and "CD" yield "ABCD".
     */
    public byte[] toByteArray()
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeContent(baos, this, null, 0);
        return baos.toByteArray();
    }

    public void writeTo(OutputStream os)
        throws IOException
    {
        writeContent(os, this, null, 0);
    }

    /**
     * Writes a BER constructed OCTET STRING of indefinite length: the 0x24 tag, the 0x80 length
     * marker, primitive 0x04 segments, then the two zero end-of-contents bytes.
     */
    public void encodeAsIndefinite(OutputStream os, int blocksize)
        throws IOException
    {
        // A non-positive size falls back to 1024, and the chosen size stays in blockSize after the
        // call.
        if (blocksize > 0)
            blockSize = blocksize;
        else
            blockSize = 1024;

        os.write(0x24);
        os.write(0x80);
        // One buffer is shared across all nested components, so a segment can span component
        // boundaries: with size 4, children "AB" and "CDE" give a segment "ABCD" and leave "E"
        // buffered.
        ByteArrayOutputStream baos =
            writeContent(os, this, new ByteArrayOutputStream(blockSize),
                blockSize);
        // writeBlocks emits a segment only when a further byte arrives, so up to blockSize bytes
        // remain here; with 2048 bytes and size 1024, one segment is written inside the call and
        // the second 1024 bytes are flushed below.
        int last = baos.size();

        // Empty content produces no segment, only the header and the end-of-contents bytes.
        if (last > 0)
        {
            os.write(0x04);
            DERCoder.writeTagAndLength(null, last, os);
            os.write(baos.toByteArray());
        }

        os.write(0x00);
        os.write(0x00);
    }

    /**
     * Drops components and any previous content first; a value that is neither byte[] nor
     * InputStream, including null, leaves the instance empty with its flags unchanged.
     */
    public void setValue(Object obj)
    {
        octets = null;
        stream = null;
        data = null; count = 0;

        if (obj instanceof byte[])
        {
            octets = (byte[]) obj;
            isInd = false;
            isCon = false;
            blockSize = -1;
        }
        else if (obj instanceof InputStream)
        {
            stream = (InputStream) obj;

            // When a block size is set, the existing constructed and indefinite flags are kept, so
            // blocked stream encoding still applies.
            if (blockSize == -1)
            {
                isInd = false;
                isCon = false;
            }
        }
    }

    /**
     * The requested value can be overridden: a positive block size forces indefinite, and then
     * primitive content from an array or stream forces definite, which wins if both apply.
     */
    public void setIndefinite(boolean indefinite)
    {
        isInd = indefinite;

        if (blockSize > 0)
            isInd = true;

        if (!isConstructed() && (octets != null || stream != null))
            isInd = false;
    }

    /**
     * Components must themselves be OctetStrings, and an instance that already holds an array or
     * stream cannot also take components.
     */
    public synchronized void addComponent(ASN1 component, int index)
    {
        if (!(component instanceof OctetString))
            throw new JetsErrorException(
                "OctetString의 인스턴스만으로는 현재 객체에 추가할 수 없습니다.");

        if (octets != null || stream != null)
            throw new JetsErrorException(
                "단순히 OctetString 객체에 구성요소를 추가할 수는 없습니다.");

        super.addComponent(component, index);
    }

    /**
     * Writes content bytes only. Octets win over everything, a constructed value without a stream
     * defers to the inherited component encoding, and a primitive value with neither octets nor
     * stream writes nothing.
     */
    protected void encode(OutputStream os)
        throws IOException
    {
        if (octets != null)
        {
            os.write(octets);
            return;
        }

        if (isCon && stream == null)
        {
            super.encode(os);
            return;
        }

        if (isCon)
        {
            // Segment sizes follow what each read returns, so a segment can be shorter than
            // blockSize; zero-length reads are skipped rather than emitted as empty segments.
            if (isStream && blockSize > 0)
            {
                byte[] buffer = new byte[blockSize];
                int n;

                while ((n = stream.read(buffer)) >= 0)
                {
                    if (n <= 0)
                        continue;

                    os.write(0x04);
                    DERCoder.writeTagAndLength(null, n, os);
                    os.write(buffer, 0, n);
                }
            }
            else
            {
                // Without blocking, the whole stream is buffered in memory so its length is known
                // before the single 0x04 segment is written.
                ByteArrayOutputStream baos =
                    new ByteArrayOutputStream();
                In2OutStream cp =
                    new In2OutStream(stream, baos);
                cp.copy();
                byte[] content = baos.toByteArray();
                os.write(0x04);
                DERCoder.writeTagAndLength(null, content.length, os);
                os.write(content);
            }
        }
        else
        {
            // With isStream set the stream is copied straight through; otherwise it is first read
            // fully into memory and then written.
            if (isStream)
            {
                In2OutStream cp = new In2OutStream(stream, os);
                cp.copy();
            }
            else
            {
                if (stream != null)
                {
                    ByteArrayOutputStream baos =
                        new ByteArrayOutputStream();

                    In2OutStream cp =
                        new In2OutStream(stream, baos);
                    cp.copy();
                    byte[] content = baos.toByteArray();
                    os.write(content);
                }
            }
        }
    }

    /**
     * Constructed input goes to the inherited component decoding; primitive input needs a definite
     * length, and a negative length marks the indefinite form.
     */
    protected void decode(InputStream is, int length)
        throws IOException, ASN1Exception
    {
        if (isCon)
        {
            super.decode(is, length);
        }
        else
        {
            if (length >= 0)
            {
                octets = readContent(is, length);
                isCon = false;
            }
            else
            {
                throw new IOException(
                    "DER 복호화 오류: 무한(indefinite) 길이의 부호화는 " +
                    "기본형(primitive) 옥테트 문자열에 허용되지 않습니다.");
            }
        }
    }

    /**
     * 입력 스트림에서 지정된 길이만큼의 내용을 읽어 온다.
     */
    private static byte[] readContent(InputStream is, int length)
        throws IOException
    {
        // Reads in pieces of at most 1024 bytes: length 3000 with full reads takes 1024, 1024 and
        // 952. Length 0 makes an empty buffer, skips the loop and returns an empty array.
        int chunk = Math.min(length, 1024);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = length;

        while (remaining > 0)
        {
            int n = is.read(buf, 0, Math.min(buf.length, remaining));
            // A stream that ends before length bytes arrive raises an error instead of returning
            // short content.
            if (n < 0)
                throw new EOFException(
                    "DER 복호화 오류: 옥테트 문자열의 내용이 길이보다 짧습니다.");
            baos.write(buf, 0, n);
            remaining -= n;
        }

        return baos.toByteArray();
    }

    /**
     * 단순 OctetString 객체를 얻어냄.
     * @return 단순 OctetString 객체
     */
    public OctetString getSimpleOctetString()
        throws IOException
    {
        // The result is always primitive. Octets and stream are shared with the new object, not
        // copied, and component content is flattened through toByteArray, which consumes any
        // streams inside.
        if (octets != null)
            return new OctetString(octets);
        else if (stream != null)
            return new OctetString(stream);
        else
            return new OctetString(toByteArray());
    }

    /**
     * 블럭 크기를 알려 준다.
     */
    public int getBlockSize()
    {
        return blockSize;
    }

    /**
     * 현재 객체의 내용을 문자열로 표현
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());

        // Shows the component count, or, for a stream-backed constructed value, its block size and
        // stream; primitive content shows its length and at most the first five bytes.
        if (isCon)
        {
            if (count > 0)
                sb.append(count + " 개의 요소");
            else
                sb.append("블럭 크기: " + blockSize + " 스트림: " + stream);
        }
        else
        {
            if (octets != null)
            {
                sb.append(octets.length + " 바이트: " +
                    JetsUtil.toString(octets, 0, 5));
                if (octets.length > 5) sb.append("...");
            }
            else
                sb.append(stream);
        }

        return sb.toString();
    }

    /**
     * OctetString 객체의 구성 요소 안의 값을 모두 문자열로 표현하기 위한 함수
     * @param full OctetString 객체의 값을 모두 출력할 것인가?
     */
    public String toString(boolean full)
    {
        return describe(full, "");
    }

    /**
     * OctetString 객체가 같은 값을 갖고 있는가를 검사한다.
     * 구성 여부, 무한 길이 여부, 구성 요소 개수, 블럭 크기와 값을 비교하며
     * 구성 요소가 있으면 각 요소를 재귀적으로 비교한다.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof OctetString))
            return false;

        OctetString other = (OctetString) obj;

        if (isConstructed() != other.isConstructed())
            return false;

        if (isIndefinite() != other.isIndefinite())
            return false;

        boolean f;
        if (!isConstructed())
        {
            f = valuesEqual(getValue(), other.getValue(), this, other);
        }
        else
        {
            // A constructed value with no components is stream-backed, so block size and the
            // stream decide; otherwise the children are compared pairwise and the loop stops at
            // the first mismatch.
            int c = countComponents();

            if (c != other.countComponents())
                return false;

            if (c == 0)
            {
                if (blockSize != other.getBlockSize())
                    return false;

                f = valuesEqual(getValue(), other.getValue(), this, other);
            }
            else
            {
                f = true;

                OctetString element;
                for (int k = 0; k < c; k++)
                {
                    // The cast holds because addComponent accepts only OctetString children.
                    element = (OctetString) data[k];
                    f &= element.equals(other.data[k]);
                    if (!f)
                        return false;
                }
            }
        }

        return f;
    }

    /**
     * @param os 쓰기 결과를 지정할 출력 스트림.
     * 이 스트림에 ostr의 블럭 내용이 포함된다.
     * @param ostr 인스턴스 안의 요소를 쓸 OctetString 객체
     * @param baos 블럭 크기가 0보다 커서 하나의 블럭을 만들 필요가 있는
     * 경우에 사용할 출력 스트림의 내부 버퍼
     * @param size 블럭 크기. 0 이하인 경우 스트림을 복사한다.
     */
    private ByteArrayOutputStream writeContent(OutputStream os, OctetString ostr,
        ByteArrayOutputStream baos, int size)
        throws IOException
    {
        // Recurses through the components in order and passes the same baos down; it returns that
        // buffer, which is null when size is not positive.
        if (!ostr.isConstructed())
        {
            byte[] content = ostr.octets;

            if (content != null)
            {
                if (size > 0)
                    baos =
                        writeBlocks(new ByteArrayInputStream(content), os, baos, size);
                else
                    os.write(content);
            }
            else if (ostr.stream != null)
            {
                InputStream in = ostr.stream;

                // A stream that reports zero available bytes is treated as already read, so a
                // stream drained by an earlier write makes this throw rather than write nothing.
                if (in.available() == 0)
                    throw new IOException(
                        "입력 스트림을 이미 읽었으므로 데이터를 쓸 수 없습니다.");

                if (size > 0)
                    baos = writeBlocks(in, os, baos, size);
                else
                    copyStream(in, os);
            }
        }
        else
        {
            // For constructed values, a stream takes priority over any components.
            InputStream in = ostr.stream;

            if (in != null)
            {
                if (in.available() == 0)
                    throw new IOException(
                        "입력 스트림을 이미 읽었으므로 데이터를 쓸 수 없습니다.");

                if (size > 0)
                    baos = writeBlocks(in, os, baos, size);
                else
                    copyStream(in, os);
            }
            else
            {
                Enumeration en = ostr.getComponents();
                while (en.hasMoreElements())
                    writeContent(os, (OctetString) en.nextElement(), baos, size);
            }
        }

        return baos;
    }

    /**
     * 입력 스트림의 데이터를 출력 스트림에 쓴다.
     */
    private void copyStream(InputStream ins, OutputStream outs)
        throws IOException
    {
        final int B = 1024;
        byte[] buffer = new byte[B];
        int i = -1;

        // The loop ends at end of stream and also on any read that returns zero bytes.
        while ((i = ins.read(buffer)) > 0)
        {
            outs.write(buffer, 0, i);
        }
    }

    /**
     * 입력 스트림을 블럭 크기만큼 모아 OctetString 블럭으로 쓰고,
     * 남은 데이터는 버퍼에 둔 채 반환한다.
     */
    private ByteArrayOutputStream writeBlocks(InputStream ins, OutputStream outs,
        ByteArrayOutputStream baos, int size)
        throws IOException
    {
        // Reads one byte at a time and emits a segment of exactly size bytes only when the buffer
        // is full and another byte is waiting; the trailing bytes, up to size of them, are
        // returned in baos for the caller to flush.
        int b = -1;
        while ((b = ins.read()) != -1)
        {
            int buffered = baos.size();

            if (buffered < size)
                baos.write(b);
            else
            {
                outs.write(0x04);
                DERCoder.writeTagAndLength(null, buffered, outs);
                outs.write(baos.toByteArray());
                baos.reset();
                baos.write(b);
            }
        }

        return baos;
    }

    /**
     * Each level of nested components gets one extra space of indent, and children are always
     * printed in full, whatever all says.
     */
    private String describe(boolean all, String indent)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(indent + super.toString());

        if (isCon)
        {
            if (count > 0)
            {
                indent = indent + " ";
                sb.append(count + " 개의 요소\n");
                for (int i = 0; i < count; i++ )
                {
                    OctetString ostr = (OctetString) data[i];
                    sb.append(ostr.describe(true, indent));
                }
            }
            else
                sb.append("블럭 크기: " + blockSize +
                    " 출처: " + stream + "\n");
        }
        else
        {
            if (octets != null)
            {
                if (all)
                    sb.append(octets.length + " 바이트: " +
                        JetsUtil.toString(octets, 0, octets.length) + "\n");
                else
                {
                    sb.append(octets.length + " 바이트: " +
                        JetsUtil.toString(octets, 0, 5));
                    if (octets.length > 5)
                        sb.append("...\n");
                    else
                        sb.append("\n");
                }
            }
            else
            {
                sb.append(stream + "\n");
            }
        }

        return sb.toString();
    }

    /**
     * 두 객체가 가진 값이 동일한 지를 검사한다.
     * @param obj1 OctetString 객체의 값 1
     * @param obj2 OctetString 객체의 값 2
     * @param first 비교 대상 OctetString 객체 1
     * @param second 비교 대상 OctetString 객체 2
     * @return 동일한가?
     */
    private boolean valuesEqual(Object obj1, Object obj2,
        OctetString first, OctetString second)
    {
        if (obj1 == null && obj2 == null)
            return true;

        if (obj1 == null && obj2 != null)
            return false;

        if (obj1 != null && obj2 == null)
            return false;

        // Streams match only if equals says so, which for InputStream is object identity unless a
        // subclass overrides it; anything else is compared as byte arrays with BlockUtil.equals.
        if (obj1 instanceof InputStream)
        {
            if (!(obj2 instanceof InputStream))
                return false;

            InputStream ins1 = (InputStream) obj1;
            InputStream ins2 = (InputStream) obj2;

            if (ins1.equals(ins2))
                return true;
            else
                return false;
        }
        else if (!(obj2 instanceof byte[]))
            return false;

        byte[] b1 = (byte[]) obj1;
        byte[] b2 = (byte[]) obj2;

        if (BlockUtil.equals(b1, b2))
            return true;
        else
            return false;
    }
}
