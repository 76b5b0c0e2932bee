/*
 * Sends debug messages to the shared "belnenia" logger at FINE level, so they show only when that
 * logger and its handlers allow FINE.
 */
package belnenia.pki.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 디버그 메시지. java.util.logging 의 FINE 수준으로 남긴다.
 */
public final class Debug {

	private static final Logger LOG = Logger.getLogger("belnenia");

	private Debug() {
	}

	public static void debug(String msg) {
		LOG.log(Level.FINE, msg);
	}

	public static void debug(String where, String msg) {
		LOG.log(Level.FINE, where + ": " + msg);
	}
}
