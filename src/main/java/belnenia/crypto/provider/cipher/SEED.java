package belnenia.crypto.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * SEED 블록 암호(128비트 블록, 128비트 키, 16라운드 Feistel 구조; RFC 4269). 모드와 패딩은
 * BlockCipher가 붙인다.
 */
public class SEED extends BlockCipher {

    public SEED() {
        super(new Raw());
    }

    /**
     * SEED 블록 암호 자체(ECB).
     */
    static final class Raw extends RawCipher {
        /**
         * G 함수의 네 표. SS0..SS3[x]는 S1 또는 S2(x)를 마스크 m0..m3으로 잘라 각 바이트 위치에 놓은 값이다.
         */
        private static final int[][] SS = new int[4][256];

        static {
            // S1(x) = A1 * x^247 + 169, S2(x) = A2 * x^251 + 56, GF(2^8) = GF(2)[x]/(x^8+x^6+x^5+x+1).
            // The matrices A1 and A2 are given by their columns: the image of bit 0 .. bit 7.
            int[] a1 = {0x2c, 0xd0, 0x69, 0xc2, 0x41, 0x44, 0x58, 0xe2};
            int[] a2 = {0xd0, 0x2a, 0xe1, 0x2c, 0x21, 0x30, 0xa2, 0x6c};
            int[] m = {0xfc, 0xf3, 0xcf, 0x3f};
            for (int x = 0; x < 256; x++) {
                int s1 = affine(a1, power(x, 247), 0xa9);
                int s2 = affine(a2, power(x, 251), 0x38);
                for (int j = 0; j < 4; j++) {
                    // Input byte j goes through S1 (even j) or S2 (odd j); output byte k keeps the bits
                    // of mask m[(j + k) % 4].
                    int s = (j % 2 == 0) ? s1 : s2;
                    int v = 0;
                    for (int k = 0; k < 4; k++) {
                        v |= (s & m[(j + k) % 4]) << (8 * k);
                    }
                    SS[j][x] = v;
                }
            }
        }

        private static int multiply(int a, int b) {
            int r = 0;
            for (; b != 0; b >>>= 1) {
                if ((b & 1) != 0) r ^= a;
                a <<= 1;
                if ((a & 0x100) != 0) a ^= 0x163;
            }
            return r;
        }

        private static int power(int x, int e) {
            int r = 1;
            for (int i = 0; i < e; i++) r = multiply(r, x);
            return r;
        }

        private static int affine(int[] columns, int y, int c) {
            for (int b = 0; b < 8; b++) {
                if ((y >>> b & 1) != 0) c ^= columns[b];
            }
            return c;
        }

        private static int g(int y) {
            return SS[0][y & 0xff] ^ SS[1][(y >>> 8) & 0xff]
                    ^ SS[2][(y >>> 16) & 0xff] ^ SS[3][y >>> 24];
        }

        /** 32개의 라운드 키: 라운드 i의 K(i,0), K(i,1)이 2i, 2i + 1에 있다. */
        private final int[] roundKeys = new int[32];

        public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                               SecureRandom random) throws InvalidKeyException {
            byte[] k = keyBytes(key, 16);
            int k0 = getInt(k, 0), k1 = getInt(k, 4), k2 = getInt(k, 8), k3 = getInt(k, 12);
            int kc = 0x9e3779b9;
            for (int i = 0; i < 16; i++) {
                roundKeys[2 * i] = g(k0 + k2 - kc);
                roundKeys[2 * i + 1] = g(k1 - k3 + kc);
                if (i % 2 == 0) {
                    // (K0||K1) rotates right by 8 bits after odd rounds (counting from 1).
                    int t = k0;
                    k0 = (k0 >>> 8) | (k1 << 24);
                    k1 = (k1 >>> 8) | (t << 24);
                } else {
                    // (K2||K3) rotates left by 8 bits after even rounds.
                    int t = k2;
                    k2 = (k2 << 8) | (k3 >>> 24);
                    k3 = (k3 << 8) | (t >>> 24);
                }
                kc = (kc << 1) | (kc >>> 31);
            }
        }

        public int getBlockSize() {
            return 16;
        }

        public String getName() {
            return "SEED";
        }

        public void encrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
            crypt(in, inOff, out, outOff, false);
        }

        public void decrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
            crypt(in, inOff, out, outOff, true);
        }

        /** Decryption runs the same rounds with the round keys in reverse order. */
        private void crypt(byte[] in, int inOff, byte[] out, int outOff, boolean reverse) {
            int l0 = getInt(in, inOff), l1 = getInt(in, inOff + 4);
            int r0 = getInt(in, inOff + 8), r1 = getInt(in, inOff + 12);
            for (int i = 0; i < 16; i++) {
                int n = reverse ? 15 - i : i;
                int t0 = r0 ^ roundKeys[2 * n];
                int t1 = g((r1 ^ roundKeys[2 * n + 1]) ^ t0);
                t0 = g(t0 + t1);
                t1 = g(t1 + t0);
                t0 += t1;
                int nr0 = l0 ^ t0, nr1 = l1 ^ t1;
                l0 = r0;
                l1 = r1;
                r0 = nr0;
                r1 = nr1;
            }
            // The last round is not swapped: the output is R16 || L16.
            putInt(r0, out, outOff);
            putInt(r1, out, outOff + 4);
            putInt(l0, out, outOff + 8);
            putInt(l1, out, outOff + 12);
        }

        private static int getInt(byte[] b, int off) {
            return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16
                    | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
        }

        private static void putInt(int v, byte[] b, int off) {
            b[off] = (byte) (v >>> 24);
            b[off + 1] = (byte) (v >>> 16);
            b[off + 2] = (byte) (v >>> 8);
            b[off + 3] = (byte) v;
        }
    }
}
