/*
 * Tests ASNMessageRoot through a subclass that exposes its class-name constructor. It covers file
 * encode and decode, and the four system-property switches: relaxed decoding, debug tracing,
 * constraint checking and automatic open-type encoding. Properties are set before a Root is
 * constructed, and the cases show that values are matched regardless of case. Every switch is
 * cleared after each test so that later tests start from the strict defaults.
 */
package belnenia.pkix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;

import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.IA5String;
import com.oss.asn1.Null;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

import belnenia.pki.oss.BitString;
import belnenia.test.TestData;

public class ASNMessageRootTest {

	static class Root extends ASNMessageRoot {
		Root(String className) {
			// className names the ASN.1 class to decode into and encode from.
			super(className);
		}
	}

	@After
	public void clearSwitches() {
		// System properties are process-wide, so leaving one set would change every later Root.
		for (String p : new String[] { ASNMessageRoot.PROP_OSS_RELAXED_MODE, ASNMessageRoot.PROP_OSS_DEBUG_MODE,
				ASNMessageRoot.PROP_OSS_AUTO_ENDECODING, ASNMessageRoot.PROP_OSS_CONSTRAINT_MOD })
			System.clearProperty(p);
	}

	@Test
	public void encodeFileThenDecodeFile() throws Exception {
		File file = File.createTempFile("bits", ".der");
		file.deleteOnExit();
		BitString bits = new BitString();
		bits.setBit(12);
		bits.encodeFile(file.getPath());
		// Setting bit 12 gives a two-octet BIT STRING with no unused bits; bit 12 falls in the
		// second octet as 0x08 (bit 8 is that octet's 0x80).
		assertArrayEquals(new byte[] { 3, 3, 0, 0, 8 }, Files.readAllBytes(file.toPath()));

		BitString read = new BitString();
		read.decodeFile(file.getPath());
		assertTrue(read.getBit(12));
		assertEquals(bits, read);
	}

	@Test
	public void relaxedModeAndDebugFollowTheirProperties() throws Exception {
		// An OCTET STRING holding one byte, followed by one extra octet.
		byte[] trailing = { 4, 1, 7, (byte) 0xFF };
		try {
			new Root("com.oss.asn1.OctetString").decode(new ByteArrayInputStream(trailing));
			fail("strict decoding must refuse trailing octets");
		} catch (DecodeFailedException expected) {
		}
		// Set before the next Root is built; the Root made above is left unaffected.
		System.setProperty(ASNMessageRoot.PROP_OSS_RELAXED_MODE, "On");
		System.setProperty(ASNMessageRoot.PROP_OSS_DEBUG_MODE, "on");
		Root root = new Root("com.oss.asn1.OctetString");
		PrintStream err = System.err;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		System.setErr(new PrintStream(trace));
		try {
			root.decode(new ByteArrayInputStream(trailing));
			root.encode();
		} finally {
			System.setErr(err);
		}
		// The debug trace shows the encoding 04 01 07 without the trailing octet that relaxed mode
		// skipped.
		assertTrue(trace.toString(), trace.toString().contains("040107"));
	}

	@Test
	public void constraintsAndAutomaticEncodingAreOnUnlessSetOff() throws Exception {
		Root text = new Root("com.oss.asn1.IA5String");
		// Each Root is reset before set, the order every test in this class follows.
		text.reset();
		text.set(new IA5String("\u00e9"));
		Root aid = new Root("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
		aid.reset();
		aid.set(new AlgorithmIdentifier(new ObjectIdentifier("1.2.840.113549.1.1.1"), new OpenType(new Null())));
		// The DER encoding of rsaEncryption with NULL parameters.
		assertArrayEquals(new byte[] { 0x30, 0x0D, 6, 9, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1,
				1, 5, 0 }, aid.encode());
		try {
			// é is outside ASCII, so IA5String's constraint fails while constraint checking is on.
			text.encode();
			fail("a non-ASCII IA5String must break its constraint");
		} catch (EncodeFailedException expected) {
		}

		System.setProperty(ASNMessageRoot.PROP_OSS_CONSTRAINT_MOD, "OFF");
		System.setProperty(ASNMessageRoot.PROP_OSS_AUTO_ENDECODING, "off");
		Root loose = new Root("com.oss.asn1.IA5String");
		loose.reset();
		loose.set(text.toAbstractData());
		// With constraints off, the byte 0xE9 is encoded as is under the IA5String tag 22.
		assertArrayEquals(new byte[] { 22, 1, (byte) 0xE9 }, loose.encode());
		// methodName holds the class name passed to the constructor.
		Root manual = new Root(aid.methodName);
		manual.reset();
		manual.set(aid.toAbstractData());
		try {
			// With automatic encoding off, an open type that holds only a value and no encoding
			// cannot be encoded.
			manual.encode();
			fail("an open type built from a value needs automatic encoding");
		} catch (EncodeFailedException expected) {
		}
	}

	@Test
	public void malformedEncodingsRaiseDecodeFailed() throws Exception {
		byte[] cert = Base64.getDecoder().decode(TestData.BELNENIA_TEST_2013_SIGN_CERT);
		// The four inputs are a truncated certificate, a wrong outer type, an Extension missing
		// its value, and an empty stream; each must raise DecodeFailedException.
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
