/*
 * Round-trips SpecifiedMultiples and Trinomial through ASN1Util, checking the exact DER and the
 * decoded values.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import belnenia.pkix.util.ASN1Util;

public class Sec1Test {

	@Test
	public void specifiedMultiplesRoundTrip() throws Exception {
		SpecifiedMultiples list = new SpecifiedMultiples();
		list.add(new SpecifiedMultiples.Sequence_(3, new ECPoint(new byte[] { 4, 1 })));
		// 256 encodes as the INTEGER octets 1, 0, and the empty ECPoint as 4, 0, which gives the
		// inner lengths 7 and 6 and an outer length of 17 (0x11).
		list.add(new SpecifiedMultiples.Sequence_(256, new ECPoint(new byte[0])));
		byte[] der = ASN1Util.encode(list);
		assertArrayEquals(new byte[] { 0x30, 0x11, 0x30, 0x07, 2, 1, 3, 4, 2, 4, 1, 0x30, 0x06, 2, 2, 1, 0, 4, 0 }, der);

		SpecifiedMultiples back = (SpecifiedMultiples) ASN1Util.decode(SpecifiedMultiples.class.getName(), der);
		assertEquals(2, back.getSize());
		assertEquals(256, back.get(1).getMultiple());
		assertArrayEquals(new byte[] { 4, 1 }, back.get(0).getPoint().byteArrayValue());
	}

	@Test
	public void trinomialRoundTripKeepsTheSign() throws Exception {
		// One signed octet reaches only -128, so -129 needs two octets, 0xFF7F in two's
		// complement. The leading 0xFF keeps the sign when the value is decoded.
		byte[] der = ASN1Util.encode(new Trinomial(-129));
		assertArrayEquals(new byte[] { 2, 2, (byte) 0xFF, 0x7F }, der);
		assertEquals(-129, ((Trinomial) ASN1Util.decode(Trinomial.class.getName(), der)).longValue());
	}
}
