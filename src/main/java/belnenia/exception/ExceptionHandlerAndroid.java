package belnenia.exception;

import java.security.cert.CRLException;

/** 안드로이드 환경: 원인 예외를 따로 다루지 않고 CRLException 자신을 원인으로 돌려준다. */
public class ExceptionHandlerAndroid {
    public static Exception getCause(CRLException e) {
        return e;
    }
}
