/*
 * Blood-pressure helpers: grading a diastolic/systolic pair from 1 (highest band) to 6, and
 * parsing an 'A'-separated number string into ints.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * 血压公共方法集合
 */
public class BPtest_PublicMethod {
	/**
	 * Diastolic comes first; each value is graded alone and the smaller grade wins, e.g. dbp 92
	 * gives 3, sbp 125 gives 5, result 3.
	 */
	public static int getPressureLevel(int dbp, int sbp) {
		int re_pressureLevel_dbp = 0;
		int re_pressureLevel_sbp = 0;

		Log.e("计算色块用的值", String.valueOf(dbp) + "===" + String.valueOf(sbp));

		if (dbp < 80) {
			re_pressureLevel_dbp = 6;
		} else if (dbp < 85 && dbp >= 80) {
			re_pressureLevel_dbp = 5;
		} else if (dbp < 90 && dbp >= 85) {
			re_pressureLevel_dbp = 4;
		} else if (dbp < 100 && dbp >= 90) {
			re_pressureLevel_dbp = 3;
		} else if (dbp < 110 && dbp >= 100) {
			re_pressureLevel_dbp = 2;
		} else if (dbp >= 110) {
			re_pressureLevel_dbp = 1;
		}

		if (sbp < 120) {
			re_pressureLevel_sbp = 6;
		} else if (sbp < 130 && sbp >= 120) {
			re_pressureLevel_sbp = 5;
		} else if (sbp < 140 && sbp >= 130) {
			re_pressureLevel_sbp = 4;
		} else if (sbp < 160 && sbp >= 140) {
			re_pressureLevel_sbp = 3;
		} else if (sbp < 180 && sbp >= 160) {
			re_pressureLevel_sbp = 2;
		} else if (sbp >= 180) {
			re_pressureLevel_sbp = 1;
		}

		int re_pressureLevel = re_pressureLevel_dbp < re_pressureLevel_sbp ? re_pressureLevel_dbp
				: re_pressureLevel_sbp;

		return re_pressureLevel;
	}

	public static String ErrorClassification(int mess, Context mContext) {
		String message = "";
		return message;
	}

	public static int[] stringToInt(String str) {
		int[] wavelet = null;
		ArrayList<String> List = new ArrayList<String>();

		// Text after the last 'A' is not kept, so "12A34A5" yields {12, 34}.
		for (int f = str.indexOf('A'); f != -1; f = str.indexOf('A')) {
			String temp = str.substring(0, f);
			List.add(temp);
			str = str.substring(f + 1, str.length());
		}

		wavelet = new int[List.size()];

		for (int i = 0; i < List.size(); i++) {
			// Empty pieces, as from "AA", stay 0; a non-numeric piece makes parseInt throw.
			if (!List.get(i).toString().equals("")) {
				wavelet[i] = Integer.parseInt(List.get(i).toString());
			}
		}
		return wavelet;
	}
}
