/*
 * Reads a whole file into one byte array, so the entire file is held in memory at once.
 */
package belnenia.pki.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {

	private FileUtil() {
	}

	/** 파일 전체를 읽는다. */
	public static byte[] getBytesFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
