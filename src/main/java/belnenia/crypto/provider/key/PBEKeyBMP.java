package belnenia.crypto.provider.key;

/**
 * PKCS#12가 쓰는 PBE 키. 패스워드를 BMPString(문자마다 빅엔디안 2바이트)으로 인코딩하고 끝에 0 두
 * 바이트를 붙인다.
 */
public class PBEKeyBMP extends PBEKey {
    private static final long serialVersionUID = 1L;

    public PBEKeyBMP(char[] password) {
        super(password);
    }

    public byte[] getEncoded() {
        char[] pw = getPassword();
        byte[] b = new byte[2 * pw.length + 2];
        for (int i = 0; i < pw.length; i++) {
            b[2 * i] = (byte) (pw[i] >>> 8);
            b[2 * i + 1] = (byte) pw[i];
        }
        return b;
    }
}
