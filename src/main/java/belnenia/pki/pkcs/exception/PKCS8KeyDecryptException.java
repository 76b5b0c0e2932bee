package belnenia.pki.pkcs.exception;

import java.security.GeneralSecurityException;

/**
 * PKCS#8 암호화된 개인키를 복호화할 수 없을 때(비밀번호 오류 등) 발생합니다.
 */
public class PKCS8KeyDecryptException extends GeneralSecurityException {

    private static final long serialVersionUID = 1L;

    public PKCS8KeyDecryptException(String msg) {
        super(msg);
    }

    public PKCS8KeyDecryptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
