/*
 * Converts date and time strings between fixed text layouts, shifts dates by days, hours or
 * minutes, and compares or subtracts them. Most methods parse the input with one shared static
 * formatter and format the result with another, so the field a method parses with fixes the layout
 * it accepts. Most parse failures are caught and printed, and the method then returns its starting
 * value: null, 0, false or, where a Calendar already exists, the current time. The class keeps no
 * state besides the formatters, so its methods can be called in any order.
 */
package cyronor.tenx_steel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Shared formatters for the methods below: mFormat reads date-only yyyy-MM-dd text,
     * mFormatDateHHMM reads and writes minute-precision text, and mFormatYMDHMS reads text with
     * seconds. The others only produce output layouts, such as the Chinese year-month-day form,
     * the weekday or hour and minute.
     */
    static SimpleDateFormat mFormatZHDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.US);
    static SimpleDateFormat mFormatZHMDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.US);
    static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    static SimpleDateFormat mFormatYMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    static SimpleDateFormat mFormatDateHHMM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    static SimpleDateFormat mFormatWeek = new SimpleDateFormat("E", Locale.CHINESE);
    static SimpleDateFormat mFormatmore = new SimpleDateFormat("MM月dd日", Locale.US);
    static SimpleDateFormat mformatHHMM = new SimpleDateFormat("HH小时mm分", Locale.CHINESE);
    static SimpleDateFormat mformatHH_MM = new SimpleDateFormat("HH:mm", Locale.CHINESE);


    public static String getDate() {
        // Today's date in the device's default time zone, for example "2020-01-05".
        return mFormat.format(new Date());
    }

    /**
     * date类型，解析失败返回null
     *
     * @param str
     */
    public static Date StringToDate(String str) {
        // Uses its own formatter with the default locale instead of the shared ones. Any text that
        // does not start with a yyyy-MM-dd HH:mm value leaves date null, and the exception is
        // dropped without being printed.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        Date date = null;
        try {
            date = df.parse(str);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * 2018-08-03
     *
     * @param date
     * @return
     */
    public static String getDate(String date) {
        String result = null;
        if (Util.isNotBlack(date)) {
            try {
                // Round-trips the text through mFormat to normalize it. The parser is lenient, so
                // "2020-1-5" becomes "2020-01-05" and "2020-02-30" rolls over to "2020-03-01".
                // Input that Util.isNotBlack rejects, or that cannot be parsed, returns null.
                result = mFormat.format(mFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getDate(Date date, String type, int num) {
        Calendar calendarr = Calendar.getInstance();
        calendarr.setTime(date);
        // Shifts the time by num units of the named type ("day", "hour" or "minute"). Any other
        // type, null included, leaves the time unchanged. Only hour and minute are printed, in the
        // HH小时mm分 layout, so 23:30 plus one hour gives "00小时30分" and the date change does not
        // appear.
        if ("day".equals(type)) {
            calendarr.add(Calendar.DATE, num);
        } else if ("hour".equals(type)) {
            calendarr.add(Calendar.HOUR, num);
        } else if ("minute".equals(type)) {
            calendarr.add(Calendar.MINUTE, num);
        }
        return mformatHHMM.format(calendarr.getTime());
    }

    public static String getDateHHMM(Date date, String type, int num) {
        Calendar calendarr = Calendar.getInstance();
        calendarr.setTime(date);
        // Same shift as the method above, but the result is printed as HH:mm. For example, 10:00
        // with type "minute" and num 90 gives "11:30", and a negative num moves backward.
        if ("day".equals(type)) {
            calendarr.add(Calendar.DATE, num);
        } else if ("hour".equals(type)) {
            calendarr.add(Calendar.HOUR, num);
        } else if ("minute".equals(type)) {
            calendarr.add(Calendar.MINUTE, num);
        }

        return mformatHH_MM.format(calendarr.getTime());
    }


    /**
     * 06月22日
     *
     * @param date
     * @return
     */
    public static String getDateMMDD(String date) {
        String result = null;
        if (Util.isNotBlack(date)) {
            try {
                // Reads date-only text and keeps just the month and day, so "2020-01-05" becomes
                // "01月05日". Blank or unparseable input returns null.
                result = mFormatmore.format(mFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 选择的时间转换为HHMM
     *
     * @return
     */
    public static String getDateHHMM(Date date) {
        String result = null;
        if (date != null) {
            result = mformatHHMM.format(date);
        }
        return result;
    }


    /**
     * 将yyyy-MM-dd HH:mm转换为  15:00
     *
     * @param date
     * @return
     */
    public static String getDateHHMM(String date) {
        String result = null;
        if (date != null) {
            try {
                // DateFormat.parse reads only as much text as the pattern needs, so a value with
                // seconds such as "2020-01-05 15:00:45" is accepted and gives "15:00". Text that
                // does not start with a date and time returns null.
                result = mformatHH_MM.format(mFormatDateHHMM.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转换为 yyyy-MM-dd HH:mm
     *
     * @param date
     * @return
     */
    public static String getDateZHDate(String date) {
        String result = null;
        if (date != null) {
            try {
                // Drops the seconds, so "2020-01-05 15:00:45" becomes "2020-01-05 15:00". Text
                // without seconds fails to parse and returns null.
                result = mFormatDateHHMM.format(mFormatYMDHMS.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * * yyyy-MM-dd HH:mm 转换为 yyyy年MM月dd日 HH:mm
     *
     * @param date
     * @return
     */
    public static String getDateZHMDate(String date) {
        String result = null;
        if (date != null) {
            try {
                // For example, "2020-01-05 15:00" becomes "2020年01月05日 15:00".
                result = mFormatZHMDate.format(mFormatDateHHMM.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取日期的星期格式
     *
     * @param date
     * @return
     */
    public static String getDateWeek(String date) {
        String result = null;
        if (Util.isNotBlack(date)) {
            try {
                // Pattern E with a Chinese locale prints the abbreviated Chinese weekday name for
                // the given date-only text. Blank or unparseable input returns null.
                result = mFormatWeek.format(mFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static String getDateYMDWeek(String date) {
        String result = null;
        try {
            // Joins the Chinese year-month-day form and the weekday with one space. There is no
            // blank check here as in getDateWeek, so the input is parsed directly, and a parse
            // failure returns null.
            result = mFormatZHDate.format(mFormat.parse(date)) + " " + mFormatWeek.format(mFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转换为 yyyy-MM-dd 星期 HH:mm
     *
     * @param date
     * @return
     */
    public static String getDateYMDWeekHHMM(String date) {
        String result = null;
        try {
            // Builds "yyyy-MM-dd weekday HH:mm" from one timestamp with seconds, parsing it once
            // for each of the three parts. A failure in any parse returns null.
            result = mFormat.format(mFormatYMDHMS.parse(date)) + " " + mFormatWeek.format(mFormatYMDHMS.parse(date)) + " " + mformatHH_MM.format(mFormatYMDHMS.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 获取yyyy-MM-dd HH:mm的时间差值
     */
    public static String getTimeDifference(String startDate, String endDate) {
        String result = null;
        try {
            // Subtracts start from end in milliseconds, then splits the result into whole hours
            // and leftover minutes by integer division. From "2020-01-05 08:00" to "2020-01-05
            // 10:45" is 9,900,000 ms: 2 hours with 2,700,000 ms left, giving "2小时45分". Division
            // truncates toward zero, so a reversed pair 90 minutes apart gives "-1小时-30分". A parse
            // failure returns null.
            long different = mFormatDateHHMM.parse(endDate).getTime() - mFormatDateHHMM.parse(startDate).getTime();
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;
            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;
            result = elapsedHours + "小时" + elapsedMinutes + "分";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static long getTimeDifferenceforOur(String startDate, String endDate) {
        long result = 0;
        try {
            long different = mFormatDateHHMM.parse(endDate).getTime() - mFormatDateHHMM.parse(startDate).getTime();
            long secondsInMilli = 1000;
            long hoursInMilli = secondsInMilli * 60 * 60;
            // Keeps whole hours only, truncated toward zero: 2 hours 45 minutes gives 2, and minus
            // 90 minutes gives -1. A parse failure returns 0, which callers cannot tell apart from
            // a gap under one hour.
            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;
            result = elapsedHours;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 计算time2比time1大多少天，必须保证time2的时间比time1的时间大，开始时间小于结束时间
     *
     * @return 大的天数
     */
    public static Integer getDayDifference(String startDate, String endDate) {
        Calendar cal = Calendar.getInstance();
        Integer num = 0;
        try {
            cal.setTime(mFormat.parse(startDate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(mFormat.parse(endDate));
            long time2 = cal.getTimeInMillis();
            // Both dates parse to midnight, but a day across a daylight-saving change lasts 23 or
            // 25 hours, so the difference is rounded to whole days of 86,400,000 ms.
            // "2018-08-01" to "2018-08-03" gives 2, and a reversed pair gives a negative count. A
            // parse failure returns 0.
            long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));
            // The long becomes an Integer by way of its decimal text. A count beyond the int range
            // would make Integer.parseInt throw NumberFormatException, which this catch does not
            // handle.
            num = Integer.parseInt(String.valueOf(between_days));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 比较startDate与endDate加上dayNum天之后的日期，startDate早于该日期返回true，否则返回false
     *
     * @param startDate
     * @param endDate
     * @param dayNum
     * @return
     */
    public static Boolean compareDate(String startDate, Date endDate, int dayNum) {
        Boolean bool = false;
        Calendar calendarr = Calendar.getInstance();
        calendarr.setTime(endDate);
        calendarr.add(Calendar.DATE, dayNum);
        try {
            // endDate keeps its time of day after being moved by dayNum days, while startDate
            // parses to midnight. With endDate at 2020-01-03 14:00 and dayNum 2, the limit is
            // 2020-01-05 14:00, so startDate "2020-01-05" is before it and gives true. A parse
            // failure returns false.
            bool = mFormat.parse(startDate).before(calendarr.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 比较startDate与endDate，如果开始时间小于结束日期，则返回当前日期，否则返回startDate
     *
     * @param startDate
     * @param endDate   (结束的date)
     * @return 日期字符串
     */
    public static String compareDate(String startDate, Date endDate) {
        String result = null;
        Calendar calendarr = Calendar.getInstance();
        calendarr.setTime(endDate);
        try {
            // startDate at midnight is compared with endDate's exact instant. When it is earlier,
            // the result is today's date rather than either input; otherwise startDate comes back
            // unchanged. A parse failure returns null.
            if (mFormat.parse(startDate).before(calendarr.getTime())) {
                result = mFormat.format(new Date());
            } else {
                result = startDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 比较两个时间，startDate是开始时间 endDate是结束时间
     * 开始时间等于或晚于结束时间为true，否则为false
     *
     * @param startDate
     * @param endDate   (结束的date)
     * @return
     */
    public static Boolean compareDate(String startDate, String endDate) {
        Boolean bool = null;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        try {
            calendarStart.setTime(mFormat.parse(startDate));
            calendarEnd.setTime(mFormat.parse(endDate));
            // The string equality and the after test together give true when start is on or after
            // end, for example "2020-01-05" against "2020-01-04", or the same text twice. A parse
            // failure leaves bool null, and unboxing that into a boolean at the caller throws
            // NullPointerException.
            bool = (startDate.equals(endDate)) || calendarStart.getTime().after(calendarEnd.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bool;
    }


    /**
     * yyyy-MM-dd HH:mm  开始时间与endDate不同且不晚于endDate加上num小时为true，否则为false
     * startDate 为开始时间 num为加上的小时数
     *
     * @param startDate
     * @param num
     * @return
     */
    public static Boolean compareDateHHMM(String startDate, Date endDate, int num) {
        Boolean bool = null;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        try {
            calendarStart.setTime(mFormatDateHHMM.parse(startDate));
            calendarEnd.setTime(endDate);
            calendarEnd.add(Calendar.HOUR, num);
            // True only when startDate's text differs from endDate printed to the minute, and
            // startDate is not after endDate plus num hours. With endDate at 2020-01-05 10:00 and
            // num 2, "2020-01-05 11:00" and "2020-01-05 12:00" give true, "2020-01-05 10:00" gives
            // false as identical text, and "2020-01-05 12:01" gives false.
            bool = !startDate.equals(mFormatDateHHMM.format(endDate)) && !calendarStart.getTime().after(calendarEnd.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bool;
    }

    public static Boolean compareDateMM(String startDate, Date endDate, int num) {
        Boolean bool = null;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        try {
            calendarStart.setTime(mFormatDateHHMM.parse(startDate));
            calendarEnd.setTime(endDate);
            calendarEnd.add(Calendar.MINUTE, num);
            // Same bound as compareDateHHMM, but in minutes and without the identical-text
            // exclusion, so a startDate exactly at the limit gives true. A parse failure returns
            // null.
            bool = !calendarStart.getTime().after(calendarEnd.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 比较两个HH:mm的大小
     *
     * @param startDate （开始时间）
     * @param endDate   （结束时间）
     * @return 若开始时间小于结束时间为true
     */
    public static Boolean compareHHMM(String startDate, String endDate) {
        Boolean b;
        // This local formatter shadows the static mformatHH_MM. Both times parse onto the same
        // day, so only the clock time is compared: "09:30" against "10:00" gives true, equal times
        // give false, and unparseable text gives null.
        SimpleDateFormat mformatHH_MM = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        Date start, end;
        try {
            start = mformatHH_MM.parse(startDate);
            end = mformatHH_MM.parse(endDate);
            b = end.after(start);
        } catch (ParseException e) {
            e.printStackTrace();
            b = null;
        }
        return b;
    }


    /***
     * 获取指定日期的相加或相减的日期(下一个日期或上一个日期)
     * @param date
     * @param num(负数为上一个日期，正数为下一个日期)
     * @return
     */
    public static String getNextOrUpDate(String date, int num) {
        Calendar calendarr = Calendar.getInstance();
        try {
            // If the parse fails, setTime and add are both skipped, so the calendar still holds
            // the current time and today's date is returned. On success the calendar carries
            // across months and years: "2020-12-31" with num 1 gives "2021-01-01".
            calendarr.setTime(mFormat.parse(date));
            calendarr.add(Calendar.DATE, num);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mFormat.format(calendarr.getTime());
    }

    /**
     * 判断两个时间是否是同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    private static boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Compares year, month and day in the default time zone and ignores the time of day. The
        // month check counts only if the year matches, and the day check only if both match.
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }


    public static boolean formatDateTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (time == null || "".equals(time)) {
            return false;
        }
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar current = Calendar.getInstance();
        Calendar today = Calendar.getInstance();    //今天
        today.set(Calendar.YEAR, current.get(Calendar.YEAR));
        today.set(Calendar.MONTH, current.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.set(Calendar.YEAR, current.get(Calendar.YEAR));
        yesterday.set(Calendar.MONTH, current.get(Calendar.MONTH));
        // This yesterday calendar ends up at the start of the day after today: the lenient
        // calendar rolls an out-of-range day forward, so on 31 January day 32 becomes 1 February.
        yesterday.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH) + 1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        current.setTime(date);
        // Only a time after today's midnight returns true. The two remaining branches both return
        // false, so any earlier time gives false, as does empty or unparseable text.
        if (current.after(today)) {
            return true;
        } else if (current.before(today) && current.after(yesterday)) {
            return false;
        } else {
            int index = time.indexOf("-") + 1;
            return false;
        }
    }

    public static boolean formatTomorrowDateTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (time == null || "".equals(time)) {
            return false;
        }
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar current = Calendar.getInstance();
        Calendar today = Calendar.getInstance();    //今天
        today.set(Calendar.YEAR, current.get(Calendar.YEAR));
        today.set(Calendar.MONTH, current.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.YEAR, current.get(Calendar.YEAR));
        tomorrow.set(Calendar.MONTH, current.get(Calendar.MONTH));
        tomorrow.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH) + 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        current.setTime(date);
        // The result is true exactly when the parsed time falls on the same calendar day as
        // tomorrow. Times later today, on later days or in the past all give false, as do empty or
        // unparseable strings.
        if (current.after(today) && !isSameDate(date, tomorrow.getTime())) {
            return false;
        } else if (isSameDate(date, tomorrow.getTime())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断传入的时间是否是当天
     *
     * @param date
     * @return
     */
    public static boolean isToday(Date date) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        //Calendar类中month是从零开始的
        int year1 = c1.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH) + 1;
        int day1 = c1.get(Calendar.DATE);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date());
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH) + 1;
        int day2 = c2.get(Calendar.DATE);

        // Compares year, month and day of date with now in the default time zone. The +1 on both
        // months cancels out.
        if (year1 == year2 && month1 == month2 && day1 == day2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据传入的字符串与 要增加的个数 ，小时减法格式化
     *
     * @param date
     * @param num
     * @return
     */
    public static String formatStrToDate(String date, int num) {
        Calendar ca = Calendar.getInstance();
        try {
            // Moves the minute-precision time by num hours, earlier when num is negative:
            // "2020-01-05 23:30" with 2 gives "2020-01-06 01:30". If parsing fails, the add is
            // skipped and the current time is returned, printed to the minute.
            ca.setTime(mFormatDateHHMM.parse(date));
            ca.add(Calendar.HOUR, num);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return mFormatDateHHMM.format(ca.getTime());
    }

    public static String getDateToString(String milSecond) {
        // milSecond must be decimal epoch milliseconds, or Long.valueOf throws
        // NumberFormatException, which is not caught. "0" prints as "1970-01-01 00:00" only when
        // the default time zone is UTC.
        Date date = new Date(Long.valueOf(milSecond));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}
