/*
 * Date helpers that work in the default time zone of Calendar.getInstance().
 */
package com.renveno.bookmark.base.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Date now() {
        return new Date();
    }

    public static Date tomorrow() {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls into the next year, so on 31 December the result is 1
        // January at the same clock time.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    /**
     * Whether both dates fall on the same calendar day.
     */
    public static boolean isTheDay(Date date, Date day) {
        Calendar a = Calendar.getInstance();
        a.setTime(date);
        Calendar b = Calendar.getInstance();
        b.setTime(day);
        // Two times an hour apart but on either side of local midnight give false.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
