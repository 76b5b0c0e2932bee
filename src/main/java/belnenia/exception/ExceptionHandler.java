/*
 * Extracts the cause of a CRLException through an Android or JDK helper, chosen by the runtime
 * type JeTS reports.
 */
package belnenia.exception;

import java.security.cert.CRLException;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.PKIConstants;

public class ExceptionHandler {
    public static Exception getCause(CRLException e) {
        // 103: Android 환경
        if (JeTS.getType() == PKIConstants.ANDROID_TYPE)
        	return ExceptionHandlerAndroid.getCause(e);
        else
        	return ExceptionHandlerJDK.getCause(e);
    }
}
