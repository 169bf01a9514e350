/*
 * Static helpers for an Android app: blank checks, null-tolerant conversions, joining,
 * Calendar/SimpleDateFormat date work, distinct random numbers, input validation with toast
 * feedback, email masking, and a reversible numeric text encoding. dateToString builds on
 * getStrByDataTime and getDateTimeByStr, and emailOrAlias builds on getCleanString.
 * checkoutPhoneNum reports through toastInfo, and getEvenStr and getInvertedStr forward to
 * RandomUtil. encode and decode must use the same key and byte order to round-trip.
 */
package com.evvanor.plugin.app.commonsdk.util.encoder.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKStrUtil {

    private SDKStrUtil() {
    }


    /**
     * Used by decode to pull each run of digits out of an encoded string.
     */
    private static final Pattern digitPattern = Pattern.compile("\\d+");


    public static boolean isNullOrEmpty(String str) {
        // After a non-empty trim, the string holds a character above space. The loop therefore
        // returns false at the first character outside the four listed.
        if (str == null || "".equals(str.trim())) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case ' ':
                case '\r':
                case '\n':
                case '\t':
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    public static boolean isArrayNull(Object[] array) {
        return array == null || array.length <= 0;
    }

    public static boolean isListNull(List array) {
        return array == null || array.size() <= 0;
    }




    /**
     * Null, and any object whose string form is the literal "null", both map to "".
     */
    public static String getCleanString(Object obj) {


        if (obj == null) {
            return "";
        } else if (!String.valueOf(obj).equals("null")) {
            return String.valueOf(obj);
        }

        return "";


    }

    public static int getCleanInteger(Object obj) {

        int res = 0;

        if (obj == null) {
            return res;
        }

        // A non-null value must render as a plain integer: "42" gives 42, while "4.2" throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(obj));
    }

    public static float getCleanFloat(Object obj) {

        float res = 0;

        if (obj == null) {
            return res;
        }

        return Float.parseFloat((String) obj);
    }


    public static String strArrayByStr(Object[] strs, String split) {
        final StringBuilder sb = new StringBuilder();
        // A null array counts as length 0 and gives "". Null elements print as "null". For
        // example, {"a","b"} joined with "," gives "a,b".
        final int n = (strs == null) ? 0 : strs.length;
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(split);
            }
            sb.append(strs[i]);
        }
        return sb.toString();
    }


    public static String emailOrAlias(String email,
                                      String alias) {
        String handler = getCleanString(email);


        // Only an exactly null or empty email falls back to alias. An email made only of spaces is
        // returned as is.
        if (email == null || "".equals(email)) {
            handler = getCleanString(alias);
        }

        return handler;
    }


    public static String getTimeStamp() {
        // 17 digits running from year down to milliseconds, in the default time zone.
        String timeString = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        return timeString;
    }


    public static String getMonOfWeek() {
        Calendar mondayOfWeek = Calendar.getInstance();
        // With Monday as the first day, setting DAY_OF_WEEK moves within the current
        // Monday-to-Sunday week; on a Sunday this goes back six days.
        mondayOfWeek.setFirstDayOfWeek(Calendar.MONDAY);
        int monOfWeek = Calendar.MONDAY;
        mondayOfWeek.set(Calendar.DAY_OF_WEEK, monOfWeek);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(mondayOfWeek.getTime());
    }

    public static String getSunOfWeek() {
        Calendar sundayOfWeek = Calendar.getInstance();
        sundayOfWeek.setFirstDayOfWeek(Calendar.MONDAY);
        int sunOfWeek = Calendar.SUNDAY;
        // Sunday is the last day of a Monday-first week, so the result is today or later.
        sundayOfWeek.set(Calendar.DAY_OF_WEEK, sunOfWeek);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(sundayOfWeek.getTime());
    }


    public static String getFirstDayOfMonth() {
        Calendar firstDayOfMonth = Calendar.getInstance();
        int firstDay = firstDayOfMonth.getActualMinimum(Calendar.DAY_OF_MONTH);

        firstDayOfMonth.set(Calendar.DAY_OF_MONTH, firstDay);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(firstDayOfMonth.getTime());
    }


    public static String getLastDayOfMonth() {
        Calendar lastDayOfMonth = Calendar.getInstance();
        // getActualMaximum depends on the current month and year; for example, it is 29 for
        // February of a leap year.
        int lastDay = lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDay);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(lastDayOfMonth.getTime());
    }

    /**
     * A positive x moves forward and a negative x moves back. 'd' steps in days and 'h' in hours;
     * any other type returns prev's instant unchanged.
     */
    public static Date getNextDay(Date prev, char type, int x) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(prev);//把传入的时间赋给日历
        switch (type) {
            case 'd':
                calendar.add(Calendar.DAY_OF_MONTH, x);  //设置为前或后x天
                break;
            case 'h':
                calendar.add(Calendar.HOUR_OF_DAY, x);
                break;
            default:
                break;
        }
        return calendar.getTime();   //结果


    }

    public static long compareDate(Date startDate, Date endDate, char type) {
        long time = 0;
        try {
            // The value is start minus end in whole seconds, then divided to minutes for 'm' or
            // hours for 'h'. Long division truncates, so 5400000 ms gives 5400 s, 90 m or 1 h.
            time = (startDate.getTime() - endDate.getTime()) / 1000;
            if ('m' == type) {
                time = time / 60;
            } else if ('h' == type) {
                time = time / (60 * 60);
            }

        } catch (Exception e) {
            return System.currentTimeMillis();
        }

        return time;
    }


    public static String getDateTimeByStr(Date date, String format) {
        if (date == null) {
            date = new Date();
        }
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String dateTime = formatter.format(date);
        return dateTime;
    }


    /**
     * Null input returns the current time, while unparsable input prints the error and returns
     * null, so callers see both cases.
     */
    public static Date getStrByDataTime(String str, String format) {
        if (str == null) {
            return new Date();
        }
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }


    /**
     * Parses data with the default pattern and reformats it with dateFormat. A null data value, or
     * one that fails to parse, formats the current time instead.
     */
    public static String dateToString(String data, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = getStrByDataTime(data, null);
        if (date == null) {
            return getDateTimeByStr(new Date(), dateFormat);
        } else {
            return sdf.format(date);
        }

    }

    /**
     * Draws n distinct values from 1..max by shrinking a pool and needs n <= max. For example,
     * with max 3 the pool is [1,2,3]; r=0 takes 1, and the pool becomes [3,2].
     */
    public static int[] randomNumber(int n, int max) {
        int index = max;
        int[] array = new int[max];
        for (int i = 0; i < array.length; i++) {
            array[i] = i + 1;
        }
        int[] result = new int[n];
        for (int i = 0; i < result.length; i++) {
            // r lies in [0, index), where index is the count of values not yet taken.
            int r = (int) (Math.random() * index);
            result[i] = array[r];
            // move the last unused value into the taken slot and shrink the pool
            array[r] = array[--index];
        }
        return result;
    }


    public static String getEvenStr(String orig) {
        return RandomUtil.sampleEverySeventh(orig);

    }


    public static String getInvertedStr(String orig) {
        return RandomUtil.reverse(orig);

    }


    public static boolean validInput(String input, String regex) {
        try {
            Pattern p = Pattern.compile(regex);
            java.util.regex.Matcher m = p.matcher(input);
            // matches() needs the regex to cover the whole input, not just part of it.
            return m.matches();
        } finally {
        }
    }


    /**
     * Empty input and a format mismatch each show a toast on ctx, and the method returns false.
     */
    public static boolean checkoutPhoneNum(String value, Context ctx) {
        if (TextUtils.isEmpty(value)) {
            toastInfo(ctx, "请输入手机号");
            return false;
        }
        // The value must be 1 followed by exactly 10 digits; matches() rejects any extra
        // characters.
        String regex = "^1\\d{10}";
        Pattern p = Pattern.compile(regex);
        java.util.regex.Matcher m = p.matcher(value);
        boolean f = m.matches();
        if (!f) {
            toastInfo(ctx, "手机号码格式不正确");

        }
        return f;
    }


    /**
     * A local part longer than 4 keeps its first two and last two characters, with six asterisks
     * between them, so "abcdef" becomes "ab******ef". Shorter local parts are returned unchanged.
     */
    public static String getDisplayEmail(String email) {
        String de = new String(email);
        String d = de.split("@")[0];
        String e = de.split("@")[1];
        if (d.length() > 4) {
            String f = d.substring(0, 2);
            String g = d.substring(d.length() - 2, d.length());
            de = f + "******" + g + "@" + e;
        }
        return de;
    }


    public static void toastInfo(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each UTF-8 byte (0..255) is added to the key byte at index i mod key length, and the sum is
     * written as "%" plus its decimal value. With a key byte of 100, byte 65 gives "%165".
     */
    public static String encode(String str) {
        String key = "www.sdkhost.example";
        try {
            byte[] strs = str.getBytes("utf-8");
            byte[] keys = key.getBytes();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < strs.length; i++) {
                byte b = strs[i];
                byte k = keys[i % keys.length];
                int bm = b & 0xff;
                int km = k & 0xff;
                int s = bm + km;
                sb.append("%" + s);
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String decode(String str) {
        if (null == str || str.length() == 0) {
            return str;
        }
        String key = "www.sdkhost.example";
        Matcher m = digitPattern.matcher(str);
        ArrayList<Integer> arr = new ArrayList<>();
        // Each digit run becomes one value, so any non-digit characters, such as the "%" signs,
        // only separate values.
        while (m.find()) {
            String group = m.group();
            try {
                Integer i = Integer.valueOf(group);
                arr.add(i);
            } catch (Exception e) {
                e.printStackTrace();
                // A digit run too large for an int stops decoding, and the input is returned as
                // is.
                return str;
            }
        }
        if (arr.size() > 0) {
            try {
                byte[] strs = new byte[arr.size()];
                byte[] keys = key.getBytes();
                for (int i = 0; i < strs.length; i++) {
                    int value = arr.get(i).intValue();
                    byte k = keys[i % keys.length];
                    int km = k & 0xff;
                    // Subtracting the same key byte at the same position undoes encode, and the
                    // byte cast keeps the low 8 bits: 165 - 100 = 65.
                    int bm = value - km;
                    strs[i] = (byte) bm;
                }
                return new String(strs, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return str;
            }
        }
        // Input with no digits is returned unchanged.
        return str;
    }
}
