// Stand-in for the HR platform's date helper; hands on to the JDK and commons-lang3.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class HRDateTimeUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date addSecond(Date date, int seconds) {
        return DateUtils.addSeconds(date, seconds);
    }
}
