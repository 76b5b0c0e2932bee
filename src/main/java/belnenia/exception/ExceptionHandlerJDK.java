package belnenia.exception;

import java.security.cert.CRLException;

/** JDK 환경: CRLException에 담긴 원인 예외를 꺼낸다. */
public class ExceptionHandlerJDK {
    /**
     * @return e의 원인 예외, 원인이 없거나 Exception이 아니면 e 자신
     */
    public static Exception getCause(CRLException e) {
        Throwable cause = e.getCause();
        if (cause instanceof Exception)
            return (Exception) cause;
        return e;
    }
}
