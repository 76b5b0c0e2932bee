/*
 * Returns the underlying cause of a CRLException, handing it to an Android or a JDK handler by the
 * provider's runtime type.
 */
package belnenia.exception;

import java.security.cert.CRLException;

import belnenia.crypto.provider.JeTS;

public class ExceptionHandler {
    public static Exception getCause(CRLException e) {
        int jeTS_TYPE = JeTS.getType();
        // 103: Android 환경
        if (jeTS_TYPE == 103)
        	return ExceptionHandlerAndroid.getCause(e);
        else
        	return ExceptionHandlerJDK.getCause(e);
    }
}
