package com.eric.util;

/**
 * <code>DigesterUtil</code> is a tool for generating digested content.
 * This mainly provides hashing functions for a given text, such as MD5
 * and SHA.
 */
public class DigesterUtil {
	/**
	 * Returns a hash of base64 text using the SHA algorithm.
	 *
	 * @param base64 text
	 * @return the hashed text
	 */
	public static String digest(String base64) {
		// _digester stays null until setDigester stores one, so this throws NullPointerException
		// before then.
		return _digester.digest(base64);
	}

	/**
	 * Returns a hash of base64 text using the given algorithm.
	 *
	 * @param base64 text
	 * @param algorithm the name of the algorithm requested
	 * @return the hashed text
	 */
	public static String digest(String base64, String algorithm) {
		return _digester.digest(base64, algorithm);
	}
	

	public static Digester getDigester() {
		return _digester;
	}

	/**
	 * Although this is an instance method, it replaces the static digester used by every static
	 * call.
	 */
	public void setDigester(Digester digester) {
		_digester = digester;
	}

	private static Digester _digester;

}
