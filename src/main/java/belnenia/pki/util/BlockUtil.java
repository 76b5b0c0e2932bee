package belnenia.pki.util;

import java.util.Arrays;

/**
 * 블록(바이트/정수 배열) 연산 유틸리티.
 */
public final class BlockUtil {

	private BlockUtil() {
	}

	public static void copy(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	public static void copy(int[] src, int srcOff, int[] dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	/** 두 배열의 내용이 같은지 비교한다. 둘 다 null 이면 같다. */
	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static void fillZeros(byte[] b) {
		Arrays.fill(b, (byte) 0);
	}

	public static byte[] resize(byte[] b, int size) {
		return Arrays.copyOf(b, size);
	}

	/** out[outOff+i] = a[aOff+i] ^ b[bOff+i], i < len. */
	public static void xor(byte[] a, int aOff, byte[] b, int bOff, byte[] out, int outOff, int len) {
		for (int i = 0; i < len; i++) {
			out[outOff + i] = (byte) (a[aOff + i] ^ b[bOff + i]);
		}
	}
}
