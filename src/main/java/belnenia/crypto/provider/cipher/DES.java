/*
 * Implements the DES block cipher on one 8-byte block at a time. engineInit expands the 8-byte key
 * into sixteen round keys, and crypt runs the initial permutation, sixteen Feistel rounds through
 * f, and the final permutation. Every bit table is applied by the single helper permute, with bits
 * held in the low end of a long. Decryption is the same routine with the round keys in reverse
 * order, so engineInit must run before encrypt or decrypt.
 */
package belnenia.crypto.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * DES 블록 암호(FIPS 46-3: 64비트 블록, 56비트 키에 패리티 비트를 더한 8바이트 키, 16라운드). 모드와
 * 패딩은 BlockCipher가 붙인다.
 */
public class DES extends BlockCipher {

    public DES() {
        super(new Raw());
    }

    /**
     * DES 블록 암호 자체(ECB). 표의 값은 FIPS 46-3의 비트 번호(왼쪽 끝 비트가 1)이다.
     */
    static final class Raw extends RawCipher {
        private static final int[] IP = {
            58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
            62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
            57, 49, 41, 33, 25, 17,  9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
            61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7
        };
        private static final int[] E = {
            32,  1,  2,  3,  4,  5,  4,  5,  6,  7,  8,  9,  8,  9, 10, 11,
            12, 13, 12, 13, 14, 15, 16, 17, 16, 17, 18, 19, 20, 21, 20, 21,
            22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32,  1
        };
        private static final int[] P = {
            16,  7, 20, 21, 29, 12, 28, 17,  1, 15, 23, 26,  5, 18, 31, 10,
             2,  8, 24, 14, 32, 27,  3,  9, 19, 13, 30,  6, 22, 11,  4, 25
        };
        private static final int[] PC1 = {
            57, 49, 41, 33, 25, 17,  9,  1, 58, 50, 42, 34, 26, 18,
            10,  2, 59, 51, 43, 35, 27, 19, 11,  3, 60, 52, 44, 36,
            63, 55, 47, 39, 31, 23, 15,  7, 62, 54, 46, 38, 30, 22,
            14,  6, 61, 53, 45, 37, 29, 21, 13,  5, 28, 20, 12,  4
        };
        private static final int[] PC2 = {
            14, 17, 11, 24,  1,  5,  3, 28, 15,  6, 21, 10,
            23, 19, 12,  4, 26,  8, 16,  7, 27, 20, 13,  2,
            41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
            44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32
        };
        private static final int[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};
        /** S1..S8, each as 64 hexadecimal digits: row 0 columns 0-15, then rows 1, 2 and 3. */
        private static final String[] S = {
            "e4d12fb83a6c59070f74e2d1a6cb953841e8d62bfc973a50fc8249175b3ea06d",
            "f18e6b34972dc05a3d47f28ec01a69b50e7ba4d158c6932fd8a13f42b67c05e9",
            "a09e63f51dc7b428d709346a285ecbf1d6498f30b12c5ae71ad069874fe3b52c",
            "7de3069a1285bc4fd8b56f03472c1ae9a690cb7df13e52843f06a1d8945bc72e",
            "2c417ab6853fd0e9eb2c47d150fa3986421bad78f9c5630eb8c71e2d6f09a453",
            "c1af92680d34e75baf427c9561de0b389ef528c3704a1db6432c95fabe17608d",
            "4b2ef08d3c975a61d0b7491ae35c2f8614bdc37eaf6805926bd814a7950fe23c",
            "d2846fb1a93e50c71fd8a374c56b0e927b419ce206adf35821e74a8dfc90356b"
        };
        private static final int[] FP = new int[64];

        static {
            // The final permutation is the inverse of IP.
            for (int i = 0; i < 64; i++) {
                // For example, IP[0] is 58, so FP[57] becomes 1: IP moves input bit 58 to output
                // bit 1, and FP moves bit 1 back to position 58.
                FP[IP[i] - 1] = i + 1;
            }
        }

        /** 16개의 48비트 라운드 키. */
        private final long[] subKeys = new long[16];

        /**
         * Picks bits of in (width inBits, bit 1 leftmost) in the order the table names them.
         */
        private static long permute(long in, int inBits, int[] table) {
            long out = 0;
            for (int i = 0; i < table.length; i++) {
                // Bit t, counted from the left of an inBits-wide value, lies inBits - t places
                // from the right, so t = 58 in a 64-bit value shifts by 6. The first table entry
                // ends up as the most significant output bit.
                out = (out << 1) | ((in >>> (inBits - table[i])) & 1);
            }
            return out;
        }

        public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                               SecureRandom random) throws InvalidKeyException {
            // keyBytes rejects any key that is not exactly 8 bytes. PC1 has 56 entries and names
            // none of the bits 8, 16, ..., 64, so those bits never affect the round keys.
            long k = getLong(keyBytes(key, 8), 0);
            long cd = permute(k, 64, PC1);
            // The mask 0xfffffff has 28 one bits, so c takes the upper and d the lower 28 of the
            // 56 bits.
            long c = cd >>> 28, d = cd & 0xfffffffL;
            for (int i = 0; i < 16; i++) {
                // Rotates left within 28 bits, and the mask drops what moved past bit 28. With a
                // shift of 2, c = 0x8000001 becomes 0x0000006.
                c = ((c << SHIFTS[i]) | (c >>> (28 - SHIFTS[i]))) & 0xfffffffL;
                d = ((d << SHIFTS[i]) | (d >>> (28 - SHIFTS[i]))) & 0xfffffffL;
                // The rotations accumulate from round to round, and SHIFTS sums to 28. PC2 picks
                // 48 of the 56 bits for each round key.
                subKeys[i] = permute((c << 28) | d, 56, PC2);
            }
        }

        public int getBlockSize() {
            return 8;
        }

        public String getName() {
            return "DES";
        }

        /**
         * inLen is ignored, and exactly 8 bytes are read from inOff.
         */
        public void encrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
            crypt(in, inOff, out, outOff, false);
        }

        public void decrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
            crypt(in, inOff, out, outOff, true);
        }

        private void crypt(byte[] in, int inOff, byte[] out, int outOff, boolean reverse) {
            long block = permute(getLong(in, inOff), 64, IP);
            // The whole block is read into a long before out is written, so in and out may be the
            // same array.
            long l = block >>> 32, r = block & 0xffffffffL;
            for (int i = 0; i < 16; i++) {
                long t = r;
                // When decrypting, round i uses subKeys[15 - i], which undoes encryption round by
                // round.
                r = l ^ f(r, subKeys[reverse ? 15 - i : i]);
                l = t;
            }
            // The halves are swapped once more before the final permutation: R16 || L16.
            long result = permute((r << 32) | l, 64, FP);
            for (int i = 7; i >= 0; i--) {
                // Writes the result big-endian; each cast keeps the low 8 bits.
                out[outOff + i] = (byte) result;
                result >>>= 8;
            }
        }

        private static long f(long r, long subKey) {
            // E has 48 entries, so it expands the 32-bit half to 48 bits to match the round key.
            long x = permute(r, 32, E) ^ subKey;
            long s = 0;
            for (int i = 0; i < 8; i++) {
                // Group i is taken from the top: i = 0 shifts by 42 and takes bits 47..42.
                int six = (int) (x >>> (42 - 6 * i)) & 0x3f;
                // The outer bits choose the row, the inner four the column.
                int row = ((six & 0x20) >>> 4) | (six & 1);
                int col = (six >>> 1) & 0xf;
                // Eight 4-bit outputs fill 32 bits, which P then permutes.
                s = (s << 4) | Character.digit(S[i].charAt(row * 16 + col), 16);
            }
            return permute(s, 32, P);
        }

        private static long getLong(byte[] b, int off) {
            long v = 0;
            for (int i = 0; i < 8; i++) {
                // Masking with 0xff stops negative bytes from sign-extending over the bits already
                // collected.
                v = (v << 8) | (b[off + i] & 0xff);
            }
            return v;
        }
    }
}
