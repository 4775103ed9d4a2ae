package com.eric.util;

/**
 * <code>Digester</code> is the interface to implement when generating
 * digested content. This mainly provides hashing functions for a given
 * text, such as MD5 and SHA.
 */
public interface Digester {
	/**
	 * Default algorithm name. In the Java security API, "SHA" names SHA-1.
	 */
	public static final String DIGEST_ALGORITHM = "SHA";
	public static final String ENCODING = "UTF-8";

	/**
	 * Returns a hash of text using the SHA algorithm.
	 *
	 * @param base64 text
	 * @return the hashed base64 text
	 */
	public String digest(String base64);

	/**
	 * Returns a hash of text using the given algorithm.
	 *
	 * @param base64 text
	 * @param algorithm the name of the algorithm requested
	 * @return the hashed base64 text
	 */
	public String digest(String base64, String algorithm);

}
