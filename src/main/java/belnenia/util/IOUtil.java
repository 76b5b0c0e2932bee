/*
 * Provides a static helper that closes a resource and swallows any IOException raised while
 * closing.
 */
package belnenia.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {

	private IOUtil() {
	}

	/** 닫다가 난 오류는 무시한다. */
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		}
		catch (IOException e) {
			// 무시
		}
	}
}
