/*
 * Checks that ExceptionHandler.getCause returns a CRLException's wrapped cause, or the exception
 * itself when it has none, compared by identity.
 */
package belnenia.exception;

import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.security.cert.CRLException;

import org.junit.Test;

public class ExceptionHandlerTest {

	@Test
	public void causeOfACRLException() {
		IOException io = new IOException("LDAP");
		CRLException withCause = new CRLException("CRL", io);
		CRLException plain = new CRLException("CRL");
		assertSame(io, ExceptionHandler.getCause(withCause));
		assertSame(plain, ExceptionHandler.getCause(plain));
	}
}
