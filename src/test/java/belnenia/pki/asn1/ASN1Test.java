/*
 * Checks the DER coder and the ASN.1 value classes. Certificates and names must decode and
 * re-encode to the same bytes, and each primitive type must have a fixed encoding that
 * round-trips. Times must choose between UTCTime and GeneralizedTime, and octet strings must keep
 * their definite, constructed or indefinite form. Broken input must raise ASN1Exception. Expected
 * encodings are compared as upper-case hex through hex().
 */
package belnenia.pki.asn1;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;

import belnenia.pki.util.JetsUtil;
import belnenia.test.TestData;

public class ASN1Test {

	static byte[] cert(String b64) {
		return Base64.getDecoder().decode(b64);
	}

	/**
	 * Drops the spaces from JetsUtil.toString and upper-cases the result, so expected values can
	 * be written as plain hex such as "0101FF".
	 */
	static String hex(ASN1 asn1) {
		return JetsUtil.toString(DERCoder.encode(asn1)).replace(" ", "").toUpperCase();
	}

	@Test
	public void certificatesRoundTripAndNames() throws Exception {
		String[] certs = { TestData.BELNENIA_TEST_2013_SIGN_CERT, TestData.BELNENIA_TEST_2013_KM_CERT,
			TestData.CERT_ITEST_2048_VALID_2012 };
		for (int i = 0; i < certs.length; i++) {
			byte[] der = cert(certs[i]);
			// Each certificate, re-encoded through ASN1Info, must match its DER byte for byte.
			assertArrayEquals(der, new ASN1Info(der).toByteArray());
		}
		// Component 0 of a certificate is its to-be-signed part; inside that part, component 3 is
		// the issuer and component 5 the subject.
		ASN1Info tbs = new ASN1Info(new ASN1Info(cert(TestData.BELNENIA_TEST_2013_SIGN_CERT)).getComponentAt(0));
		Name issuer = new Name(tbs.getComponentAt(3));
		Name subject = new Name(tbs.getComponentAt(5));
		assertEquals("CN=TradeSignCA2,OU=AccreditedCA,O=TradeSign,C=KR", issuer.getName());
		assertEquals("테스트(KTNET)", subject.getRDN(ObjectID.commonName));
		assertArrayEquals(new String[] { "LicensedCA", "KTNET" }, subject.getRDNs(ObjectID.organizationalUnit));
		assertArrayEquals(DERCoder.encode(tbs.getComponentAt(5)), subject.getEncoded());
	}

	@Test
	public void nameBuiltAndReadBack() throws Exception {
		Name n = new Name();
		n.addRDN(ObjectID.country, "KR");
		n.addRDN(ObjectID.organization, "한국");
		n.addRDN(ObjectID.commonName, "홍길동");
		// toString lists the RDNs with the last one added first, so CN comes out before C.
		assertEquals("CN=홍길동,O=한국,C=KR", n.toString());
		Name back = new Name(n.getEncoded());
		assertEquals(n, back);
		assertEquals("홍길동", back.getRDN(ObjectID.commonName));
		// The path walks from Name to the first RDN, then to its attribute, then to the
		// attribute's value; the first RDN holds the country "KR", which is written as a
		// PrintableString.
		assertTrue(DERCoder.decode(back.getEncoded()).getComponentAt(0).getComponentAt(0).getComponentAt(1)
			.instanceOf(ASN1Type.PrintableString));
	}

	@Test
	public void integerSignByteRule() throws Exception {
		// 128 is 0x80, whose top bit would read as negative, so a 00 byte is put in front; -128
		// fits in the single byte 0x80.
		assertEquals("02020080", hex(new INTEGER(128)));
		assertEquals("020180", hex(new INTEGER(-128)));
		assertEquals(BigInteger.valueOf(128), DERCoder.decode(JetsUtil.toByteArray("02020080")).getValue());
		try {
			// The leading 00 here is not needed because 7F is already positive, and DER forbids
			// that extra byte.
			DERCoder.decode(JetsUtil.toByteArray("0202007F"));
			fail();
		} catch (ASN1Exception expected) {
		}
	}

	@Test
	public void primitiveTypesRoundTrip() throws Exception {
		assertEquals("0101FF", hex(new BOOLEAN(true)));
		assertEquals(Boolean.FALSE, DERCoder.decode(JetsUtil.toByteArray("010100")).getValue());
		assertEquals(Integer.valueOf(5), DERCoder.decode(DERCoder.encode(new ENUMERATED(5))).getValue());
		// Three bits fill one content byte: 101 padded to 10100000 gives A0, and the 05 before it
		// counts the five unused bits.
		assertEquals("030205A0", hex(new BitString("101")));
		assertEquals("101", ((BitString) DERCoder.decode(JetsUtil.toByteArray("030205A0"))).getBinaryString());
		// The first byte 2A is 1*40+2; 840 and 113549 follow in base 128, with the high bit set on
		// every byte except the last.
		assertEquals("06062A864886F70D", hex(new ObjectID("1.2.840.113549")));
		// MSString writes tag 1C with four bytes per character, so "AB" needs eight content bytes.
		assertEquals("1C080000004100000042", hex(new MSString("AB")));
		ASN1[] strings = { new UTF8String("한글 text"), new PrintableString("KR 1"), new IA5String("a@b.kr"),
			new UNIString("한글"), new T61String("t61"), new MSString("AB") };
		for (int i = 0; i < strings.length; i++) {
			ASN1 back = DERCoder.decode(DERCoder.encode(strings[i]));
			assertTrue(back.instanceOf(strings[i].getAsn1Type()));
			assertEquals(strings[i].getValue(), back.getValue());
		}
		// A GeneralString and an APPLICATION tag have no class of their own; their content is kept.
		byte[] unknown = JetsUtil.toByteArray("30081B02414241020102");
		// Decoding and then encoding must give back the input bytes unchanged.
		assertArrayEquals(unknown, DERCoder.encode(DERCoder.decode(unknown)));
	}

	@Test
	public void timesThroughChoiceOfTime() throws Exception {
		Date d2012 = new Date(1341382982000L); // 2012-07-04 06:23:02 GMT
		ASN1 utc = new ChoiceOfTime(d2012).toASN1();
		// For this 2012 date the chosen type is UTCTime with a two-digit year.
		assertEquals("120704062302Z", utc.getValue());
		assertEquals(d2012, new ChoiceOfTime(DERCoder.decode(DERCoder.encode(utc))).getDate());
		Date d2051 = new Date(2556143999000L);
		ASN1 gen = new ChoiceOfTime(d2051).toASN1();
		// This later date is written as a GeneralizedTime instead.
		assertTrue(gen.instanceOf(ASN1Type.GeneralizedTime));
		assertEquals(d2051, new ChoiceOfTime(DERCoder.decode(DERCoder.encode(gen))).getDate());
		// A two-digit year of 50 reads as 1950, which gives negative milliseconds, and 49 reads as
		// 2049, whose last second is 2524607999000.
		assertEquals(-631152000000L, new ChoiceOfTime(new UTCTime("500101000000Z")).getDate().getTime());
		assertEquals(2524607999000L, new ChoiceOfTime(new UTCTime("491231235959Z")).getDate().getTime());
		ChoiceOfTime forced = new ChoiceOfTime(d2012);
		// setEncodingType overrides the choice, so the same 2012 date gets a four-digit year.
		forced.setEncodingType(ASN1Type.GeneralizedTime);
		assertEquals("20120704062302Z", forced.toASN1().getValue());
		try {
			// A value without seconds and without the Z suffix is refused.
			new ChoiceOfTime(new UTCTime("1207040623"));
			fail();
		} catch (ASN1Exception expected) {
		}
	}

	@Test
	public void octetStringForms() throws Exception {
		assertEquals("0403010203", hex(new OctetString(new byte[] { 1, 2, 3 })));
		// Constructed form (tag 24) holding the two primitive segments 0102 and 0304; toByteArray
		// joins them, and re-encoding keeps the segments.
		byte[] con = JetsUtil.toByteArray("24080402010204020304");
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, ((OctetString) DERCoder.decode(con)).toByteArray());
		assertArrayEquals(con, DERCoder.encode(DERCoder.decode(con)));
		// The length byte 80 opens an indefinite length, which the final 0000 end-of-contents
		// closes; the two segments hold three bytes in all.
		byte[] ind = JetsUtil.toByteArray("24800402010204010300 00".replace(" ", ""));
		ASN1 os = DERCoder.decode(ind);
		assertTrue(os.isConstructed() && os.isIndefinite());
		assertEquals(2, os.countComponents());
		assertArrayEquals(new byte[] { 1, 2, 3 }, ((OctetString) os).toByteArray());
		assertArrayEquals(ind, DERCoder.encode(os));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Chunk size 2 splits the five bytes into 0102, 0304 and 05 inside an indefinite
		// constructed string.
		new OctetString(new byte[] { 1, 2, 3, 4, 5 }).encodeAsIndefinite(out, 2);
		assertEquals("248004020102040203040401050000", JetsUtil.toString(out.toByteArray()).replace(" ", ""));
		// Read from a stream with chunk size 2, the three bytes encode as the segments 0908 and
		// 07.
		OctetString streamed = new OctetString(new ByteArrayInputStream(new byte[] { 9, 8, 7 }), 2);
		assertArrayEquals(JetsUtil.toByteArray("24800402090804010700 00".replace(" ", "")), DERCoder.encode(streamed));
		// A stream that returns short reads is copied to its end.
		FilterInputStream shortReads = new FilterInputStream(new ByteArrayInputStream(new byte[1500])) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 100));
			}
		};
		// 1500 bytes arriving at most 100 per read take fifteen reads, and every byte must be
		// kept.
		assertEquals(1500, new OctetString(shortReads).toByteArray().length);
	}

	@Test
	public void malformedInputRaisesASN1Exception() {
		byte[] der = cert(TestData.BELNENIA_TEST_2013_SIGN_CERT);
		// The bad inputs are a certificate missing its last byte, a SEQUENCE whose length runs
		// past the data, a BOOLEAN with two content bytes, a five-byte length field, an indefinite
		// string with no end-of-contents, and no bytes at all.
		String[] bad = { JetsUtil.toString(java.util.Arrays.copyOf(der, der.length - 1)).replace(" ", ""),
			"3005020101", "0102FFFF", "0485FFFFFFFFFF", "2480040101", "" };
		for (int i = 0; i < bad.length; i++) {
			try {
				DERCoder.decode(JetsUtil.toByteArray(bad[i]));
				fail(bad[i]);
			} catch (ASN1Exception expected) {
			}
		}
	}
}
