/*
 * Static helpers for byte arrays and streams: exact-length and whole-stream reads, array resizing,
 * uppercase hex and Base64 conversion, and PEM text for keys and certificates. Each method stands
 * alone, and only the hex digit table is shared.
 */
package belnenia.pki.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Base64;

/**
 * 바이트 배열, 스트림, Base64/16진수 변환 유틸리티.
 */
public final class JetsUtil {

	/**
	 * Maps a 4-bit value from 0 to 15 to its uppercase hex digit.
	 */
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private JetsUtil() {
	}

	/** 스트림에서 배열 길이만큼 읽어 채운다. 모자라면 EOFException. */
	public static void fillArray(byte[] b, InputStream is) throws IOException {
		int off = 0;
		while (off < b.length) {
			// read may return fewer bytes than asked, so the loop runs until off reaches the
			// length; -1 before that means the stream ended early.
			int n = is.read(b, off, b.length - off);
			if (n < 0) {
				throw new EOFException("스트림이 " + b.length + " 바이트보다 짧습니다: " + off);
			}
			off += n;
		}
	}

	/** 스트림을 끝까지 읽는다. */
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) >= 0) {
			baos.write(buf, 0, n);
		}
		return baos.toByteArray();
	}

	public static byte[] resizeArray(byte[] array, int size) {
		return Arrays.copyOf(array, size);
	}

	/** 배열의 실제 원소 타입을 유지한 채 크기를 바꾼다. */
	public static Object[] resizeArray(Object[] array, int size) {
		return Arrays.copyOf(array, size);
	}

	public static String toBase64String(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	/** 16진수 문자열로 바꾼다. */
	public static String toString(byte[] b) {
		return b == null ? null : toString(b, 0, b.length);
	}

	/** 배열의 일부를 16진수 문자열로 바꾼다. 길이는 배열 끝에서 잘린다. */
	public static String toString(byte[] b, int off, int len) {
		// end is clipped to the array length, so toString(b, 0, 5) on a 3-byte array gives 6 hex
		// characters, and an off past the end gives an empty string.
		int end = Math.min(b.length, off + len);
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < end; i++) {
			// Shift and mask split the byte into high and low nibbles and drop sign bits, e.g.
			// byte 0xA5 (-91) gives 'A' then '5'.
			sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
		}
		return sb.toString();
	}

	/** toString(byte[]) 의 역: 16진수 문자열을 바이트 배열로 바꾼다. */
	public static byte[] toByteArray(String hex) {
		// Each byte takes two characters, and an odd trailing character is ignored, e.g. "ABC"
		// gives the single byte 0xAB.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String toPem(Key key) {
		// Uses the PRIVATE KEY label for whatever key is passed.
		return pem("PRIVATE KEY", key.getEncoded());
	}

	public static String toPem(Certificate cert) throws IOException {
		try {
			return pem("CERTIFICATE", cert.getEncoded());
		}
		catch (CertificateEncodingException e) {
			throw new IOException(e.toString());
		}
	}

	private static String pem(String label, byte[] der) {
		// The MIME encoder breaks the Base64 body into 76-character lines joined by CRLF, matching
		// the CRLF around the header and footer lines.
		return "-----BEGIN " + label + "-----\r\n"
			+ Base64.getMimeEncoder().encodeToString(der)
			+ "\r\n-----END " + label + "-----\r\n";
	}
}
