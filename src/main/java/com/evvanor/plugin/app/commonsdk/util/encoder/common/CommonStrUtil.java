/*
 * Static helpers for blank checks, null-tolerant conversion, joining arrays, date formatting,
 * parsing and arithmetic, drawing distinct random numbers and picking characters out of strings.
 * The methods are independent, with two exceptions: dateToString builds on getStrByDataTime and
 * getDateTimeByStr, and emailOrAlias builds on getCleanString. Each date method creates its own
 * SimpleDateFormat or Calendar, so no formatter state is shared between calls or threads.
 */
package com.evvanor.plugin.app.commonsdk.util.encoder.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class CommonStrUtil {
    /**
     * Private so the class is used only through its static methods.
     */
    private CommonStrUtil(){}

    /**
     * 判断一个字符串是否为null或空字符串
     * @param str
     * @return 如果为null或空字符串，则返回true，否则返回false
     */
    public static boolean isNullOrEmpty(String str) {
        // Any string made only of characters trimmed away counts as blank, e.g. "  \t\n" returns
        // true.
        if (str == null || "".equals(str.trim())) {
            return true;
        }

        for(int i = 0; i<str.length(); i++) {
            if((str.charAt(i) != ' ') && (str.charAt(i) != '\t')&&(str.charAt(i) != '\r')&&(str.charAt(i) != '\n')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 数组是否为null或没有元素
     * @param array
     * @return
     */
    public static boolean isArrayNull(Object[] array) {
        return (array == null || array.length <=0);
    }

    /**
     * 集合是否为null或没有元素
     * @param array
     * @return
     */
    public static boolean isListNull(List array) {
        return (array == null || array.size()<=0);
    }

    /**
     * 返回不为空的字符串，如果是null则返回""
     * @param value
     * @return
     */
    public static String getCleanString(Object value) {
        if (value == null) {
            return "";
        }
        // Also maps the literal text "null", or any object whose toString gives "null", to "".
        if (String.valueOf(value).equals("null")) {
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * 只返回不为空的Integer，如果是null则返回0
     * @param value
     * @return
     */
    public static int getCleanInteger(Object value) {
        // A non-null value must be a String holding a decimal int, e.g. "42" gives 42; any other
        // type fails the cast and non-numeric text fails parsing.
        return (value == null) ? 0 : Integer.parseInt((String) value);
    }

    /**
     * 只返回不为空的Float，如果是null则返回0
     * @param value
     * @return
     */
    public static float getCleanFloat(Object value) {
        // Same rule as getCleanInteger: non-null input must be a String, e.g. "1.5" gives 1.5f.
        return (value == null) ? 0f : Float.parseFloat((String) value);
    }

    /**
     * 将数组转为String，用指定的字符串连接
     * @param strArray
     * @param split
     * @return
     */
    public static String strArrayByStr(Object[] strArray, String split) {
        StringBuilder ss = new StringBuilder();
        // A null array is treated as empty and yields ""; null elements are appended as "null",
        // e.g. {"a","b"} with "," gives "a,b".
        int len = strArray == null ? 0 : strArray.length;
        for(int i = 0; i< len; i++) {
            if (i > 0) {ss.append(split);}
            ss.append(strArray[i]);
        }
        return ss.toString();
    }

    /**
     * 邮箱或昵称
     * @param mail
     * @param nickName
     * @return
     */
    public static String emailOrAlias(String mail, String nickName) {
        String string = getCleanString(mail);
        // Falls back to the nickname only for null or exactly empty mail; a whitespace-only mail
        // is returned as is.
        if (mail == null || "".equals(mail)) {
            string = getCleanString(nickName);
        }
        return string;
    }

    /**
     * 返回带格式的时间戳-yyyyMMddHHmmssSSS
     *
     * @return
     */
    public static String getTimeStamp() {
        // 17 digits with milliseconds, in the default time zone.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        return timeStamp;
    }

    // 获取本周第一天的日期
    public static String getMonOfWeek() {
        Calendar c = Calendar.getInstance();
        // Weeks run Monday to Sunday here, so this yields the Monday of the current week.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(c.getTime());
        return str;
    }

    // 获取本周最后一天的日期
    public static String getSunOfWeek() {
        Calendar c = Calendar.getInstance();
        // Weeks run Monday to Sunday here, giving the Sunday that ends the current week.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(c.getTime());
        return str;
    }

    /**
     * 返回当月的第一天，格式 yyyy-MM-dd
     * @return
     */
    public static String getFirstDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        // The actual minimum day of month is 1 for Gregorian months.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(cal.getTime());
        return str;
    }

    /**
     * 返回当月的最后一天，格式 yyyy-MM-dd
     * @return
     */
    public static String getLastDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        // Uses the real length of the current month, e.g. 29 for February in a leap year.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdfs.format(cal.getTime());
        return str;
    }

    /**
     * 在指定日期上，加上指定的小时或天，返回得到的日期
     *
     * @param date
     *            指定日期
     * @param flag
     *            'h'小时，'d'天
     * @param val
     *            加的数量
     * @return 结束日期
     */
    public static Date getNextDay(Date date, char flag, int val) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Any flag other than 'h' or 'd' returns the date unchanged; a negative val moves
        // backwards, e.g. 'd' with -1 gives the previous day.
        switch (flag) {
            case 'h':
                calendar.add(Calendar.HOUR_OF_DAY, val);
                break;
            case 'd':
                calendar.add(Calendar.DAY_OF_MONTH, val);
                break;
            default:
                break;
        }
        return calendar.getTime();
    }

    /**
     * 比较日期
     *
     * @param date
     * @param date2
     * @param type'm' 结果用分钟算
     *            'h' 结果用小时算 其他 用秒算
     * @return
     */
    public static long compareDate(Date date, Date date2, char type) {
        long num = -1;
        try {
            // Positive when date is later than date2; integer division truncates toward zero, e.g.
            // a 90-minute gap gives 5400 seconds, 90 for 'm' and 1 for 'h'.
            num = (date.getTime() - date2.getTime()) / 1000;
            if ('m' == type) {
                num = (num / 60);
            } else if ('h' == type) {
                num = (num / 60 / 60);
            }
            return num;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * 获取带时间格式的字符串
     * @param tempDate
     * @param templet
     * 			格式化的模板"yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static String getDateTimeByStr(Date tempDate, String templet) {
        // Null date means now and a null template means "yyyy-MM-dd HH:mm:ss".
        if(tempDate==null){ tempDate = new Date();}
        if(templet==null){ templet = "yyyy-MM-dd HH:mm:ss";}
        SimpleDateFormat dateformat = new SimpleDateFormat(templet);
        String datetime = dateformat.format(tempDate);
        return datetime;
    }

    /**
     * 将日期字符串按模板解析为日期
     * @param dataStr
     * 			日期字符串
     * @param templet
     * 			格式化的模板"yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static Date getStrByDataTime(String dataStr, String templet){
        // Null text returns the current time, while unparseable text returns null because date
        // stays unset when parse throws.
        if(dataStr==null){ return new Date();}
        if(templet==null){ templet = "yyyy-MM-dd HH:mm:ss";}
        DateFormat dateFormat = new SimpleDateFormat(templet);
        Date date = null;
        try {
            date = dateFormat.parse(dataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的日期字符串转为指定格式
     */
    public static String dateToString(String simpleDateTime, String strformat){
        SimpleDateFormat dateFormat = new SimpleDateFormat(strformat);
        // Input is always parsed with the default "yyyy-MM-dd HH:mm:ss" template; only the output
        // uses strformat.
        Date date = CommonStrUtil.getStrByDataTime(simpleDateTime, null);
        // A parse failure yields the current time formatted with strformat instead of an error.
        if(date==null)						//如果日期转换得到的日期为空，获取当前时间
        {
            return CommonStrUtil.getDateTimeByStr(new Date(), strformat);
        }else{
            return  dateFormat.format(date);
        }
    }

    /**
     * 在指定数值范围内按照随机数的取值逻辑生成 指定长度的数据
     * @param n
     * @param m
     * @return
     */
    public static int[] randomNumber(int n , int m){
        // Returns n distinct values from 1..m; n must not exceed m, otherwise temp reaches 0 and
        // the index temp - 1 is out of range.
        int[] result = null;
        int[] numbers = new int[m];

        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = i + 1;// numbers的范围为 1-m
        }

        result = new int[n];
        int temp = m;
        for (int i = 0; i < result.length; i++) {
            // 产生随机数
            int randomNumber = (int) (Math.random() * temp);
            // Picks a random slot among the first temp entries, so each value can be taken at most
            // once.
            result[i] = numbers[randomNumber];

            // Moves the last still-unused value into the taken slot and shrinks the pool, e.g. m=5
            // with slot 1 taken gives pool {1,5,3,4}.
            numbers[randomNumber] = numbers[temp - 1];
            temp--;
        }
        return result;
    }

    /**
     * 每隔三位取一个字符组成新的字符串，最多16位
     * @param strString
     * @return 需要保留的字符串
     */
    public static String getEvenStr(String strString)
    {
        try {
            String newStr = new String();
            int temp = strString.length();
            // Takes indices 0, 3, 6, … and stops at 16 characters, e.g. "abcdefg" gives "adg".
            for (int i=0; i <= temp-1; i+=3)
            {
                if (newStr.length() >= 16) {
                    break;
                }
                newStr = newStr + strString.charAt(i);
            }
            return newStr;
        } catch (Exception e) {
            e.printStackTrace();
            // Null input throws inside the try and ends here, returning null.
            return null;
        }
    }

    /**
     * 将字符串重复四次后每隔七位取一个字符组成新的字符串，最多16位
     * @param strString
     * @return 需要保留的字符串
     */
    public static String getEvenStr_H5(String strString)
    {
        try {
            // Repeating four times lengthens short inputs before sampling, e.g. "abc" becomes 12
            // characters and indices 0 and 7 give "ab".
            strString= strString+strString+strString+strString;
            String newStr = new String();
            int temp = strString.length();
            for (int i=0; i <= temp-1; i+=7)
            {
                if (newStr.length() >= 16) {
                    break;
                }
                newStr = newStr + strString.charAt(i);
            }
            return newStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 倒转
     * @param strString
     * @return
     */
    public static String getInvertedStr(String strString)
    {
        try {
            String newStr = new String();
            int temp = strString.length();
            for (int i=0; i < temp; i++)
            {
                // Builds the reverse one character at a time, e.g. "abc" gives "cba"; null input
                // returns null via the catch.
                newStr = newStr + strString.charAt(temp-1-i);
            }
            return newStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //字符串正则
    public static boolean validInput(String strInputString, String strCheckString){
        try {
            Pattern p = Pattern.compile(strCheckString);
            Matcher m = p.matcher(strInputString);
            // matches requires the whole input to fit the pattern, not just a substring; an
            // invalid pattern throws and is rethrown unchanged.
            return m.matches();
        } catch (Throwable t) {
            throw t;
        }
    }
}
