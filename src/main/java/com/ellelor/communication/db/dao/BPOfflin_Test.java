/*
 * On creation, inserts four blood-pressure offline result rows into table TB_BPOfflineResult
 * through DataBaseTools, one per timestamp in date, with every other field fixed. After each
 * insert it queries the rows whose bpOfflineiHealthCloud is "gbb" and logs both the insert result
 * and the row count. String2TS turns the date strings into epoch seconds for the three time
 * fields.
 */
package com.ellelor.communication.db.dao;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.ellelor.communication.db.DataBaseTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BPOfflin_Test extends Activity{
	private Data_TB_BPOffLineResult offLineResult;
	
	/**
	 * Parsed by String2TS, where SimpleDateFormat accepts the single-digit month and second
	 * fields. Consecutive entries are five minutes, so 300 seconds, apart.
	 */
	private String[] date = new String[]{"2014-3-11 17:20:0","2014-3-11 17:25:0","2014-3-11 17:30:0","2014-3-11 17:35:0"};
	private Cursor cur;
	private boolean istrue = false;
	private DataBaseTools dt;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each pass builds a fresh record and a fresh DataBaseTools, then inserts and queries. The
		// log therefore alternates between an insert result and the current count.
		for (int i = 0; i < date.length; i++) {
		offLineResult = new Data_TB_BPOffLineResult();
	     dt = new DataBaseTools(this);
		 offLineResult.setBpoffline_bpMeasureID("String");
		 offLineResult.setBpoffline_iHealthCloud("gbb");
		 offLineResult.setBpoffline_sys(128.00f);
		 offLineResult.setBpoffline_dia(60.00f);
		 offLineResult.setBpoffline_pulse(98);
		 offLineResult.setBpoffline_bpLevel(1);
		 offLineResult.setBpoffline_isIHB(1);
		 offLineResult.setBpoffline_wavelet("wavelet");
		 offLineResult.setBpoffline_measureType(0);
		 offLineResult.setBpoffline_bpMeasureDate(String2TS(date[i]));
		 offLineResult.setBpoffline_bpNote("二货！！");
		 offLineResult.setBpoffline_deviceType("BP5");
		 offLineResult.setBpoffline_bpmDeviceID("123456");
		 offLineResult.setBpoffline_wHO(2);
		 offLineResult.setBpoffline_changeType(2);
		 offLineResult.setBpoffline_lastChangeTime(String2TS(date[i]));
		 offLineResult.setBpoffline_bpDataID("123123");
		 offLineResult.setBpoffline_dataCreatTime(String2TS(date[i]));
		 offLineResult.setBpoffline_lat(3.00);
		 offLineResult.setBpoffline_lon(4.00);
		 offLineResult.setBpoffline_timeZone(5.00f);
		 offLineResult.setBpoffline_bpMood(1);//心情
		 offLineResult.setBpoffline_temp("temp");
		 offLineResult.setBpoffline_weather("weather");
		 offLineResult.setBpoffline_humidity("humidity");
		 offLineResult.setBpoffline_visibility("visibility");
		 offLineResult.setBpoffline_bpActivity(2);//活动
		 //测试离线表是否存入数据
		 istrue = dt.addData("TB_BPOfflineResult", offLineResult);
		Log.i("asd", "offline_istrue = "+istrue);
		//测试查询离线表的信息
		if(true){
			// The filter matches the iHealthCloud value "gbb" set above, and the cursor is closed
			// once its count is read.
			cur = dt.selectData("TB_BPOfflineResult", null, "bpOfflineiHealthCloud='"+"gbb"+"'", true);
			Log.i("asd", "cur.count = "+cur.getCount());
			cur.close();
		}
		}
	}
	
	/**
	 * Parses in the device's default time zone and divides milliseconds by 1000 to give seconds.
	 * Unparseable text prints the stack trace and returns -1.
	 */
	public static long String2TS(String timestring) {
		long ts = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
		try {
			d = sdf.parse(timestring);
			ts = d.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
		return ts;
	}
	
}
