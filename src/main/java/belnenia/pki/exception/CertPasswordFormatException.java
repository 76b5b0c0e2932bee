/*
 * A checked GeneralSecurityException subclass that carries only a caller-supplied message, with no
 * extra fields and no cause.
 */
package belnenia.pki.exception;

import java.security.GeneralSecurityException;

public class CertPasswordFormatException extends GeneralSecurityException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of CertPasswordFormatException
     */
    public CertPasswordFormatException(String msg) {
        super(msg);
    }
}
