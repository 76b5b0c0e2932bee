/*
 * Checks how the oss BitString numbers its bits, and the significant-bit count it reads from a DER
 * encoding.
 */
package belnenia.pki.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitStringTest {

	@Test
	public void setClearAndReadBits() throws Exception {
		BitString bits = new BitString();
		bits.setBit(1);
		bits.setBit(9);
		bits.clearBit(1);
		// Bits count from the most significant bit of each byte. Bit 9 lands in byte 9 / 8 = 1
		// with mask 0x80 >> 1 = 0x40, and clearing bit 1 leaves byte 0 at zero.
		assertArrayEquals(new byte[] { 0, 0x40 }, bits.getValue());
		assertTrue(bits.getBit(9));
		assertFalse(bits.getBit(1));

		// keyUsage digitalSignature and nonRepudiation: two significant bits
		BitString keyUsage = new BitString(new byte[] { 3, 2, 6, (byte) 0xC0 });
		// The unused-bits byte is 6, so 8 − 6 = 2 bits of 0xC0 count.
		assertEquals(2, keyUsage.getSignificantBits());
		assertTrue(keyUsage.getBit(0) && keyUsage.getBit(1));
		assertArrayEquals(new byte[] { 3, 2, 6, (byte) 0xC0 }, keyUsage.encode());
	}
}
