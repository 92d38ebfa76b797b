/*
 * Loads one day's activity summary from the local database for the current user. The earliest
 * TB_AmalResult row that matches the day report's phone data ID supplies steps, calories and step
 * length, and its date fixes the calendar day. The bounds of that day then select workouts, whose
 * minutes are summed, and detail rows, which are counted. The two counts are written to
 * PublicVariables so that other code can read them.
 */
package com.ellelor.communication.db.tools;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_ActivityDayReport;
import com.ellelor.communication.utils.PublicMethod;

public class AM_ReadData {
	private Data_TB_ActivityDayReport dayReport;
	private Context context;
	/**
	 * ActiveTime counts the day's detail rows with steps above zero, and TotalTime counts all of
	 * the day's detail rows.
	 */
	private int ActiveTime;
	private int TotalTime;
	private int Steps;
	private int stepsLength;
	private int Calories;
	/**
	 * Holds the raw amalMeasureTime of the earliest matching result row.
	 */
	private long Times;

	/**
	 * Sum of workout_SpendMinutes over every workout created within the day. It is reset to 0 at
	 * the start of each call.
	 */
	private int workOut = 0;
	private DataBaseTools db;

	public void getDataBaseData(Context context) {
		Cursor c = null;
		Cursor detailCursor = null;
		this.context = context;
		db = new DataBaseTools(context);

		ActiveTime = 0;
		workOut = 0;
		// single quotes are doubled so the values stay inside the SQL literals
		String currentUser = String.valueOf(AppsDeviceParameters.CurrentUser).replace("'", "''");
		String newStr = "iHealthCloud='" + currentUser
				+ "' and amalPhoneDataID='" + String.valueOf(dayReport.getAmalPhoneDataID()).replace("'", "''")
				+ "' order by amalMeasureTime ASC";
		// Ascending measure time makes the first row the earliest result for this phone data ID.
		// Only that row is read.
		c = db.selectData("TB_AmalResult", null, newStr, true);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			// The date part of the first result's measure time fixes the day. dayStart is its
			// 00:00:00 and dayEnd its 23:59:59, and both bounds are inclusive in the queries below.
			String dataStr = PublicMethod.TS2String(
					c.getLong(c.getColumnIndex("amalMeasureTime"))).split(" ")[0];
			Times = c.getLong(c.getColumnIndex("amalMeasureTime"));
			long dayStart = PublicMethod.String2TS(dataStr + " 00:00:00");
			long dayEnd = PublicMethod.String2TS(dataStr + " 23:59:59");
			Steps = c.getInt(c.getColumnIndex("amalSteps"));
			Calories = c.getInt(c.getColumnIndex("amalCalories"));
			Log.i("Brave_am", "结果页面从数据库取开路里 Calories = " + Calories);
			stepsLength = c.getInt(c.getColumnIndex("amalStepLength"));
			// Workouts are matched by creation time alone, with no user condition. Their order
			// does not change the summed minutes.
			Cursor workCursor = db.selectData("TB_WorkOut", null,
					"workout_PhoneCreateTime>='" + dayStart
							+ "' and workout_PhoneCreateTime<='" + dayEnd
							+ "' order by workout_PhoneCreateTime-workout_SpendMinutes DESC", true);
			if (workCursor != null) {
				while (workCursor.moveToNext()) {
					workOut = workOut
							+ workCursor.getInt(workCursor
									.getColumnIndex("workout_SpendMinutes"));
				}
				workCursor.close();
			}
			
			
			detailCursor = db.selectData(
					"TB_ActivityDetailReport",
					null,
					"iHealthCloud='"
							+ currentUser
							+ "' and amaMeasureTime>='"
							+ dayStart
							+ "' and amaMeasureTime<='"
							+ dayEnd
							+ "' order by amaMeasureTime ASC",
					true);

			if (detailCursor != null && detailCursor.getCount() > 0) {
				detailCursor.moveToFirst();
				// Example: three detail rows with amaSteps 0, 12 and 5 give ActiveTime 2 and
				// TotalTime 3.
				while (!detailCursor.isAfterLast()) {
					if (detailCursor.getInt(detailCursor.getColumnIndex("amaSteps")) > 0) {
						ActiveTime++;
					}
					TotalTime++;
					detailCursor.moveToNext();
				}
			}
		}
		// This runs even when no result row matched. ActiveTime is then 0.
		PublicVariables.ActiveTimes = ActiveTime;
		PublicVariables.TotalTimes = TotalTime;

		// The result and detail cursors are closed here, after both loops; workCursor was already
		// closed inside the branch.
		if (c != null) {
			c.close();
		}
		if (detailCursor != null) {
			detailCursor.close();

		}

	}

	public static void getDataclass(Data_TB_ActivityDayReport record,
			Context context) {

	}
}
