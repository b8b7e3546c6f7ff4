/*
 * Static helpers for parsing, formatting, comparing and shifting dates, each building a new
 * SimpleDateFormat in the default locale and time zone. calendar() supplies the Monday-first
 * Gregorian calendar behind the day, month and month-boundary queries. currentTime2Date rethrows
 * parse failures undeclared through sneakyThrow, while getDays, getTwoDay and getPreTime declare
 * ParseException. parseISLAM_CALENDAR builds on getDays, counting days since 622-07-16 and walking
 * a 10631-day, 30-year cycle.
 */
package com.teltetra.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/***
 * 日期相关工具类
 */
public class DateUtils {

	public static boolean between(final Date begin, final Date end,
			final Date date) {
		// Both bounds are exclusive: a date equal to begin or end gives false.
		return begin.before(date) && end.after(date);
	}

	/**
	 * 获取日期对象
	 */
	public static Calendar calendar() {
		// Monday as first day affects week-of-year fields only; DAY_OF_WEEK still numbers Sunday
		// as 1.
		Calendar calendar = GregorianCalendar.getInstance(Locale.CHINESE);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		return calendar;
	}

	/**
	 * 字符串按默认格式解析为日期, 默认格式. " yyyy-MM-dd HH:mm:ss "
	 */
	public static Date currentTime2Date(String str) {
		return currentTime2Date(str, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 字符串按特定格式解析为日期
	 * 
	 * @param pattern
	 *            :格式类型, 如: " yyyy-MM-dd HH:mm:ss "
	 */
	public static Date currentTime2Date(String str, String pattern) {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			return format.parse(str);
		} catch (ParseException e) {
			// sneakyThrow never returns; the original ParseException propagates unchanged though
			// undeclared, and the throw keyword only satisfies the compiler.
			throw DateUtils.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * 当前时间戳转化成特定格式的字符串, 默认格式. " yyyy-MM-dd HH:mm:ss "
	 * 
	 * @param timestamp
	 *            :时间戳
	 */
	public static String currentTime2format(final long timestamp) {
		return currentTime2format(timestamp, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 当前时间戳转化成特定格式的字符串
	 * 
	 * @param timestamp
	 *            :时间戳
	 * @param pattern
	 *            :格式类型, 如: " yyyy-MM-dd HH:mm:ss "
	 */
	public static String currentTime2format(final long timestamp,
			final String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// The long is boxed and formatted as epoch milliseconds.
		return format.format(timestamp);
	}

	/**
	 * 日期转化成特定格式的字符串, 默认格式. " yyyy-MM-dd HH:mm:ss "
	 */
	public static String date2Format(final Date date) {
		return date2Format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 日期转化成特定格式的字符串
	 * 
	 * @param pattern
	 *            :格式类型, 如: " yyyy-MM-dd HH:mm:ss "
	 */
	public static String date2Format(final Date date, final String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	/**
	 * 此月中的某天.
	 */
	public static int dayOfMonth() {
		return calendar().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 此周中的某天.
	 */
	public static int dayOfWeek() {
		return calendar().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 此年中的某天.
	 */
	public static int dayOfYear() {
		return calendar().get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 月的第一天.
	 */
	public static Date firstDayOfMonth() {
		Calendar calendar = calendar();
		// Truncates to 00:00:00.000 on day 1 of the current month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * 获取当前时间转化成特定格式的字符串, 默认格式. " yyyy-MM-dd HH:mm:ss "
	 * 
	 * @return 返回当前日期字符串.
	 */
	public static String getCurrentTimeString() {
		return getCurrentTimeString("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 获取当前时间转化成特定格式的字符串
	 * 
	 * @param pattern
	 *            格式化
	 */
	public static String getCurrentTimeString(final String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date());
	}

	/**
	 * 计算日期相差天数
	 * 
	 * @return 相差天数。若两个日期前者比后者晚，返回正，若比后者早，返回负
	 * @throws ParseException
	 */
	public static long getDays(String date1, String date2)
			throws ParseException {
		long diff = 0;
		// Null or empty input yields 0 before any parsing.
		if (date1 == null || date1.equals(""))
			return 0;
		if (date2 == null || date2.equals(""))
			return 0;
		// 转换为标准时间
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date = myFormatter.parse(date1);
		java.util.Date mydate = myFormatter.parse(date2);
		// Integer division truncates toward zero, so "2024-03-05" minus "2024-03-02" gives 3, and
		// a gap a few hours short of whole days drops to the lower count.
		diff = (date.getTime() - mydate.getTime()) / (1000 * 60 * 60 * 24);
		return diff;
	}

	/**
	 * 根据输入日期和天数，算出下个日期.
	 * 
	 * @param date
	 *            : “yyyy-MM-dd”的格式
	 * @param nextDays
	 *            : 下个日期需要间隔的天数
	 */
	public static String getNextDay(final String date, final String nextDays) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = currentTime2Date(date, "yyyy-MM-dd");
		// Works in whole seconds; the day count times 86400 is computed in int before widening.
		// "2024-01-30" with "3" gives "2024-02-02", and a negative count moves backward.
		currentDate.setTime((currentDate.getTime() / 1000 + Integer
				.parseInt(nextDays) * 24 * 60 * 60) * 1000);
		return formatter.format(currentDate);
	}

	/**
	 * 根据输入日期时间和分钟间隔，获取日期时间
	 * 
	 * @param date
	 *            输入日期时间
	 * @param afterMinutes
	 *            在输入日期时间上间隔的分钟数
	 * @throws ParseException
	 */
	public static String getPreTime(String date, String afterMinutes)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentDate = formatter.parse(date);
		// Adds minutes, so "2024-01-01 23:50:00" with "15" gives "2024-01-02 00:05:00"; negative
		// values subtract.
		currentDate.setTime((currentDate.getTime() / 1000 + Integer
				.parseInt(afterMinutes) * 60) * 1000);
		return formatter.format(currentDate);
	}

	/**
	 * 计算日期相差天数
	 * 
	 * @return 相差天数。若两个日期前者比后者晚，返回正，若比后者早，返回负
	 * @throws ParseException
	 */
	public static String getTwoDay(String sj1, String sj2)
			throws ParseException {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = myFormatter.parse(sj1);
		Date mydate = myFormatter.parse(sj2);
		// Same arithmetic as getDays but returned as text and without the null or empty guard.
		long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
		return day + "";
	}

	/**
	 * 得到二个时间 (HH:mm) 间的间隔小时
	 */
	public static String getTwoHour(String sj1, String sj2) {
		String[] datetime = sj1.split(":");
		String[] processdate = sj2.split(":");
		// An earlier hour in sj1 returns "0" at once; otherwise both times become fractional
		// hours.
		if (Integer.parseInt(datetime[0]) < Integer.parseInt(processdate[0])) {
			return "0";
		}
		double one = Double.parseDouble(datetime[0])
				+ Double.parseDouble(datetime[1]) / 60;
		double two = Double.parseDouble(processdate[0])
				+ Double.parseDouble(processdate[1]) / 60;
		// "10:30" and "08:15" give 10.5 - 8.25, i.e. "2.25"; zero or negative differences give
		// "0".
		return one - two > 0 ? (one - two) + "" : "0";
	}

	/**
	 * 输入日期的星期
	 * 
	 * @param pTime
	 *            “yyyy-MM-dd”的格式
	 */
	public static String getWeek(String pTime) {

		Date date = currentTime2Date(pTime, "yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// "EEEE" spells the weekday in the default locale, unlike getWeekStr's fixed strings.
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
		return formatter.format(cal.getTime());
	}

	/**
	 * 输入时间的星期 返回星期一到星期天为中文
	 */
	public static String getWeekStr(final String pTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentTime2Date(pTime, "yyyy-MM-dd"));
		// DAY_OF_WEEK 1 (Sunday) through 7 (Saturday) each map to a fixed string; any other value
		// would be returned as its digit.
		String weekNum = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
		String weekStr = weekNum;
		if ("1".equals(weekNum)) {
			weekStr = "\u661f\u671f\u65e5";
		} else if ("2".equals(weekNum)) {
			weekStr = "\u661f\u671f\u4e00";
		} else if ("3".equals(weekNum)) {
			weekStr = "\u661f\u671f\u4e8c";
		} else if ("4".equals(weekNum)) {
			weekStr = "\u661f\u671f\u4e09";
		} else if ("5".equals(weekNum)) {
			weekStr = "\u661f\u671f\u56db";
		} else if ("6".equals(weekNum)) {
			weekStr = "\u661f\u671f\u4e94";
		} else if ("7".equals(weekNum)) {
			weekStr = "\u661f\u671f\u516d";
		}
		return weekStr;
	}

	/**
	 * 判断当前日期是否在日期之后.
	 */
	public static boolean isAfter(final Date date, final Date date2) {
		return date.after(date2);
	}

	/**
	 * 判断当前日期是否在日期之前.
	 */
	public static boolean isBefore(final Date date, final Date date2) {
		return date.before(date2);
	}

	/**
	 * 判断2个日期是否相等.
	 */
	public static boolean isEqual(final Date date, final Date date2) {
		// True only when both hold the same millisecond value.
		return date.compareTo(date2) == 0;
	}

	/**
	 * 是否闰年
	 * 
	 * @param date
	 *            输入日期
	 */
	public static boolean isLeapYear(String date) {
		Date dates = currentTime2Date(date, "yyyy-MM-dd");
		GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
		gc.setTime(dates);
		int year = gc.get(Calendar.YEAR);
		// Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
		if ((year % 400) == 0)
			return true;
		else if ((year % 4) == 0) {
			if ((year % 100) == 0)
				return false;
			else
				return true;
		} else
			return false;
	}

	/**
	 * 月的最后日期.
	 */
	public static Date lastDayOfMonth() {
		Calendar calendar = calendar();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Moving to day 1 of the next month (December rolls into January by leniency), then
		// setting millisecond -1 steps back to 23:59:59.999 on the month's last day.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
		calendar.set(Calendar.MILLISECOND, -1);
		return calendar.getTime();
	}

	/**
	 * 此日历中的月份.
	 */
	public static int month() {
		// Calendar.MONTH is zero-based, so January returns 1.
		return calendar().get(Calendar.MONTH) + 1;
	}

	/*************************************************************************************
	 * 将公历转换为伊斯兰教日历<br>
	 * 首先获取距离公历622年7月16日的天数，即到相同意义的伊斯兰教日期之间的天数 根据这个天数算出对应的伊斯兰教日期
	 * 
	 * @return 字符串形式表示的伊斯兰教日历日期
	 * @throws ParseException
	 */
	public static String parseISLAM_CALENDAR(String systemDate)
			throws ParseException {

		/* 伊斯兰教日历每30年有11个闰年，算法中运用这11个数计算日期 */
		int[] leapYears = { 2, 5, 7, 10, 13, 16, 18, 21, 24, 26, 29 };
		// binarySearch below requires a sorted array.
		Arrays.sort(leapYears);

		// 距离公历622年7月16日的天数
		long calendarInterval = 0;
		long yearInterval = 0;
		long monthInterval = 0;

		// Positive for dates after the origin, since getDays returns date1 minus date2.
		calendarInterval = getDays(systemDate, "622-7-16");
		/* 算得伊斯兰历法天数周期离伊斯兰历法原点的周数，11为闰年个数对应原来的平年计算的天数 */
		yearInterval = (calendarInterval / (30 * 354 + 11));

		/* 公历转伊历的计算原点为622年7月16日，因此yearInterval 离元点的yearInterval要先加上1 */
		yearInterval += 1;

		/*
		 * yearInterval-1表示最后一个周期前已有的yearInterval 这里应该获取到一个轮回的天数
		 * startDayInterval为上个周期的天数
		 */
		long startDayInterval = (30 * 354 + 11) * (yearInterval - 1);
		// 有闰年
		boolean flag11 = false;
		// 本周期内到第i年末的累计天数
		long endDayInterval = 0;
		// Accumulates 354- or 355-day years until the running total reaches calendarInterval;
		// flag11 remembers whether that year is a leap year.
		for (int i = 1; i < 31; i++) {
			if (Arrays.binarySearch(leapYears, i) >= 0) {
				flag11 = true;
				endDayInterval += 355; // 表示闰年
			} else {
				flag11 = false;
				endDayInterval += 354; // 表示平年
			}
			if (calendarInterval <= startDayInterval + endDayInterval) {
				// Absolute year is 30 per completed cycle plus the year reached in this cycle.
				yearInterval = 30 * (yearInterval - 1) + i;
				break;
			}
		}
		// 用这个周期的天数减去前面周期的天数 得到是这个年的第几天
		long yearIndex = 0;
		// Subtracting the end of the found year, then adding back its length, gives the zero-based
		// day within that year.
		if (flag11) {
			yearIndex = calendarInterval
					- (startDayInterval + endDayInterval) + 355;
		} else {
			yearIndex = calendarInterval
					- (startDayInterval + endDayInterval) + 354;
		}
		long temp2 = 0;
		/*
		 * monthOfYear为每年的月份数 此后赋值须加1 monthInterval为此月在这一年中的天数
		 */
		long monthOfYear = 0;
		long dayOfMonth = 0;

		boolean flag29 = false;
		// Odd months have 30 days, even months 29, and month 12 has 30 in a leap year.
		for (int i = 1; i < 13; i++) {
			switch (i) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 9:
			case 11:
				flag29 = true;
				monthInterval += 30;
				break;
			case 2:
			case 4:
			case 6:
			case 8:
			case 10:
				flag29 = false;
				monthInterval += 29;
				break;
			case 12:
				if (flag11 == true) {
					flag29 = true;
					monthInterval += 30;
				} else {
					flag29 = false;
					monthInterval += 29;
				}
				break;
			}
			// Example: yearIndex 35 passes month 1 (total 30), stops at month 2 (total 59), temp2
			// = 24, day = 29 - 23 = 6.
			if (yearIndex < monthInterval) {
				temp2 = monthInterval - yearIndex;
				monthOfYear = i;

				if (flag29 == true) {
					dayOfMonth = 30 - (temp2 - 1);
				} else {
					dayOfMonth = 29 - (temp2 - 1);
				}
				break;
			} else if (yearIndex == monthInterval) {
				monthOfYear = i + 1;
				if (monthOfYear == 13) {
					yearInterval += 1;
					int the_year = (int) yearInterval % 30;
					@SuppressWarnings("unused")
					int index = Arrays.binarySearch(leapYears, the_year);
					monthOfYear = 1;
				}
				dayOfMonth = 1;
				break;
			}
		}
		// 把伊斯兰日期用-分隔
		return yearInterval + "-" + monthOfYear + "-" + dayOfMonth;
	}

	/**
	 * 不声明地抛出受检异常.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable is rethrown as-is without a checked
		// declaration.
		throw (T) thrown;
	}

}
