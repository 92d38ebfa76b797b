package com.ellelor.communication.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time and byte helpers shared by the readers, the trend tools and the offline stores. Times are
 * seconds since 1970, written as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class PublicMethod {

	/** "yyyy-MM-dd HH:mm:ss" to seconds; -1 when the text does not parse. */
	public static long String2TS(String timestring) {
		long ts = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = sdf.parse(timestring);
			ts = d.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ts;
	}

	/** Seconds to "yyyy-MM-dd HH:mm:ss". */
	public static String TS2String(long ts) {
		Date date = new Date();
		date.setTime(ts * 1000);
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simple.format(date);
	}

	public static String Bytes2HexString(byte[] bts) {
		return Method.Bytes2HexString(bts);
	}

	/** Whole years from a birthday in seconds to now. */
	public static int getAge(long birthdayTs) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthdayTs * 1000);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age < 0 ? 0 : age;
	}
}
