/*
 * Declares a source of Calendar instances, either current or preset to a date with optional hour,
 * minute and second, or bound to a locale, time zone or both.
 */
package com.eric.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public interface CalendarFactory {

    public Calendar getCalendar();

    public Calendar getCalendar(int year, int month, int date);

    public Calendar getCalendar(int year, int month, int date,
        int hour, int minute);

    public Calendar getCalendar(int year, int month, int date,
        int hour, int minute, int second);

    public Calendar getCalendar(Locale locale);

    public Calendar getCalendar(TimeZone timeZone);

    public Calendar getCalendar(TimeZone timeZone, Locale locale);

}
