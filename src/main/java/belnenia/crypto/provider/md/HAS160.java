/*
 * Computes a 20-byte digest over 64-byte blocks. Updates buffer partial blocks and run transform
 * on each full block. Finishing appends a 0x80 byte, zeros and the 64-bit bit count, emits the
 * five state words low byte first and resets. Transform expands 16 little-endian words to 32 by
 * XORing fixed groups of four, then runs 80 steps in four rounds of 20. Each round has its own
 * boolean function, constant and rotation of the second word, and the shift and wi tables give
 * each step's rotation and added word. The constructor throws when JeTS.isApprovedMode() returns
 * true.
 */
package belnenia.crypto.provider.md;

import java.io.Serializable;
import java.security.MessageDigest;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.util.BlockUtil;

public class HAS160 extends MessageDigest implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Left rotation of the first working word for each of the 80 steps; the same 20 values repeat
     * in every round, e.g. step 0 rotates by 5 and step 21 by 11.
     */
    private final static int[] shift =
    {
        5, 11,  7, 15,  6, 13,  8, 14,  7, 12,
        9, 11,  8, 15,  6, 12,  9, 14,  5, 13,
        5, 11,  7, 15,  6, 13,  8, 14,  7, 12,
        9, 11,  8, 15,  6, 12,  9, 14,  5, 13,
        5, 11,  7, 15,  6, 13,  8, 14,  7, 12,
        9, 11,  8, 15,  6, 12,  9, 14,  5, 13,
        5, 11,  7, 15,  6, 13,  8, 14,  7, 12,
        9, 11,  8, 15,  6, 12,  9, 14,  5, 13
    };

    /**
     * Index into workblocks for each of the 80 steps; every fifth step adds an expanded word (step
     * 0 uses 16, step 5 uses 17, step 20 uses 20), and the other steps take message words in an
     * order that differs per round.
     */
    private final static int[] wi = {
            16,  0,  1,  2,
             3, 17,  4,  5,
             6,  7, 18,  8,
             9, 10, 11, 19,
            12, 13, 14, 15,
            20,  3,  6,  9,
            12, 21, 15,  2,
             5,  8, 22, 11,
            14,  1,  4, 23,
             7, 10, 13,  0,
            24, 12,  5, 14,
             7, 25,  0,  9,
             2, 11, 26,  4,
            13,  6, 15, 27,
             8,  1, 10,  3,
            28,  7,  2, 13,
             8, 29,  3, 14,
             9,  4, 30, 15,
            10,  5,  0, 31,
            11,  6,  1, 12
    };

    private final static int hash_len = 20;
    private final static int block_len = 64;

    /**
     * Five chaining words, advanced by transform and set back to fixed start values on reset.
     */
    private int[] hashState;
    /**
     * Holds the bytes of the current partial block between updates; the number of valid bytes is
     * count mod 64.
     */
    private byte[] blocks;
    /**
     * Total bytes fed since reset, including padding added while finishing; its low six bits
     * locate the buffer position.
     */
    private long count;

    private transient byte[] singleByte;
    private transient int[] workblocks;

    public HAS160() {
        super("HAS160");
        if (JeTS.isApprovedMode())
            throw new RuntimeException("검증대상 동작모드입니다. " + getAlgorithm()
                + " 알고리즘은 사용하실 수 없습니다.");
        singleByte = new byte[1];
        hashState = new int[5];
        blocks = new byte[block_len];
        workblocks = new int[32];
        engineReset();
    }

    @Override
    protected void engineReset() {
        count = 0;
        hashState[0] = 0x67452301;
        hashState[1] = 0xefcdab89;
        hashState[2] = 0x98badcfe;
        hashState[3] = 0x10325476;
        hashState[4] = 0xc3d2e1f0;
        BlockUtil.fillZeros(blocks);
    }

    @Override
    public Object clone() {
        // Builds a fresh instance, which runs the same mode check, then copies buffer, count and
        // state, so the copy continues the same message on its own scratch arrays.
        HAS160 md = new HAS160();
        BlockUtil.copy(blocks, 0, md.blocks, 0, block_len);
        md.count = count;
        BlockUtil.copy(hashState, 0, md.hashState, 0, 5);
        return md;
    }

    @Override
    protected int engineGetDigestLength() {
        return hash_len;
    }

    protected int engineGetDataLength() {
        return block_len;
    }

    @Override
    protected void engineUpdate(byte input) {
        singleByte[0] = input;
        engineUpdate(singleByte, 0, 1);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        // The mask equals count mod 64 because block_len is a power of two, e.g. count 70 gives 6
        // bytes waiting.
        int bufferNdx = (int) (count & (block_len - 1));
        // Counted before processing, so every path below, including the early return, leaves count
        // correct.
        count += len;
        if (bufferNdx != 0) {
            // Bytes needed to complete the buffered block; e.g. 6 waiting and 100 arriving uses 58
            // to finish it and leaves 42, while 6 waiting and 10 arriving just appends and
            // returns.
            int partLen = block_len - bufferNdx;
            if (partLen <= len) {
                BlockUtil.copy(input, offset, blocks, bufferNdx, partLen);
                transform(blocks, 0);
                len -= partLen;
                offset += partLen;       
            } else {
                BlockUtil.copy(input, offset, blocks, bufferNdx, len);
                len = 0;
            }
            if (len == 0)
                return;
        }
        // Whole blocks are hashed straight from the input without copying.
        while (len >= block_len) {
            transform(input, offset);
            offset += block_len;
            len -= block_len;
        }
        // The buffer is empty at this point, so the leftover, under one block, goes to its start.
        if (len > 0)
            BlockUtil.copy(input, offset, blocks, 0, len);
    }

    /**
     * Feeds the first length bytes of input, then finishes and resets.
     */
    protected byte[] engineDigest(byte[] input, int length) {
        engineUpdate(input, 0, length);
        return engineDigest();
    }

    @Override
    protected byte[] engineDigest() {
        byte[] b = coreDigest();
        engineReset();
        return b;
    }

    private byte[] coreDigest() {
        /* bit count */
        byte[] bits = new byte[8];
        // The bit length is taken before the padding below, because those updates add to count; it
        // is stored low byte first.
        long bits64 = count << 3;
        for (int i = 0; i < 8; i++)
            bits[i] = (byte) (bits64 >>> (i * 8));
        int cnt = (int) (count & (block_len - 1));
        // Pads so the data ends 8 bytes short of a block boundary: cnt 10 gives 46, cnt 56 gives
        // 64, and cnt 60 gives 60 (4 to finish the block and 56 into the next).
        int length = cnt < 56 ? (56 - cnt) : (120 - cnt); 
        /* padding */
        engineUpdate(padding, 0, length);
        /* last 8-byte */
        engineUpdate(bits, 0, 8);
        byte[] digest = new byte[hash_len];
        // Each state word is written low byte first, e.g. 0x67452301 becomes 01 23 45 67.
        for (int i = 0, j = 0; i < digest.length; i += 4, j++) {
            digest[i] = (byte) hashState[j];
            digest[i + 1] = (byte) (hashState[j] >> 8);
            digest[i + 2] = (byte) (hashState[j] >> 16);
            digest[i + 3] = (byte) (hashState[j] >> 24);
        }
        return digest;
    }

    /**
     * Only the leading 0x80 is nonzero; at most all 64 bytes are used, when cnt is 56.
     */
    private final static byte[] padding =
    { 
        (byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * HAS160 Processing
     * 
     * @param blocks is the array which includes datablock of 512bits.
     * @param cursor is the index of array which includes datablock; 
     */
    private final void transform(byte[] blocks, int cursor) {
        /* Message Expansion */
        for (int t = 0, ti = cursor; t < 16; t++, ti += 4) {
            // The top byte needs no mask, because shifting left by 24 discards its sign extension.
            workblocks[t] = (blocks[ti + 0] & 0xff)
                          | (blocks[ti + 1] & 0xff) << 8
                          | (blocks[ti + 2] & 0xff) << 16
                          |  blocks[ti + 3] << 24;
        }
        // Words 16 to 19 XOR consecutive quads of message words; words 20 to 31 XOR quads picked
        // in other orders.
        workblocks[16] = workblocks[ 8] ^ workblocks[ 9]
                       ^ workblocks[10] ^ workblocks[11];

        workblocks[17] = workblocks[12] ^ workblocks[13]
                       ^ workblocks[14] ^ workblocks[15];

        workblocks[18] = workblocks[ 0] ^ workblocks[ 1]
                       ^ workblocks[ 2] ^ workblocks[ 3];

        workblocks[19] = workblocks[ 4] ^ workblocks[ 5]
                       ^ workblocks[ 6] ^ workblocks[ 7];

        workblocks[20] = workblocks[11] ^ workblocks[14]
                       ^ workblocks[ 1] ^ workblocks[ 4];

        workblocks[21] = workblocks[ 7] ^ workblocks[10]
                       ^ workblocks[13] ^ workblocks[ 0];

        workblocks[22] = workblocks[ 3] ^ workblocks[ 6]
                       ^ workblocks[ 9] ^ workblocks[12];

        workblocks[23] = workblocks[15] ^ workblocks[ 2]
                       ^ workblocks[ 5] ^ workblocks[ 8];

        workblocks[24] = workblocks[ 4] ^ workblocks[13]
                       ^ workblocks[ 6] ^ workblocks[15];

        workblocks[25] = workblocks[ 8] ^ workblocks[ 1]
                       ^ workblocks[10] ^ workblocks[ 3];

        workblocks[26] = workblocks[12] ^ workblocks[ 5]
                       ^ workblocks[14] ^ workblocks[ 7];

        workblocks[27] = workblocks[ 0] ^ workblocks[ 9]
                       ^ workblocks[ 2] ^ workblocks[11];

        workblocks[28] = workblocks[15] ^ workblocks[10]
                       ^ workblocks[ 5] ^ workblocks[ 0];

        workblocks[29] = workblocks[11] ^ workblocks[ 6]
                       ^ workblocks[ 1] ^ workblocks[12];

        workblocks[30] = workblocks[ 7] ^ workblocks[ 2]
                       ^ workblocks[13] ^ workblocks[ 8];

        workblocks[31] = workblocks[ 3] ^ workblocks[14]
                       ^ workblocks[ 9] ^ workblocks[ 4];
        // Working copy, so the chaining state changes only by the final additions.
        int b0 = hashState[0];
        int b1 = hashState[1];
        int b2 = hashState[2];
        int b3 = hashState[3];
        int b4 = hashState[4];

        // Round one uses the choice function (b1 picks bits of b2 or b3), no constant, and rotates
        // the new second word by 10.
        for (int i = 0, wiNdx = 0; i < 20; i++, wiNdx++) {
            int tmp = b4 + (b0 << shift[i] | b0 >>> (32 - shift[i]))
                    + (b1 & b2 | ~b1 & b3) + workblocks[wi[wiNdx]] + 0;
            b4 = b3;
            b3 = b2;
            b2 = b1 << 10 | b1 >>> 22;
            b1 = b0;
            b0 = tmp;
        }
        // Round two uses the XOR of three words, constant 0x5a827999, and a rotation of 17.
        for (int i = 20, wiNdx = 20; i < 40; i++, wiNdx++) {
            int tmp = b4 + (b0 << shift[i] | b0 >>> (32 - shift[i]))
                    + (b1 ^ b2 ^ b3) + workblocks[wi[wiNdx]] + 0x5a827999;
            b4 = b3;
            b3 = b2;
            b2 = b1 << 17 | b1 >>> 15;
            b1 = b0;
            b0 = tmp;
        }
        // Round three uses b2 ^ (b1 | ~b3) and a rotation of 25.
        for (int i = 40, wiNdx = 40; i < 60; i++, wiNdx++) {
            int tmp = b4 + (b0 << shift[i] | b0 >>> (32 - shift[i]))
                    + (b2 ^ (b1 | ~b3)) + workblocks[wi[wiNdx]] + 0x6ed9eba1;
            b4 = b3;
            b3 = b2;
            b2 = b1 << 25 | b1 >>> 7;
            b1 = b0;
            b0 = tmp;
        }
        // Round four reuses round two's function with constant 0x8f1bbcdc and a rotation of 30.
        for (int i = 60, wiNdx = 60; i < 80; i++, wiNdx++) {
            int tmp = b4 + (b0 << shift[i] | b0 >>> (32 - shift[i]))
                    + (b1 ^ b2 ^ b3) + workblocks[wi[wiNdx]] + 0x8f1bbcdc;
            b4 = b3;
            b3 = b2;
            b2 = b1 << 30 | b1 >>> 2;
            b1 = b0;
            b0 = tmp;
        }
        // Adds the working words into the chaining state, wrapping modulo 2^32.
        hashState[0] += b0;
        hashState[1] += b1;
        hashState[2] += b2;
        hashState[3] += b3;
        hashState[4] += b4;
    }
}
