/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamps into display labels: Today, Yesterday, or a "dd, Mon,
 * yyyy" date with an optional 12-hour time. It also builds date strings from calendar fields.
 * getInstance hands out one shared instance whose calendar and latestDate describe the current
 * day. The label methods compare each parsed stamp against them and reuse calendarNew as scratch,
 * so the instance carries mutable state between calls.
 */
package tk.quavolor.ui.gallery.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tk.quavolor.ui.gallery.helper.InterfaceGallery;

public class HelperTime {
    /**
     * These are character offsets into a "yyyy-MM-dd HH:mm:ss" string, start inclusive and end
     * exclusive: year 0-4, month 5-7, day 8-10, hour 11-13, minute 14-16.
     */
    private final int TIMESTAMP_MONTH_START = 5;
    private final int TIMESTAMP_MONTH_END = 7;
    private final int TIMESTAMP_DATE_START = 8;
    private final int TIMESTAMP_DATE_END = 10;
    private final int TIMESTAMP_YEAR_START = 0;
    private final int TIMESTAMP_YEAR_END = 4;
    private final int TIMESTAMP_HOUR_START = 11;
    private final int TIMESTAMP_HOUR_END = 13;
    private final int TIMESTAMP_MINUTE_START = 14;
    private final int TIMESTAMP_MINUTE_END = 16;

    public final String CONSTANT_TODAY = "Today";
    public final String CONSTANT_TOMORROW = "Tomorrow";
    public final String CONSTANT_YESTERDAY = "Yesterday";

    /**
     * Index 0 is empty so that a 1-based month indexes the array directly, while callers holding a
     * 0-based month add 1.
     */
    public String[] months = {"", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private static HelperTime helperTime;
    private Calendar calendarNew;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat;
    private String latestDate;

    private final int TIMESTAMP_SEC_START = 17;
    private final int TIMESTAMP_SEC_END = 19;

    public static HelperTime getInstance() {
        if (helperTime == null)
            helperTime = new HelperTime();
        // The process may outlive the day, so each fetch brings today up to date.
        helperTime.calendar.setTimeInMillis(System.currentTimeMillis());
        helperTime.latestDate = helperTime.simpleDateFormat.format(new Date()).substring(0, 10);
        return helperTime;
    }

    public HelperTime() {
        simpleDateFormat = new SimpleDateFormat(InterfaceGallery.CONSTANT_DATE);
        calendar = Calendar.getInstance();
        calendarNew = Calendar.getInstance();
        // Captures today's "yyyy-MM-dd" at construction; getInstance renews it for the shared
        // instance.
        latestDate = simpleDateFormat.format(new Date()).substring(0, 10);
    }


    /**
     * Returns "Today" when the date prefix equals latestDate, and "Yesterday" when the parsed
     * stamp falls on the day before the shared calendar's day. Any other date gets the "dd, Mon,
     * yyyy" form; for example, month digits 03 and day digits 09 give "09, Mar, " followed by the
     * year.
     */
    public String getDateFormatWithToday(String timeStamp) {
        try {
            // Turns an ISO-style "T" separator into the space the pattern expects.
            timeStamp = timeStamp.replace("T", " ");
            calendarNew.setTime(simpleDateFormat.parse(timeStamp));
            if (timeStamp.substring(0, 10).equals(latestDate)) {
                return CONSTANT_TODAY;
            } else if (before(calendar, calendarNew)) {
                return CONSTANT_YESTERDAY;
            } else {
                return parseDateFromString(timeStamp.substring(0, 10));
            }

        } catch (ParseException e) {
            // On a parse failure the input is returned as given, except that the T has already
            // been replaced.
            return timeStamp;
        }
    }

    /**
     * Makes the same decisions as getDateFormatWithToday, but older dates also get a 12-hour time
     * appended.
     */
    public String getDateFormatWithTodayWithAMPM(String timeStamp) {
        try {
            timeStamp = timeStamp.replace("T", " ");
            calendarNew.setTime(simpleDateFormat.parse(timeStamp));
            if (timeStamp.substring(0, 10).equals(latestDate)) {
                return CONSTANT_TODAY;
            } else if (before(calendar, calendarNew)) {
                return CONSTANT_YESTERDAY;
            } else {
                return parseDateFromString(timeStamp.substring(0, 10)) + " " + getWithAmPm(timeStamp);
            }

        } catch (ParseException e) {
            return timeStamp;
        }
    }

    /**
     * Month digits 12 give index 11, and months[12] then gives "Dec". Months outside 1-12 are
     * clamped to January or December rather than failing.
     */
    public String parseDateFromString(String entryTime) {
        // month in the timestamp is 1-based, convert to 0-based
        int month = Integer.parseInt(entryTime.substring(TIMESTAMP_MONTH_START,TIMESTAMP_MONTH_END)) - 1;
        if (month>11)
            month = 11;
        else if(month<0)
            month = 0;
        return entryTime.substring(TIMESTAMP_DATE_START, TIMESTAMP_DATE_END) + ", " +
                months[month + 1].substring(0, 3) + ", " + entryTime.substring(TIMESTAMP_YEAR_START, TIMESTAMP_YEAR_END);
    }

    private boolean before(Calendar today, Calendar date) {
        // The day before today; Calendar carries the step over month and year boundaries.
        Calendar dayBefore = (Calendar) today.clone();
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        int dayBeforeMonth = dayBefore.get(Calendar.MONTH);
        int dayBeforeDay = dayBefore.get(Calendar.DAY_OF_MONTH);
        int dateMonth = date.get(Calendar.MONTH);
        int dateDay = date.get(Calendar.DAY_OF_MONTH);

        // True only when date falls on the day before today: same day, month and year.
        return (dayBeforeDay == dateDay && dayBeforeMonth == dateMonth && dayBefore.get(Calendar.YEAR) == date.get(Calendar.YEAR));
    }

    /**
     * Returns fourteen digits with no separators, from year down to seconds, using a fresh
     * formatter on each call.
     */
    public String getTimeForName() {
        SimpleDateFormat nameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return nameFormat.format(new Date());
    }


    public int getCurrentYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getCurrentMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getCurrentDate() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * get a calendar field value after subtraction from the current time
     *
     * @param field   Calendar.YEAR/Calendar.MONTH etc
     * @param sub     number to be subtracted
     * @return value of the given field after subtraction
     */
    public int getSubtractOnly(int field, int sub) {
        // Works on a fresh calendar, not the shared one, and Calendar handles rollover. With field
        // Calendar.MONTH and sub 2 during January, the result is 10, which is November.
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -sub);
        return calendar.get(field);
    }

    /**
     * Subtracts on any field but always reports the month. For example, field
     * Calendar.DAY_OF_MONTH with sub 1 on the first of a month yields the previous month.
     */
    public int getMonthSub(int field, int sub) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -sub);
        return calendar.get(Calendar.MONTH);

    }

    /**
     * Returns the shared instance, so callers changing it also alter before() and the getCurrent*
     * results, until getInstance sets it to now again.
     */
    public Calendar getCalender() {
        return calendar;
    }


    /**
     * Takes a 0-based month clamped to 0..11, so (5, 0, year) gives "05 Jan, " followed by the
     * year. Unlike parseDateFromString, it puts no comma after the day.
     */
    public String getDateInFormat(int date, int month, int year) {
        if (month>11)
            month = 11;
        else if(month<0)
            month = 0;
        return getIntoTwo(date)+ " "+months[month + 1].substring(0, 3) + ", " + year;

    }
    public String getDateInFormat(String date) {
        return parseDateFromString(date.substring(0,10));
    }
    /**
     * Builds the CONSTANT_DATE layout at midnight from a 0-based month, so (5, 0, year) gives the
     * year followed by "-01-05 00:00:00".
     */
    public String getDateInFormatToPost(int date, int month, int year) {
       return year + "-" + getIntoTwo(month+1) + "-" + getIntoTwo(date) + " 00:00:00";
    }

    /**
     * Pads 0 through 9 with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    private String getIntoTwo(int value) {
        if (value > 9)
            return value + "";
        else
            return "0" + value;
    }

    /**
     * Hour 15 gives "03:mm PM". Any hour below 12, including 00, keeps its own "HH:mm" text
     * followed by " AM".
     */
    private String getWithAmPm(String timeStamp) {
        int hour = Integer.parseInt(timeStamp.substring(TIMESTAMP_HOUR_START, TIMESTAMP_HOUR_END));
        // Hour 12 is shown as "12:mm PM".
        if (hour == 12) {
            return "12:" + timeStamp.substring(TIMESTAMP_MINUTE_START, TIMESTAMP_MINUTE_END) + " PM";
        } else if (hour >= 12) {
            String hourText;
            if (hour - 12 < 10) {
                hourText = "0" + (hour - 12);
            } else
                hourText = String.valueOf(hour - 12);
            return hourText + ":" + timeStamp.substring(TIMESTAMP_MINUTE_START, TIMESTAMP_MINUTE_END) + " PM";
        } else {
            return timeStamp.substring(TIMESTAMP_HOUR_START, TIMESTAMP_MINUTE_END) + " AM";
        }

    }
}
