/*
 * Exercises ASNMessageRoot's file round trip through BitString, and its decoding of malformed
 * input. A BitString with bit 12 set is written to a temporary file, compared with the expected
 * DER bytes and read back as an equal value. Four broken encodings must each fail with
 * DecodeFailedException when decoded as an Extension.
 */
package belnenia.pkix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

import com.oss.asn1.DecodeFailedException;

import belnenia.pki.oss.BitString;
import belnenia.test.TestData;

public class ASNMessageRootTest {

	/**
	 * A subclass that gives the test a constructor naming the generated class to decode into.
	 */
	static class Root extends ASNMessageRoot {
		Root(String className) {
			super(className);
		}
	}

	@Test
	public void encodeFileThenDecodeFile() throws Exception {
		File file = File.createTempFile("bits", ".der");
		file.deleteOnExit();
		BitString bits = new BitString();
		bits.setBit(12);
		bits.encodeFile(file.getPath());
		// A BIT STRING of length 3: a zero unused-bits byte, then two content bytes. Bit 0 is the
		// most significant bit of the first byte, so bit 12 lands in the second byte as 0x08.
		assertArrayEquals(new byte[] { 3, 3, 0, 0, 8 }, Files.readAllBytes(file.toPath()));

		BitString read = new BitString();
		read.decodeFile(file.getPath());
		assertTrue(read.getBit(12));
		assertEquals(bits, read);
	}

	@Test
	public void malformedEncodingsRaiseDecodeFailed() throws Exception {
		byte[] cert = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
		byte[][] bad = { Arrays.copyOf(cert, cert.length - 1), // truncated
				{ 2, 1, 0 }, // INTEGER where a SEQUENCE belongs
				{ 0x30, 0x05, 6, 3, 0x55, 0x1D, 0x0F }, // Extension without its extnValue
				{} };
		for (byte[] b : bad) {
			try {
				new Root("com.telrenex.asn1comp.pkix1explicit88.Extension").decode(new ByteArrayInputStream(b));
				fail(Arrays.toString(b));
			} catch (DecodeFailedException expected) {
			}
		}
	}
}
