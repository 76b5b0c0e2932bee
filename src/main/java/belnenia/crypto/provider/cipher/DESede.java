/*
 * Builds triple DES from three DES.Raw engines, one for each third of the 24-byte key, applied one
 * after another to a single 8-byte block.
 */
package belnenia.crypto.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import belnenia.crypto.provider.key.RawSecretKey;

/**
 * 3중 DES(DES-EDE3): 24바이트 키 K1 || K2 || K3로 암호화는 K1 암호화, K2 복호화, K3 암호화이고
 * 복호화는 그 역순입니다. 모드와 패딩은 BlockCipher가 붙입니다.
 */
public class DESede extends BlockCipher {

    public DESede() {
        super(new Raw());
    }

    static final class Raw extends RawCipher {
        /**
         * There are separate instances because each one holds its own round keys.
         */
        private final DES.Raw[] des = {new DES.Raw(), new DES.Raw(), new DES.Raw()};

        public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                               SecureRandom random) throws InvalidKeyException {
            // keyBytes rejects any key whose encoding is not exactly 24 bytes.
            byte[] k = keyBytes(key, 24);
            for (int i = 0; i < 3; i++) {
                // DES.Raw.engineInit ignores opmode, so every engine can both encrypt and decrypt,
                // which the middle step needs.
                des[i].engineInit(opmode, new RawSecretKey(k, 8 * i, 8, "DES"), null, random);
            }
        }

        public int getBlockSize() {
            return 8;
        }

        public String getName() {
            return "DESede";
        }

        public void encrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
            des[0].encrypt(in, inOff, 8, out, outOff);
            // Steps two and three work in place on out. This is possible because DES.Raw reads the
            // whole block before writing it.
            des[1].decrypt(out, outOff, 8, out, outOff);
            des[2].encrypt(out, outOff, 8, out, outOff);
        }

        public void decrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
            // Runs the three steps in reverse order with the opposite operations, so decrypt
            // exactly inverts encrypt.
            des[2].decrypt(in, inOff, 8, out, outOff);
            des[1].encrypt(out, outOff, 8, out, outOff);
            des[0].decrypt(out, outOff, 8, out, outOff);
        }
    }
}
