/*
 * Converts between date strings, Date and Calendar values and builds display text such as relative
 * times and weekday names. The three string2Date parsers replace empty input with DEFAULT_DATE and
 * return null when parsing fails, and the formatters return DEFAULT_DATE for a null Date. Many
 * methods pin the zone to GMT+8, while date2String10, date2String, timeStamp2Date and phpToDate
 * use the device default zone. getTimeAgo hands older dates to getMonthDay, which uses getDays,
 * and getDays goes through date2String10 and string2Date10.
 */
package com.garvobex.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具1
 * 
 */

public class DateUtil {
	/**
	 * Returned by the formatters for a null Date and parsed in place of empty input, so callers
	 * can receive this fixed timestamp instead of an error.
	 */
	private static final String DEFAULT_DATE = "2011-10-10 12:00:00";

	/**
	 * Milliseconds in one day: 1000 × 60 × 60 × 24 = 86,400,000, computed as a long because of the
	 * 1000l literal.
	 */
	private static long _DAY_M = 1000l * 60 * 60 * 24;

	/**
	 * 根据传入的 字符串 返回Date
	 * 
	 * @param date
	 * @param strFormat
	 * @return
	 */
	public static Date string2Date(String date, String strFormat) {
		if (StringUtils.isEmpty(date)) {
			date = DEFAULT_DATE;
		}

		SimpleDateFormat df = new SimpleDateFormat(strFormat);
		df.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 设置本地时区:GMT+8=
														// 中国/香港/新加坡
		Date tDate = null;
		try {
			// The pattern comes from the caller; input that does not match is printed and leaves
			// tDate null, so callers must handle a null result.
			tDate = df.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tDate;
	}

	/**
	 * 重载 : 根据传入的 字符串 返回Date(YYYY-MM-DD)
	 * 
	 * @param date
	 * @return
	 */
	public static Date string2Date10(String date) {

		if (StringUtils.isEmpty(date)) {
			date = DEFAULT_DATE;
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 设置本地时区:GMT+8=
														// 中国/香港/新加坡
		Date tDate = null;
		try {
			// parse reads only as much text as the pattern needs, so a full "yyyy-MM-dd HH:mm:ss"
			// string, DEFAULT_DATE included, yields midnight GMT+8 of its date part.
			tDate = df.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tDate;
	}

	public static Date C2Date10(Calendar date) {
		// Formats the calendar's instant in GMT+8 and reparses only the date part, so a time of
		// 15:30 becomes 00:00 of the same day.
		return string2Date10(date2String18(date.getTime()));
	}

	/**
	 * 重载 : 根据传入的 字符串 返回Date(YYYY-MM-DD HH:mm:ss)
	 * 
	 * @param date
	 * @return
	 */
	public static Date string2Date18(String date) {
		if (StringUtils.isEmpty(date)) {
			date = DEFAULT_DATE;
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 设置本地时区:GMT+8=
														// 中国/香港/新加坡
		Date tDate = null;
		try {
			tDate = df.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tDate;
	}

	/**
	 * 传入一个date 返回 该日期 yyyy-MM-dd格式的字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String date2String10(Date date) {
		if (date == null) {
			return DEFAULT_DATE;
		}
		// No zone is set here, so the day is taken in the device default zone, unlike
		// date2String18 below.
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
		return dfs.format(date);

	}

	/**
	 * 传入一个date 返回 该日期 yyyy-MM-dd HH:mm:ss格式的字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String date2String18(Date date) {
		if (date == null) {
			return DEFAULT_DATE;
		}

		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dfs.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 设置本地时区:GMT+8= 中国/香港/新加坡
		return dfs.format(date);

	}

	/**
	 * 传入一个date ，默认本地时区，根据输入的str 返回相应的string日期
	 * 
	 * @param date
	 * @param str
	 * @return
	 */
	public static String date2String(Date date, String str) {
		if (date == null) {
			return DEFAULT_DATE;
		}

		SimpleDateFormat dfs = new SimpleDateFormat(str);
		dfs.setTimeZone(TimeZone.getDefault()); // 设置本地时区
		return dfs.format(date);
	}

	public static String date2CustomStringSecondEdition(Date sourceDate) {
		if (sourceDate == null) {
			return DEFAULT_DATE;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		return sdf.format(sourceDate);
	}

	public static String getHHmm(Date sourceDate) {
		if (sourceDate == null) {
			return DEFAULT_DATE;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		return sdf.format(sourceDate);
	}

	/**
	 * 获取日期差 : 时分秒被去除
	 * 
	 * @param date1
	 * @param date2
	 * @return date2 - date1 的天数
	 */
	public static long getDays(Date date1, Date date2) {
		// Both dates are reduced to day strings first, so only calendar days count and equal
		// strings give 0. Otherwise both are parsed to midnight and subtracted: 23:00 on one day
		// against 01:00 two days later gives 2, the reverse order -2. A null date counts as the
		// date part of DEFAULT_DATE.
		String date1S = DateUtil.date2String10(date1);
		String date2S = DateUtil.date2String10(date2);

		if (date1S.equals(date2S)) {
			return 0L;
		} else {
			Date date1s = DateUtil.string2Date10(date1S);
			Date date2s = DateUtil.string2Date10(date2S);
			return (date2s.getTime() - date1s.getTime()) / _DAY_M;
		}
	}

	public static long getDays10(Date date1, Date date2) {
		// Uses the raw instants, so the count is whole 24-hour spans truncated toward zero: 47
		// hours apart gives 1, and -47 hours gives -1.
		return (date2.getTime() - date1.getTime()) / _DAY_M;
	}

	public static Date dateAddDays2Date(int days) {
		Calendar ndate = Calendar.getInstance();
		ndate.add(Calendar.DAY_OF_MONTH, days);
		return ndate.getTime();
	}

	public static String dateAddDays2String(int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 设置本地时区

		return sdf.format(dateAddDays2Date(days));

	}

	public static String timeStamp2Date(String seconds) {
		if (StringUtils.isEmpty(seconds)) {
			return DEFAULT_DATE;
		}
		// Input is seconds since the epoch, scaled to milliseconds, so "90" becomes 90000; a
		// non-numeric value throws NumberFormatException, and the result uses the device default
		// zone.
		Long millis = Long.parseLong(seconds) * 1000;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(new Date(millis));
	}

	public static String formatDuring(String updateTime) {
		if (StringUtils.isEmpty(updateTime)) {
			return "未知";
		}

		// Only the date part is kept, so elapsed time is measured from midnight GMT+8 of that day,
		// not from any time in the string.
		Date mDate10 = DateUtil.string2Date10(updateTime);

		long currTime = System.currentTimeMillis();
		long ptime = mDate10.getTime();
		long c = currTime - ptime;
		long days = c / _DAY_M;
		// hours is the remainder after whole days and minutes the remainder after whole hours: c =
		// 5,400,000 gives days 0, hours 1, minutes 30 and 1小时30分钟前. A future time makes c
		// negative, so nothing is positive and 刚刚 is returned.
		long hours = (c % _DAY_M) / (1000 * 60 * 60);
		long minutes = (c % (1000 * 60 * 60)) / (1000 * 60);
		if (days > 0) {
			return timeStamp2Date("" + ptime / 1000);
		} else if (hours > 0) {
			return hours + "小时" + minutes + "分钟前";
		} else if (minutes > 0) {
			return minutes + "分钟前";
		} else {
			return "刚刚";
		}

	}

	public static String formatDuring(Date date10) {
		if (date10 == null) {
			return "未知";
		}
		long currTime = System.currentTimeMillis();
		long ptime = date10.getTime();
		long c = currTime - ptime;
		long days = c / _DAY_M;
		long hours = (c % _DAY_M) / (1000 * 60 * 60);
		long minutes = (c % (1000 * 60 * 60)) / (1000 * 60);
		if (days > 0) {
			return timeStamp2Date("" + ptime / 1000);
		} else if (hours > 0) {
			return hours + "小时" + minutes + "分钟前";
		} else if (minutes > 0) {
			return minutes + "分钟前";
		} else {
			return "刚刚";
		}

	}

	/**
	 * 数据校验 : 判断传入的 期望时间 是否即当前时间后的某个确切日期
	 * 
	 * @param date
	 * @return
	 */
	public static boolean validateDate(String date) {
		boolean falg = false;
		Calendar calendar = Calendar.getInstance();
		// Expects three numeric parts separated by "-", as in yyyy-MM-dd; fewer parts, or any text
		// after the day, make parseInt or the index throw.
		String[] dates = date.split("-");
		int y = Integer.parseInt(dates[0]);
		int m = Integer.parseInt(dates[1]);
		int d = Integer.parseInt(dates[2]);
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH) + 1;
		int dd = calendar.get(Calendar.DAY_OF_MONTH);
		if (Logs.IS_DEBUG)
			Log.i("msg", "date" + date + "y" + y + "m" + m + "d" + d + ".."
					+ yy + mm + dd);
		// Compares year, then month, then day with today's fields; today itself counts as valid,
		// while an earlier year, month or day leaves false.
		if (y >= yy) {
			if (y == yy) {
				if (m >= mm) {
					if (m == mm) {
						if (d < dd) {
							if (Logs.IS_DEBUG)
								Log.i("msg", "false");
						} else {
							falg = true;
						}
					} else {
						falg = true;
					}

				}

			} else {
				falg = true;
			}
		}
		return falg;

	}

	/**
	 * 获得指定日期是星期几
	 * 
	 * @param pTime
	 * @return
	 */
	public static String getWeek(String pTime) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Calendar c = Calendar.getInstance();
		try {
			// Unparseable text is printed and "date error" is returned instead of a weekday.
			c.setTime(format.parse(pTime));
		} catch (Exception e) {
			e.printStackTrace();
			return "date error";
		}
		return getWeek(c);
	}

	/**
	 * * 获得指定日期是星期几
	 * 
	 * @param calendar
	 * @return
	 */
	public static String getWeek(Calendar calendar) {
		String Week = "星期";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to 星期天 and 7 to 星期六.
		if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

	public static String getCurrentTimeJson10() {
		return date2String10(new Date());
	}

	public static String getTomorrowTimeJson10() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return date2String10(c.getTime());
	}

	public static String getTomorrowTimejson18() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return date2String18(c.getTime());
	}

	public static String getCurrentTimeJson18() {
		return date2String18(new Date());
	}

	public static String phpToDate(String seconds) {

		if (StringUtils.isEmpty(seconds)) {
			return DEFAULT_DATE;
		}
		Long millis = Long.parseLong(seconds) * 1000;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(new Date(millis));
	}

	public static String getTimeAgo(String mDate) {
		if (TextUtils.isEmpty(mDate)) {
			return "";
		} else {
			Calendar now = Calendar.getInstance();
			Date argTime = string2Date18(mDate);
			// days is argTime minus now in whole 24-hour spans, so a past time gives a negative
			// count and 0 means under 24 hours apart rather than the same calendar date; 150
			// minutes ago yields 2小时前.
			long days = getDays10(now.getTime(), argTime);// 天数
			if (0 == days) {// 同1天内
				long hours = now.getTimeInMillis() - argTime.getTime();// 距离现在的时差
				hours = hours / (1000 * 60 * 60);
				if (0 == hours) {// 同1小时内
					long mins = (now.getTimeInMillis() - argTime.getTime())
							/ (1000 * 60);
					if (0 == mins)
						return "刚刚";
					else
						return mins + "分钟前";
				} else {
					return hours + "小时前";
				}
			} else if (Math.abs(days) < 30) {
				return Math.abs(days) + "天前";
			} else {
				return getMonthDay(mDate);
			}
		}

	}

	/**
	 * 格式化时间，显示月份号
	 * 
	 * @param mDate
	 * @return
	 */
	public static String getDateIndex(String mDate) {
		if (TextUtils.isEmpty(mDate)) {
			return "err,or!";
		} else {
			// getDays returns the given day minus today in calendar days, so yesterday is -1 and
			// the same day is 0.
			long days = (mDate.length() == 18) ? getDays(new Date(),
					string2Date18(mDate)) : getDays(new Date(),
					string2Date10(mDate));
			if (0 == Math.abs(days)) {// 同1天内
				return "今,天";
			} else if (-1 == days) {// 相差1天
				return "昨,天";
			} else {
				// 不同天，显示日期,月份
				String[] str1 = mDate.split(" ")[0].split("-");
				try {
					// Integer.valueOf drops the month's leading zero while the day keeps its text:
					// a date part ending in -03-07 gives 07,3月.
					str1[1] = Integer.valueOf(str1[1]) + "月";
				} catch (Exception e) {
					Logs.e("...create date index error!!!");
				}
				return str1[2] + "," + str1[1];
			}
		}
	}

	public static String getMonthDay(String mDate) {
		if (TextUtils.isEmpty(mDate)) {
			return "date error!";
		} else {
			Date date18 = string2Date18(mDate);
			Date date10 = string2Date10(mDate);
			long days = (mDate.length() == 18) ? getDays(new Date(), date18)
					: getDays(new Date(), date10);
			if (0 == Math.abs(days)) {// 同1天内
				return "今天 " + DateUtil.getHHmm(date18);
			} else if (-1 == days) {// 相差1天
				return "昨天 " + DateUtil.getHHmm(date18);
			} else {
				// 不同天，显示日期,月份
				String[] str1 = mDate.split(" ")[0].split("-");
				try {
					// Both fields lose leading zeros: a date part ending in -03-07 gives 3月7日
					// followed by the HH:mm of date18.
					str1[1] = Integer.valueOf(str1[1]) + "月";
					str1[2] = Integer.valueOf(str1[2]) + "日";
				} catch (Exception e) {
					Logs.e("...create date index error!!!");
				}
				return (str1[1] + str1[2] + " " + DateUtil.getHHmm(date18));
			}
		}
	}

	/**
	 * 格式化时间，显示日期(2012年1月21日)
	 * 
	 * @param mDate
	 * @return
	 */
	public static String getHulaMonthDay(String mDate) {
		if (TextUtils.isEmpty(mDate)) {
			return "date error!";
		} else {
			Date date18 = string2Date18(mDate);
			Date date10 = string2Date10(mDate);
			long days = (mDate.length() == 18) ? getDays(new Date(), date18)
					: getDays(new Date(), date10);
			if (0 == Math.abs(days)) {// 同1天内
				return "今天 " + DateUtil.getHHmm(date18);
			} else if (-1 == days) {// 相差1天
				return "昨天 " + DateUtil.getHHmm(date18);
			} else {
				// 不同天，显示年月日
				String[] str2 = mDate.split(" ");
				String[] str1 = str2[0].split("-");
				try {
					str1[0] = Integer.valueOf(str1[0]) + "年";
					str1[1] = Integer.valueOf(str1[1]) + "月";
					str1[2] = Integer.valueOf(str1[2]) + "日";
				} catch (Exception e) {
					Logs.e("...create date index error!!!");
				}
				return (str1[0] + str1[1] + str1[2]);
			}
		}
	}

	public static void inOneWeek(Calendar cal, Calendar cal1) {

	}

	public static String getYear(String birthday) {
		String year = "";
		try {
			// Takes the first four characters; a shorter or null string throws inside the try and
			// leaves an empty string.
			year = birthday.substring(0, 4);
		} catch (Exception e) {
		}
		return year;
	}

	public static String getCourseViewWeekText(Calendar calendar) {
		String Week = "周";
		if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		// MONTH is zero-based, so 1 is added; the month is padded to two digits but the day is
		// not: MONTH 2, day 7 on a Saturday gives 03/7(周六).
		String date = ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0"
				+ (calendar.get(Calendar.MONTH) + 1) : ""
				+ (calendar.get(Calendar.MONTH) + 1))
				+ "/"
				+ calendar.get(Calendar.DAY_OF_MONTH)
				+ "("
				+ Week
				+ ")";
		return date;
	}
}
