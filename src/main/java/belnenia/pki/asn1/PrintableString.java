/*
 * Holds an ASN.1 PrintableString as a Java String, encoding it as the string's bytes and decoding
 * the given number of content bytes back into a String. A null text is written as a single zero
 * byte, which decode maps back to null.
 */
package belnenia.pki.asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

/**
 * ASN.1 PrintableString 형을 구현한다.
 */
public class PrintableString extends ASN1
{
    private String text;

    protected PrintableString()
    {
        TYPE = ASN1Type.PrintableString;
    }

    /**
     * PrintableString 객체 생성
     */
    public PrintableString(String value)
    {
        this();
        text = value;
    }

    public Object getValue()
    {
        return text;
    }

    /**
     * 텍스트 설정
     * @param obj String 타입
     */
    public void setValue(Object obj)
    {
        text = (String) obj;
    }

    protected void encode(OutputStream os)
        throws IOException
    {
        if (text == null)
            os.write(0);
        else
            os.write(text.getBytes());
    }

    protected void decode(InputStream is, int length)
        throws IOException
    {
        byte[] bytes = readContent(is, length);

        // Only content of exactly one byte equal to 0 means null, matching encode; a 0 byte inside
        // longer content stays in the text.
        if (length == 1 && bytes[0] == 0)
            text = null;
        else
            text = new String(bytes);
    }

    public String toString()
    {
        return super.toString() + "\"" + text + "\"";
    }

    /**
     * 입력 스트림에서 지정된 길이만큼의 내용을 읽어 온다.
     */
    private static byte[] readContent(InputStream is, int length)
        throws IOException
    {
        // A negative length, meaning indefinite length, is rejected, while a length of 0 gives an
        // empty string.
        if (length < 0)
            throw new IOException(
                "DER 복호화 오류: PrintableString의 길이가 올바르지 않습니다.");

        int chunk = Math.min(length, 1024);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = length;

        while (remaining > 0)
        {
            int n = is.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0)
                throw new EOFException(
                    "DER 복호화 오류: PrintableString의 내용이 길이보다 짧습니다.");
            baos.write(buf, 0, n);
            remaining -= n;
        }

        return baos.toByteArray();
    }
}
