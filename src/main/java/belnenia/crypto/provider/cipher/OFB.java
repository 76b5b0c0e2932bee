package belnenia.crypto.provider.cipher;

/**
 * OFB(extends from RawCipher): 내부 암호기의 출력(키 스트림)을 되먹임하며, 암호화와 복호화가 같다.
 */
class OFB extends CFB {

    public OFB(RawCipher cipher) {
        super(cipher, 3);
    }
}
