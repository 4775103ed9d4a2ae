package com.eric.util;

import java.util.regex.Pattern;

/**
 * Checks for form input. A string that is null or only blanks counts as null.
 */
public class Validator {

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	public static boolean isNotNull(Object obj) {
		return obj != null;
	}

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isEmailAddress(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
