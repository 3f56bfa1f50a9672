/*
 * Converts text to numbers with fallbacks, turns timestamps (either "yyyy-MM-dd HH:mm:ss" strings
 * or epoch seconds) into relative or reformatted Chinese display text, and shortens counts,
 * prices, durations and file sizes. It also builds colored spans, decodes entities and URLs, and
 * reads raw resources. Every method is static and builds its own formatters inside the call, and
 * the class has no fields, so no state is shared between calls. Some methods chain: formatDateTime
 * and formatDateTime2 parse once to choose today or tomorrow, then hand the same string to
 * getSubTime, getSubTime2 or getSubTime21, which parse it again; formatFileSizeMK hands large
 * sizes to formatFileSize, and the matchCourse methods build on getSS.
 */
package com.renveno.bookmark.base.album.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.renveno.bookmark.base.util.DateUtils;
import com.renveno.bookmark.base.util.EmptyChecker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串的操作
 * 
 */

public class NumberOrStringUtil {

	/**
	 * 转换成int，如果有异常就返回默认值
	 * 
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static int getInt(String str, int defaultValue) {
		// Any exception gives defaultValue. This covers NumberFormatException for null, empty or
		// non-numeric text, decimals such as "3.5", and values beyond int range such as
		// "2147483648". A leading sign is accepted.
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int getInt(String str) {
		// Behaves like getInt(str, 0), so callers cannot tell a real "0" from unparseable input.
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转换成为Double,异常时返回默认值
	 * 
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static double getDouble(String str, double defaultValue) {
		// Double.parseDouble trims surrounding whitespace and accepts forms like "1e3". Null
		// throws NullPointerException, which is caught here along with NumberFormatException and
		// gives defaultValue.
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 转换成为long类型
	 * 
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static long getLong(String str, long defaultValue) {
		// Decimals such as "12.0" and values outside long range fall back to defaultValue.
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 转换成为float
	 *
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static float getFloat(String str, float defaultValue) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * 格式化时间显示
	 * 
	 * @param dateString
	 * @return
	 */
	public static String formatDate(String dateString) {
		// The input must start with yyyy-MM-dd HH:mm:ss and is read in the default time zone. Null
		// or unparseable input throws inside the try block, and the raw dateString is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		String diffData = "";
		try {
			Date d1 = new Date();
			Date d2 = format.parse(dateString);
			// 秒
			long diff = (d1.getTime() - d2.getTime()) / 1000;

			// Elapsed seconds are bucketed. Under an hour, the result is whole minutes: 150s gives
			// 2分钟前, and under 60s gives 刚刚. A future time gives a negative diff, so minInter <= 0
			// and it also shows 刚刚.
			if (diff < 3600) {
				long minInter = diff / 60;
				if (minInter <= 0) {
					diffData = "刚刚";
				} else {
					diffData = minInter + "分钟前";
				}
				return diffData;
			}
			// From 3600 to 86399 seconds, hours are truncated: 7200 gives 2小时前, and 86399 gives
			// 23小时前.
			if (diff < 86400) {
				long hourInter = diff / 3600;
				diffData = hourInter + "小时前";
				return diffData;
			}
			// 2592000 seconds is 30 days. For example, 277200s (3 days 5 hours) gives 3天前.
			if (diff < 2592000) {
				long dayInter = diff / 86400;
				diffData = dayInter + "天前";
				return diffData;
			}
			// Anything older than 30 days shows month and day only, so the same day in different
			// years looks identical.
			SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日",Locale.getDefault());
			diffData = format2.format(d2);

		} catch (Exception e) {
			diffData = dateString;
		}

		return diffData;
	}
	/**
	 * 格式化时间显示
	 *
	 * @param seconds
	 * @return
	 */
	public static String formatDate(long seconds) {
		String diffData = "";
		try {
			Date d1 = new Date();
			// seconds is epoch seconds; multiplying by 1000 gives the milliseconds Date expects.
			Date d2 = new Date(seconds*1000);
			// 秒
			long diff = (d1.getTime() - d2.getTime()) / 1000;

			if (diff < 3600) {
				long minInter = diff / 60;
				if (minInter <= 0) {
					diffData = "刚刚";
				} else {
					diffData = minInter + "分钟前";
				}
				return diffData;
			}
			if (diff < 86400) {
				long hourInter = diff / 3600;
				diffData = hourInter + "小时前";
				return diffData;
			}
			// Unlike formatDate(String), the day bucket ends at 604800 seconds (7 days), and older
			// dates include the year.
			if (diff < 604800) {
				long dayInter = diff / 86400;
				diffData = dayInter + "天前";
				return diffData;
			}
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault());
			diffData = format2.format(d2);

		} catch (Exception e) {
			diffData = String.valueOf(seconds);
		}

		return diffData;
	}

	/**
	 * 格式s转成分钟或者小时返回
	 * 
	 * @param Interval
	 * @return
	 */
	public static String getformatTime(int Interval) {
		String time = "";
		// Adding 1 to the truncated quotient rounds up, and exact multiples also gain a unit. For
		// example, 0s and 59s give 1分钟, 60s gives 2分钟, and 3600s gives 2小时.
		if (Interval < 60 * 60) {
			time = (Interval / 60 + 1) + "分钟";
		} else {
			time = (Interval / 60 / 60 + 1) + "小时";
		}

		return time;
	}

	public static List<String> absPattern(String target,String regex){
		// When EmptyChecker reports the target empty, null is returned before the regex is
		// compiled.
		if (EmptyChecker.isEmpty(target)){
			return null;
		}
		try{
			List<String> result = null;
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(target);
			// result stays null until the first match, so a target with no match also returns
			// null, never an empty list. An invalid regex throws PatternSyntaxException, which is
			// caught by the Throwable handler and returns null.
			while (matcher.find()){
				if (result == null){
					result = new ArrayList<>();
				}
				result.add(matcher.group());
			}
			return result;
		}catch (Throwable e){
			e.printStackTrace();
			return null;
		}

	}


	/**
	 * 语音多长时间*
	 * 
	 * @param time
	 * @return
	 */
	public static String formatVoiceTime(int time) {
		String newTime = "";
		// Only values strictly over 60 switch to minute form. For example, 125 gives 2'5" (seconds
		// are not padded), 120 gives 2', and 60 itself gives 60".
		if (time > 60) {
			if (time % 60 == 0) {
				newTime = time / 60 + "'";
			} else {
				newTime = time / 60 + "'" + time % 60 + "\"";
			}

		} else {
			newTime = String.valueOf(time + "\"");
		}
		return newTime;
	}

	/**
	 * 格式化视频的时间
	 * 
	 * @param time
	 * @return
	 */
	public static String formatVideoTime(long time) {
		String newTime = "";
		if (time >= 60) {
			// time is in seconds. Under an hour the result is m:ss with seconds padded, so 65
			// gives 1:05.
			if (time < 60 * 60) {
				newTime = new StringBuilder().append(time / 60).append(":")
						.append(time % 60 > 9 ? "" : "0").append(time % 60)
						.toString();
			} else {
				// Hours are unpadded, while minutes and seconds are padded to two digits. For
				// example, 3725 gives 1 hour, 125 % ... → 3725 / 3600 = 1 hour, 125 remaining
				// seconds → 2 minutes and 5 seconds, displayed as 1:02:05.
				newTime = new StringBuilder()
						.append(time / (60 * 60)) // 小时
						.append(":")
						.append(
								time % (60 * 60) / 60 > 9 ? time % (60 * 60)
										/ 60 : "0" + time % (60 * 60) / 60)
						.append(":").append(time % 60 > 9 ? "" : "0")
						.append(time % 60).toString();
			}
		} else {
			// Under a minute, the result is "0:" plus zero-padded seconds: 7 gives 0:07, and 45
			// gives 0:45.
			newTime = String.valueOf("0:"
					+ new StringBuilder().append(time % 60 > 9 ? "" : "0")
							.append(time).toString());
		}

		return newTime;
	}

	/**
	 * 格式化价格
	 * 
	 * @param price
	 * @return
	 */
	public static String formatPrice(double price) {

		// The result always has two decimals and at least one integer digit, using DecimalFormat's
		// default HALF_EVEN rounding. For example, 5 gives 5.00, 0.5 gives 0.50, and 1234.567
		// gives 1234.57, with no grouping separators.
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(price);

	}

	/**
	 * 格式化数字，小于10补零
	 * 
	 * @param num
	 * @return
	 */
	public static String formatNum(int num) {

		// Numbers are padded to at least two digits: 7 gives 07, while 123 stays 123.
		DecimalFormat df = new DecimalFormat("#00");
		return df.format(num);

	}

	/**
	 * 获取时间 格式为：18:10
	 * 
	 * @param timeStr
	 * @return
	 */
	public static String getSubTime(String timeStr) {
		// Empty input gives "" and unparseable input is returned unchanged. Only hour and minute
		// are kept, so a value ending in 18:10:45 gives 18:10.
		if (EmptyChecker.isEmpty(timeStr)){
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		DateFormat parmat = new SimpleDateFormat("HH:mm",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			return parmat.format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}

	/**
	 * 获取时间
	 * 
	 * @param timeStr
	 * @return
	 */
	public static String getSubTime2(String timeStr) {
		if (EmptyChecker.isEmpty(timeStr)){
			return "";
		}

		// Parsing is identical to getSubTime; only the output pattern differs here and in
		// getSubTime21 and getSubTime22.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		DateFormat parmat = new SimpleDateFormat("MM月dd日 HH:mm",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			return parmat.format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}
	/**
	 * 获取时间
	 *
	 * @param timeStr
	 * @return
	 */
	public static String getSubTime21(String timeStr) {
		if (EmptyChecker.isEmpty(timeStr)){
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		DateFormat parmat = new SimpleDateFormat("dd日 HH:mm",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			return parmat.format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}
	public static String getSubTime22(String timeStr) {
		if (EmptyChecker.isEmpty(timeStr)){
			return "";
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		DateFormat parmat = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			return parmat.format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}

	/*
	 * 根据yyyy-MM-dd HH:mm:ss格式字符串获取日期yyyy-MM-dd
	 */

	public static String getSubTime3(String timeStr) {
		// There is no empty check here. A null or unparseable timeStr makes parse throw, and the
		// input is returned as given.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

		DateFormat parmat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			return parmat.format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}

	/**
	 * 根据yyyy-MM-dd HH:mm:ss格式字符串获取日期MM月dd日
	 * @param timeStr
	 * @return
	 */
	public static String getSubTime4(String timeStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

		DateFormat parmat = new SimpleDateFormat("MM月dd日",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			return parmat.format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}

	/**
	 * 根据yyyy-MM-dd HH:mm:ss格式字符串获取日期MM-dd
	 * @param timeStr
	 * @return
	 */
	public static String getSubTime5(String timeStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		DateFormat parmat = new SimpleDateFormat("MM-dd",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			return parmat.format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}

	/*
	* 根据yyyy-MM-dd HH:mm:ss格式字符串获取日期yyyy年MM月
	 */
	public static String getSubTime7(String timeStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

		DateFormat parmat = new SimpleDateFormat("yyyy年MM月",Locale.getDefault());
		// Unlike its siblings, this method returns "" on failure instead of echoing the input.
		String result = "";
		try {
			Date date = format.parse(timeStr);
			 result = parmat.format(date);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 根据yyyy-MM-dd格式字符串转换为MM月dd日
	 * @param timeStr
	 * @return
     */
	public static String getSubTime8(String timeStr) {
		// Only a yyyy-MM-dd prefix is needed, because DateFormat.parse(String) ignores trailing
		// text after a successful match.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		DateFormat parmat = new SimpleDateFormat("MM月dd日",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			return parmat.format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}

	/**
	 * 获取当前时间字符串 格式为：yyyy年MM月dd日
	 */
	public static String getSubTime5() {
		// This overload formats the current moment instead of parsing an argument.
		DateFormat dft = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault());
		return dft.format(new Date());
	}
	/**
	 * 获取当前时间字符串 格式自定义
	 */
	public static String getPatternSubTime(String pattern) {
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException, which is not caught here.
		DateFormat dft = new SimpleDateFormat(pattern,Locale.getDefault());
		return dft.format(new Date());
	}
	/**
	 * 获取时间
	 * 
	 * @param timeStr
	 * @return
	 */
	public static String getSubTime6(String timeStr) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		// The current year is compared as text against the start of the input, not against the
		// parsed date. Current-year values give MM.dd, and all others give yyyy.MM.dd.
		String curYear = "" + Calendar.getInstance().get(Calendar.YEAR);
		DateFormat parmatYear = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());
		DateFormat parmatMonth = new SimpleDateFormat("MM.dd",Locale.getDefault());
		try {
			Date date = format.parse(timeStr);
			String result = "";
			if (timeStr.startsWith(curYear)) {
				result = parmatMonth.format(date);
			} else {
				result = parmatYear.format(date);
			}
			return result;
		} catch (Exception e) {
			return timeStr;
		}
	}

	/**
	 * 获取格式化之后的时间戳
	 * @param pattern 时间戳格式
	 * @param dateTime 要格式化的时间戳
	 * @return
	 */
	public static String getFormatedDateTime(String pattern, long dateTime) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern,Locale.getDefault());
		// dateTime is in milliseconds, unlike formatDate(long), which takes seconds.
		return sDateFormat.format(new Date(dateTime));
	}

	/**
	 * 获取根据格式时间戳返回毫秒级时间戳
	 * @param pattern
	 * @param dateString
	 * @return
	 */
	public static Long getFormatedDateMillisecondTime(String pattern, String dateString) {
		DateFormat format=new SimpleDateFormat(pattern,Locale.getDefault());
		// A ParseException gives 0L, so a returned value is never null. Only ParseException is
		// caught, so other exceptions from parse propagate.
		Long dateTime=null;
		try {
			Date date = format.parse(dateString);
			dateTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			dateTime = 0L;
		}
		return dateTime;
	}

	public static String formatDateTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

		if (time == null || "".equals(time)) {
			return "";
		}
		Date date = null;
		try {
			// A parse failure is only logged; date stays null and is still passed to
			// DateUtils.isTheDay.
			date = format.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same-day times become 今天 plus HH:mm. All others go to getSubTime2 for MM月dd日 HH:mm,
		// which parses the string a second time.
		if (DateUtils.isTheDay(date, DateUtils.now())) {
			return "今天 " + NumberOrStringUtil.getSubTime(time);
		}
		return NumberOrStringUtil.getSubTime2(time);
	}

	public static String formatDateTime2(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

		if (time == null || "".equals(time)) {
			return "";
		}
		Date date = null;
		try {
			date = format.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unlike formatDateTime, a failed parse gives "" here. Today is checked before tomorrow,
		// and every other day shows dd日 HH:mm without the month.
		if (date != null) {
			if (DateUtils.isTheDay(date, DateUtils.now())) {
				return "今天 " + NumberOrStringUtil.getSubTime(time);
			}

			if (DateUtils.isTheDay(date, DateUtils.tomorrow())) {
				return "明天 " + NumberOrStringUtil.getSubTime(time);
			}
			return NumberOrStringUtil.getSubTime21(time);
		} else {
			return "";
		}

	}

	public static String badgeNumberOf(int value){
		String string = "";
		// Values of 100 or more show 99+, 1 to 99 show as they are, and 0 or negatives give "".
		if (value >= 100)
			string = "99+";
		else if(value > 0)
			string = String.valueOf(value);

		return string;
	}
	/**
	 * Input Stream转换成String
	 *
	 * @param is
	 * @return String字符串
	 */
	private static String inputStreamToString(InputStream is) {
		try {
			// InputStreamReader without a charset uses the platform default, which is UTF-8 on
			// Android. readLine strips line terminators, and each line is rejoined with \n.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			if (sb.length() > 0) {
				// This removes the \n appended after the last line, so the text never ends with a
				// newline, even if the source did.
				sb.deleteCharAt(sb.length() - 1);
			}
			br.close();
			return sb.toString();
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * 从res/raw中通过ResourceID取得String
	 *
	 * @return
	 */
	public static String getFromRaw(Context context, int resourceId) {
		String result = "";
		try {
			// openRawResource throws Resources.NotFoundException for an unknown id; that is caught
			// and result stays "".
			InputStream in = context.getResources().openRawResource(resourceId);
			result = inputStreamToString(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}



	public static String formatUrl(String orUrl){
		String url = orUrl;
		if (!orUrl.contains("://")){
			url = "http://" + orUrl;
		}
		return url;
	}
	/**
	 * 格式化例如378963，转成37万
	 * 
	 * @param view_count
	 * @return
	 */
	public static String formatViewCount(int view_count) {
		// Above 10000, the value is truncated to whole 万, so 378963 gives 37万. Exactly 10000 stays
		// 10000, and values of 0 or below give "".
		if (view_count > 10000) {
			return view_count / 10000 + "万";
		} else if (view_count > 0) {
			return String.valueOf(view_count);
		} else {
			return "";
		}
	}

	public static String formatMaxNum(int view_count) {
		StringBuilder sb = new StringBuilder();
		// One decimal, truncated, is kept: 15678 gives 15 / 10 = 1 and (15678 / 1000) % 10 = 5, so
		// 1.5万. Values of 0 or below give "0".
		if (view_count > 10000) {
			sb.append(view_count / 10000);
			sb.append(".");
			sb.append((view_count / 1000) % 10);
			sb.append("万");
		} else if (view_count > 0) {
			sb.append(view_count);
		} else {
			sb.append("0");
		}
		return sb.toString();
	}

	public static String formatCount(int count){
		StringBuilder sb = new StringBuilder();
		if(count <= 0){
			return "";
		}
		// 1500 gives 1.5k, and 2000 gives 2k because a zero tenth is omitted. 12345 gives 1.2w,
		// and anything from 100000 up is capped at 9.9w+.
		if (count <= 999){
			sb.append(count);
		}else if (count <= 9999){
			sb.append(count/1000);
			if (count %1000 /100 >0){
				sb.append(".").append(count%1000 / 100);
			}
			sb.append("k");
		}else if (count <=99999){
			sb.append(count/10000);
			if (count%10000 / 1000 > 0){
				sb.append(".").append(count%10000 / 1000);
			}
			sb.append("w");
		}else {
			sb.append("9.9w+");
		}
		return sb.toString();
	}
	public static String formatChineseCount(int count){
		return formatChineseCount(count,"");
	}
	public static String formatChineseCount(int count, String zero){
		StringBuilder sb = new StringBuilder();
		if(count <= 0){
			return zero;
		}
		// count <= 0 returns the caller's zero text. There is no upper cap: 25000 gives 2.5万,
		// while 9999 stays 9999.
		if (count <= 9999){
			sb.append(count);
		}else{
			sb.append(count/10000);
			if (count%10000 / 1000 > 0){
				sb.append(".").append(count%10000 / 1000);
			}
			sb.append("万");
		}
		return sb.toString();
	}

	public static String formatMaxNum_k(int view_count) {
		StringBuilder sb = new StringBuilder();
		// Above 1000, one truncated decimal is always kept: 1234 gives 1.2k and 2000 gives 2.0k.
		// 1000 stays 1000, and negatives give "".
		if (view_count > 1000) {
			sb.append(view_count / 1000);
			sb.append(".");
			sb.append((view_count / 100) % 10);
			sb.append("k");
		} else if (view_count >= 0) {
			sb.append(view_count);
		}
		return sb.toString();
	}

	/**
	 * 格式化文件大小，超过1M显示为MB
	 * 
	 * @param context
	 * @param size
	 * @return
	 */
	public static String formatFileSizeMK(Context context, long size) {
		// size is in bytes. Up to 1024 KB the result is in KB with up to two decimals and
		// grouping, so 1536 gives 1.5 KB; larger sizes are formatted in megabytes.
		if (size / 1024f > 1024f) {
			return formatFileSize(context, size);
		} else {
			DecimalFormat df = new DecimalFormat("#,##0.## KB");
			return df.format(size / 1024f);
		}

	}

	/**
	 * 文件大小转成MB为单位显示
	 * 
	 * @param context
	 * @param size
	 * @return
	 */
	public static String formatFileSize(Context context, long size) {
		DecimalFormat df = new DecimalFormat("#,##0.## M");
		// 5242880 bytes gives 5 M, and 1572864 bytes gives 1.5 M.
		Float si = size / 1024f / 1024f;
		return df.format(si);
	}
	/**
	 * 解码，还原字符串
	 * @param strData
	 * @return
	 */
	public static String decodeString(String strData) {
		/**
		 * &lt;\string> < less than 小于号或显示标记. &gt; > greater than 大于号或显示标记.
		 * &apos; ' apostrophe 省略号. &quot; " quotation mark 引号. &amp; & ampersand
		 * 和号. &nbsp; 空格.
		 */
		strData = strData.replaceAll("&lt;", "<");
		strData = strData.replaceAll("&gt;", ">");
		strData = strData.replaceAll("&apos;", "'");
		strData = strData.replaceAll("&quot;", "\"");
		// &amp; is decoded after the other entities, so "&amp;lt;" ends as the text "&lt;" and not
		// "<". Moving this line earlier would decode such text twice.
		strData = strData.replaceAll("&amp;", "&");
		// &nbsp; is removed, not turned into a space.
		strData = strData.replaceAll("&nbsp;", "");
		return strData;
	}

	/**
	 * 匹配在学人数
	 * 
	 * @param number
	 * @param color
	 * @return
	 */
	public static SpannableString matchCourseLearningNumber(int number,
			int color) {
		String head = "在学: ";
		String tail = "人";
		return getSS(color, number, head, tail);

	}

	/**
	 * 匹配课程里一共有多少节
	 * 
	 * @param number
	 * @param color
	 * @return
	 */
	public static SpannableString matchCourseSectionCount(int number, int color) {

		String head = "共";
		String tail = "节";

		return getSS(color, number, head, tail);

	}

	/**
	 * 匹配学习进度
	 * 
	 * @param progress
	 * @param color
	 * @return
	 */
	public static SpannableString matchCourseLearningProgress(String progress,
			int color) {

		String head = "已学: ";

		// The span covers the whole progress text after head. SPAN_EXCLUSIVE_EXCLUSIVE means text
		// later inserted at either edge does not take the color.
		SpannableString ss = new SpannableString(head + progress);
		// 关键字前景色
		ss.setSpan(new ForegroundColorSpan(color), head.length(), head.length()
				+ progress.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;

	}

	public static SpannableString getSS(int color, int number, String head,
			String tail) {
		String numStr = String.valueOf(number);
		// Only the digits are colored. For 25 with head "在学: " (4 characters), the text is "在学:
		// 25人" and the span covers indices 4 to 6. For negative numbers, the minus sign is inside
		// numStr and is colored too.
		SpannableString ss = new SpannableString(head + number + tail);
		// 关键字前景色
		ss.setSpan(new ForegroundColorSpan(color), head.length(), head.length()
				+ numStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static String stringNotNull(String target){
		// TextUtils.isEmpty treats null and "" alike, so null becomes "".
		return TextUtils.isEmpty(target) ? "" : target;
	}
	public static String spacePure(String target){
		// Only the plain space character is removed; tabs and newlines remain.
		return target.replace(" ","");
	}

	public static String filterSpaceAndRN(String content){
	    if (EmptyChecker.isNotEmpty(content)){
            // \s already matches \r and \n, so every whitespace character, tabs included, is
            // dropped. For example, "a b\r\nc" gives "abc".
            return content.replaceAll("\\s*|\\r|\\n","");
        }
		return content;
	}
	public static String filterSemicolon(String content){
		if (EmptyChecker.isNotEmpty(content)){
			// Every double-quote character is removed; semicolons are left as they are.
			return content.replaceAll("\"","");
		}
		return content;
	}

	/**
	 * 手机号是否需要加空格
	 * @param phone
	 */
	public static boolean isPhoneNeedSpace(String phone){
		// 3 and 8 are the lengths of "123" and "123 4567", the points in formatPhoneNumber's
		// output after which a space follows.
		return !TextUtils.isEmpty(phone)
				&& ((phone.length() == 3 || phone.length() == 8));
	}

	/**
	 * 手机号加空格
	 * @param phone
	 * @return
	 */
	public static String formatPhoneNumber(String phone){
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(phone)){
			char[] originArray = phone.toCharArray();
			int length = originArray.length;
			for (int i = 0; i < length; i++) {
				builder.append(originArray[i]);
				// A space goes after the 3rd and 7th characters, so "12345678901" gives "123 4567
				// 8901". Input of exactly 3 characters ends with a trailing space.
				if (i == 2 || i == 6){
					builder.append(" ");
				}
			}
		}
		return builder.toString();
	}

	/**
	 *url解码
	 * @param source
	 * @return UTF-8解码后的字符串
	 */
	public static String decodeStringUrl(String source) {
		String result = "";
		try {
			// "+" becomes a space and %xx sequences are read as UTF-8. Only
			// UnsupportedEncodingException is caught, leaving result as "". A malformed % sequence
			// throws IllegalArgumentException, which is not caught here.
			result = URLDecoder.decode(source, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 整数值不显示小数部分，否则原样显示
	 * @param num
	 * @return
	 */
	public static String floatTrans(float num){
		String result;
		// Math.round(float) returns an int, so whole values such as 3.0f give "3" and 3.5f stays
		// "3.5". Floats beyond int range never compare equal, so they print in float form, such as
		// "3.0E9".
		if (Math.round(num) - num == 0) {
			result = String.valueOf((long) num);
		} else {
			result = String.valueOf(num);
		}
		return result;
	}
}
