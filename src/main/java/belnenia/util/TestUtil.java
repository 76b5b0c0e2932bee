/*
 * Static assertion helpers that throw AssertionError naming the expected and actual values on
 * failure, with the overload picked at compile time from the argument types.
 */
package belnenia.util;

public class TestUtil {

	public static void assertEquals(int expected, int actual) {
		if (expected != actual) {
			throw new AssertionError("Assertion Fail. expected : " + expected + ", actual : " + actual);
		}
	}

	/**
	 * Compares with equals(), two nulls being equal; String and byte[] arguments pick their own
	 * overloads instead.
	 */
	public static void assertEquals(Object expected, Object actual) {
		if (expected == null ? actual != null : !expected.equals(actual)) {
			throw new AssertionError("Assertion Fail. expected : " + expected + ", actual : " + actual);
		}
	}

	/**
	 * Unlike the Object overload, a null expected throws NullPointerException here instead of
	 * AssertionError.
	 */
	public static void assertEquals(String expected, String actual) {
		if (!expected.equals(actual)) {
			throw new AssertionError("Assertion Fail. expected : " + expected + ", actual : " + actual);
		}
	}

	public static void assertEquals(byte[] expected, byte[] actual) {
		// Lengths are checked first so the loop below stays in bounds for both arrays.
		if (expected.length != actual.length) {
			throw new AssertionError("Assertion Fail(length). expected length: " + expected.length + 
					", actual length : " + actual.length);
		}
		
		for (int i = 0; i < actual.length; i++) {
			// Only the first differing index is reported; {1,2,3} against {1,5,3} fails at index
			// 1.
			if (expected[i] != actual[i]) {
				throw new AssertionError("Assertion Fail. expected[" + i + "] : " + expected[i] + 
						", actual[" + i + "] : " + actual[i]);
			}
		}
	}

	public static void assertNull(Object actual) {
		if (actual != null) {
			throw new AssertionError("Assertion Fail. expected : " + null + ", actual : " + actual);
		}
	}
}
