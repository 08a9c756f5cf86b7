// Stand-in for the base app's date helper; hands on to the JDK and commons-lang3.
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class WTCDateUtils {

    public static Date getBeginDayOfMonth(String yearMonth) {
        return str2Date(yearMonth, "yyyy-MM");
    }

    public static Date getLastDayOfMonth(String yearMonth) {
        return DateUtils.addDays(DateUtils.addMonths(getBeginDayOfMonth(yearMonth), 1), -1);
    }

    public static Date str2Date(String text, String pattern) {
        try {
            return parseDate(text, pattern);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static String date2Str(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date getMaxDate(Date a, Date b) {
        return a.after(b) ? a : b;
    }

    public static Date getMinDate(Date a, Date b) {
        return a.before(b) ? a : b;
    }

    // By calendar day, both ends included.
    public static boolean betweenDay(Date day, Date from, Date to) {
        return DateUtils.truncatedCompareTo(day, from, Calendar.DATE) >= 0
            && DateUtils.truncatedCompareTo(day, to, Calendar.DATE) <= 0;
    }
}
