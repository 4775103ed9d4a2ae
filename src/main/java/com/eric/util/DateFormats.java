/*
 * Builds SHORT-style DateFormat objects for dates, date-times and times in a given locale. Each
 * one-argument overload passes a null zone to its two-argument form, which then leaves the format
 * on the default zone the factory gave it.
 */
package com.eric.util;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {
	public static DateFormat getDate(Locale locale) {
		return getDate(locale, null);
	}

	public static DateFormat getDate(Locale locale, TimeZone timeZone) {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT,
				locale);

		// Null means no override; the factory's default time zone stays in place.
		if (timeZone != null) {
			dateFormat.setTimeZone(timeZone);
		}

		return dateFormat;
	}

	public static DateFormat getDateTime(Locale locale) {
		return getDateTime(locale, null);
	}

	public static DateFormat getDateTime(Locale locale, TimeZone timeZone) {
		DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT, locale);

		if (timeZone != null) {
			dateTimeFormat.setTimeZone(timeZone);
		}

		return dateTimeFormat;
	}

	public static DateFormat getTime(Locale locale) {
		return getTime(locale, null);
	}

	public static DateFormat getTime(Locale locale, TimeZone timeZone) {
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
				locale);

		if (timeZone != null) {
			timeFormat.setTimeZone(timeZone);
		}

		return timeFormat;
	}
}
