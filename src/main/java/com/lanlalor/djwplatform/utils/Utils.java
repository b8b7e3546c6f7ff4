/*
 * Static helpers shared across the app: money and file-size formatting, conversion of millisecond
 * timestamps (passed as strings) into relative or absolute time labels, simple input checks, and
 * small keyboard, popup and process-state helpers. dateDiff and dateTime build their absolute
 * labels through the two-argument longToDate, so its pattern and time-zone rules apply to them
 * too. No method keeps state; each call makes its own Calendar, formatter or Timer. Timestamps are
 * read with Long.parseLong, so non-numeric text that gets past a method's empty check throws
 * NumberFormatException.
 */
package com.lanlalor.djwplatform.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.teltetra.common.utils.StringUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc:工具类
 */

public class Utils {

    //根据金额数值显示适合的字体
    public static String getMoneyFont(String money) {
        DecimalFormat df = null;
        if (!StringUtil.isNull(money)) {
            double d = Double.parseDouble(money);
            // Values below 1 use "0.00" so the leading zero stays: 0.5 gives "0.50". Larger values
            // get thousands grouping: 1234.5 gives "1,234.50". Empty input returns "0.00" without
            // parsing.
            if (d < 1) {
                df = new DecimalFormat("0.00");
            } else {
                df = new DecimalFormat("###,###,###,###.00");
            }
            return df.format(d);
        } else {
            return "0.00";
        }
    }

    /**
     * @param str 要校验的字符串
     * @return boolean 是否空
     * @function 校验字符串是否为空
     */
    public static boolean isNull(String str) {
        // Null, the empty string and the literal text "null" in any letter case all count as
        // empty.
        return str == null || str.equals("") || str.equalsIgnoreCase("null") ? true : false;
    }

    /**
     * 把long型(毫秒)转换成固定的时间型(可自定)
     *
     * @param time
     * @return
     */
    public static String longToDate(String time, String formatString) {
        Calendar calendar = Calendar.getInstance();
        // The timestamp is formatted with the caller's SimpleDateFormat pattern, in the device's
        // default time zone and locale.
        calendar.setTimeInMillis(Long.parseLong(time));
        DateFormat format = new SimpleDateFormat(formatString);
        return format.format(calendar.getTime());
    }

    /**
     * @param initDate    : 转换数的时间毫秒数 (根据时长转换成日期、昨天、几小时前或者几分钟前)
     * @param currentDate : 当前时间毫秒数
     * @return String 固定型的时间
     */
    public static String dateDiff(String initDate, String currentDate) {
        String resultDate = "";
        // If either timestamp is empty, the result is an empty label and nothing is parsed.
        if (TextUtils.isEmpty(initDate) || TextUtils.isEmpty(currentDate)) {
            return resultDate;
        }
        long minute = 60 * 1000;// 1分钟
        long hour = 60 * minute;// 1小时
        long day = 24 * hour;// 1天
        long second = 1000;// 秒

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(initDate));
        long beginTime = calendar.getTimeInMillis();

        calendar.setTimeInMillis(Long.parseLong(currentDate));
        long endTime = calendar.getTimeInMillis();

        long diff = endTime - beginTime;

        long ld = diff / day;
        // lh and lm are total hours and minutes, not remainders within a day: for a 26-hour gap,
        // ld is 1 and lh is 26.
        long lh = diff % day / hour + ld * 24;
        long lm = diff % day % hour / minute + ld * 24 * 60;
        long ls = (diff % day % hour % minute / second);


        // The label comes from whole elapsed days, not calendar days, so a 23-hour gap across
        // midnight still shows hours. For example, 90 minutes gives "1小时前", 30 minutes gives
        // "30分钟前", anything under a minute gives "1分钟前", and 26 hours gives 昨天 plus the time.
        if (ld >= 2) {
            resultDate = longToDate(initDate, "MM-dd HH:mm");
        } else if (ld >= 1) {
            resultDate = "昨天" + longToDate(initDate, "HH:mm");
        } else if (ld <= 0 && lh > 0) {
            resultDate = lh + "小时前";
        } else if (lm <= 0) {
            resultDate = "1分钟前";
        } else {
            resultDate = lm + "分钟前";
        }
        return resultDate;
    }


    /**
     * 根据时间展示合适样式
     *
     * @param initDate
     * @return
     */
    public static String dateTime(String initDate) {
        String resultDate = "";
        if (StringUtil.isNull(initDate)) {
            return resultDate;
        }
        // Calendar fields of the timestamp are compared with the current clock, rather than the
        // elapsed time.
        Calendar initDateCal = Calendar.getInstance();
        Calendar currentDateCal = Calendar.getInstance();
        initDateCal.setTimeInMillis(Long.parseLong(initDate));

        int initYear = initDateCal.get(Calendar.YEAR);
        int current = currentDateCal.get(Calendar.YEAR);
        int initMonth = initDateCal.get(Calendar.MONTH) + 0;
        int currentMonth = currentDateCal.get(Calendar.MONTH) + 0;
        int initDay = initDateCal.get(Calendar.DATE);
        // The year test comes first, so a time on the last day of the previous year shows the full
        // date, not 昨天.
        int currentDay = currentDateCal.get(Calendar.DATE);
        // 年
        if (current - initYear > 0) {
            // 大于一年
            resultDate = longToDate(initDate, "yyyy-MM-dd HH:mm");
        } else if ((current - initYear == 0) && (currentMonth > initMonth)) {
            // 同一年跨月
            // 大距离数月
            if ((currentMonth - initMonth) == 1) {
                // 当前月份是第一天，转换的距离是上个月最后一天
                if (((currentDay) == currentDateCal.getActualMinimum(Calendar.DAY_OF_MONTH))
                        && (initDay) == initDateCal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    // This covers the month boundary. When today is the 1st and the timestamp fell
                    // on the last day of the previous month (for example the 28th of a 28-day
                    // February, seen on the 1st of March), it is still labelled 昨天.
                    resultDate = "昨天" + longToDate(initDate, "HH:mm");
                } else {
                    resultDate = longToDate(initDate, "MM-dd HH:mm");
                }

            } else {
                resultDate = longToDate(initDate, "MM-dd HH:mm");
            }
        } else if ((current - initYear == 0) && (currentMonth == initMonth)
                && (currentDay - initDay) > 1) {
            // 同月但是超过一天
            resultDate = longToDate(initDate, "MM-dd HH:mm");
        } else if ((current - initYear == 0) && (currentMonth == initMonth)
                && (currentDay - initDay) == 1) {
            // 同月刚好一天
            resultDate = "昨天" + longToDate(initDate, "HH:mm");
        } else {
            // Reached for times earlier today, and also for any case the tests above pass over,
            // such as a timestamp later than now; only the time is shown.
            resultDate += longToDate(initDate, "HH:mm");
        }
        return resultDate;
    }

    /**
     * 四舍五入取整
     */
    public static int roundToInt(String progress) {
        int result = 0;
        if (!StringUtil.isNull(progress)) {
            // Rounds half away from zero: "2.5" gives 3, "-2.5" gives -3 and "2.4" gives 2. After
            // setScale(0) the BigDecimal prints with no decimal point, so parseInt can read it.
            // Values outside the int range make parseInt throw.
            BigDecimal b = new BigDecimal(Double.parseDouble(progress));
            b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
            result = Integer.parseInt(b.toString());
        }
        return result;
    }


    /**
     * 把long型(毫秒)转换成固定的时间型
     *
     * @param time
     * @return
     */
    public static String longToDate(String time) {
        String result = "";
        // Unlike the two-argument overload, blank or "null" input returns an empty string, and the
        // pattern is fixed to year-month-day.
        if (isNull(time)) {
            return result;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(time));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(calendar.getTime());
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }

        // Only the length is checked, so any 11-character string is accepted.
        return mobiles.length() == 11;
    }

    /**
     * 显示软键盘
     */
    public static void showSoftKeyboard(final View view) {
        Timer timer = new Timer();
        // The show request runs 100 ms later on the Timer's own thread, not on the caller's
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }
        }, 100);
    }

    /**
     * 获取当前日期，格式（年-月-日）
     */
    public static String getCurrentDate() {
        Calendar now = Calendar.getInstance();
        int curretYear = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so the
        // ninth day of the third month prints as 3-9.
        int curretMonth = now.get(Calendar.MONTH) + 1;
        int curretDay = now.get(Calendar.DAY_OF_MONTH);
        return (curretYear + "-" + curretMonth + "-" + curretDay);
    }

    //判断是否为英文字母
    public static boolean isEnglish(String name) {
        // The pattern needs at least one ASCII letter and nothing else, so the empty string,
        // digits, spaces and non-Latin letters all give false.
        String reg = "^[a-zA-Z]+$";
        Pattern pattern = Pattern.compile(reg);//包含这两种情况
        Matcher match = pattern.matcher(name);
        boolean re = match.matches();
        return re;
    }

    /**
     * 弹出窗口推移，使之不被软键盘遮挡
     */
    public static void bouncePopupWindows(final PopupWindow popu) {
        popu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 文件长度转换成mb
     *
     * @param size
     * @return
     */
    public static String compSize(long size) {
        String result = "";
        // From 1 GiB up, the size is shown in GB. The text is cut two places after the point,
        // after appending "000" so short fractions still have enough digits: 1.5 GiB becomes
        // "1.5000" and then "1.50GB". Digits are truncated, not rounded.
        if (size >= 1024 * 1024 * 1024) {
            int sub_index = String.valueOf((float) size / (1024 * 1024 * 1024))
                    .indexOf(".");
            result = ((float) size / (1024 * 1024 * 1024) + "000")
                    .substring(0, sub_index + 3) + "GB";
        } else {
            // toPlainString expands the exponent form that float's toString uses for small values,
            // so the point can be found. For example, 512 KiB gives 0.5 and then "0.50MB".
            String mb = new BigDecimal(String.valueOf((float) size / (1024 * 1024))).toPlainString();
            int sub_index = mb.indexOf(
                    ".");
            result = (mb + "000").substring(0,
                    sub_index + 3) + "MB";
        }
        return result;
    }

    /**
     * 检测当前应用程序是否已经进入后台
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own process is examined. A missing process counts as foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // True only when the app's process is not in the foreground.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
