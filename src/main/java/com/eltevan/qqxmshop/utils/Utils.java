/*
 * Static helpers for toasts, decimal arithmetic on price strings, relative date text, distance,
 * hashing and checks on phone numbers and installed packages. The two formatDisplayTime methods
 * share daysAgo, which counts calendar days back from today's midnight.
 */
package com.eltevan.qqxmshop.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static float floatAdd(String v1, String v2) {
		// Decimal strings are added exactly as BigDecimal and only the sum becomes a float; a
		// non-numeric string throws NumberFormatException.
		return new BigDecimal(v1).add(new BigDecimal(v2)).floatValue();
	}

	public static float floattract(String v1, String v2) {
		return new BigDecimal(v1).subtract(new BigDecimal(v2)).floatValue();
	}

	public static float mul(float v1, float v2) {
		// Goes through Float.toString so each float enters as its short decimal form: 0.1f × 3f
		// becomes 0.1 × 3.0 = 0.30, then 0.3f.
		return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2))).floatValue();
	}

	// 价格保留两位小数，去掉末尾的0
	public static String getFloat(String value) {
		// Examples: 12.345 gives 12.35, 12.50 gives 12.5, and 10 gives 10 through toPlainString; a
		// zero result is returned as the literal 0.
		BigDecimal b = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return b.signum() == 0 ? "0" : b.toPlainString();
	}

	// 按天显示：今天、昨天或日期
	public static String formatDisplayTime(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
			int days = daysAgo(date);
			if (days == 0) {
				return "今天";
			} else if (days == 1) {
				return "昨天";
			}
			// Two or more days back the date is re-formatted in the same pattern; input that fails
			// to parse is returned unchanged by the catch.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		} catch (Exception e) {
			return time;
		}
	}

	// 友好时间：刚刚、N分钟前、今天 HH:mm、昨天 HH:mm，其余按 pattern
	public static String formatDisplayTime(String time, String pattern) {
		try {
			SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
			Date date = df.parse(time);
			long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
			// A time in the future gives negative minutes, skips both branches and, since daysAgo
			// then returns 0, shows as today.
			if (minutes >= 0 && minutes < 1) {
				return "刚刚";
			} else if (minutes >= 1 && minutes < 60) {
				return minutes + "分钟前";
			}
			String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
			int days = daysAgo(date);
			if (days == 0) {
				return "今天 " + hm;
			} else if (days == 1) {
				return "昨天 " + hm;
			}
			return df.format(date);
		} catch (Exception e) {
			return time;
		}
	}

	private static int daysAgo(Date date) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long diff = today.getTimeInMillis() - date.getTime();
		// Ceiling of the gap to today's midnight in days: 1 ms before midnight gives 1, exactly 24
		// h before gives 1, one ms more gives 2; any time from midnight on gives 0.
		return diff <= 0 ? 0 : (int) ((diff - 1) / (24L * 3600 * 1000)) + 1;
	}

	// 两点间距离，单位米
	public static float getDistance(LatLng start, LatLng end) {
		return AMapUtils.calculateLineDistance(start, end);
	}

	public static String getGeneralKey(String timestamp, String salt, String deviceId) {
		// The three strings are joined with no separator before hashing.
		return MD5.getMD5(timestamp + salt + deviceId);
	}

	public static String getPackageVer(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isMobileNO(String mobiles) {
		// Eleven digits, starting with 1 and then 3 to 9: 13800000001 matches, the ten-digit
		// 1380000000 does not.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isQQClientAvailable(Context context) {
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : infos) {
			if ("com.tencent.mobileqq".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}
}
