/*
 * Builds blood-pressure trend data for the current user in stages. getBPTrendsDate loads recent
 * records from the TB_BPResult table, oldest first. getBPTrendsDayAverageDataTemp splits them into
 * per-day buckets, or five-day buckets for the 90-day range, each keyed by its start timestamp.
 * CalculationDataAverageForDay turns every bucket into one averaged record with a computed level,
 * and changeMapSort reverses the key order. All timestamps are Unix seconds, and the static
 * database helper is created on first use and reused by later calls.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_BPMeasureResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BPTrendsTools {
	
	private static final String TAG = "BPTrendsTools";
	/**
	 * Created lazily from the first caller's context and kept for every later call.
	 */
	private static DataBaseTools db = null;

	/**            
	 * 返回当前用户在所选时间范围内的bp结果
	 * @param mContext 上下文
	 * @param timeRangeType 时间范围类型: 0=7天, 1=14天, 2=30天, 3=90天
	 * @return bp结果集合
	 */
	public static  ArrayList<Data_TB_BPMeasureResult> getBPTrendsDate(Context mContext, int timeRangeType) {	
		ArrayList<Data_TB_BPMeasureResult> bpResultArray = new ArrayList<Data_TB_BPMeasureResult>();
		
		long timeRange = System.currentTimeMillis()/1000;                              //当前时间戳(秒)
		long timeStart = 0l;
		
		// Any type other than 0 to 3 leaves timeStart at 0, so the query keeps every record of the
		// user dated after the epoch.
		if( timeRangeType == 0 ){//最近七天
			timeStart = timeRange - 3600*24*7;                  	          
		}else if ( timeRangeType == 1 ) {//最近14天
			timeStart = timeRange - 3600*24*14;                 	                 
		}else if ( timeRangeType == 2 ) {//最近30天
			timeStart = timeRange - 3600*24*30;                 	                
		}else if ( timeRangeType == 3 ) {//最近90天
			timeStart = timeRange - 3600*24*90;    
		}
		
		if (db == null) {
			db = new DataBaseTools(mContext);
		}
		
		// Quotes inside the user name are doubled so the name stays a single SQL string literal;
		// the lower bound is strict, so a record stamped exactly at timeStart is left out.
		String where = "iHealthCloud = '"+String.valueOf(AppsDeviceParameters.CurrentUser_Name).replace("'", "''") 
					+"' and bpMeasureDate > "+timeStart+" Order By bpMeasureDate Desc";
		Cursor cursor = db.selectData("TB_BPResult", null, where);
		
		if (cursor != null) {		    		
    		if (cursor.getCount() > 0) { // 有数据
    			// 从最后一条往前读取
    			cursor.moveToLast();
				// Because the query sorts newest first, walking from the last row back to the
				// first fills the list oldest first.
				while (!cursor.isBeforeFirst()) {					
					Data_TB_BPMeasureResult tBPMeasureResult = new Data_TB_BPMeasureResult();
					tBPMeasureResult.setBpMeasureID(cursor.getString(cursor.getColumnIndex("bpMeasureID")));
					tBPMeasureResult.setiHealthCloud(cursor.getString(cursor.getColumnIndex("iHealthCloud")));
					float sys = cursor.getFloat(cursor.getColumnIndex("sys"));
					tBPMeasureResult.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
					float dia = cursor.getFloat(cursor.getColumnIndex("dia"));
					tBPMeasureResult.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
					tBPMeasureResult.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
					int bplevel = cursor.getInt(cursor.getColumnIndex("bpLevel"));
					if(bplevel == 0){// 没有保存等级时按高低压计算
						// The level helper takes diastolic first, then systolic, both truncated to
						// int.
						bplevel = BPtest_PublicMethod.getPressureLevel((int)dia, (int)sys);
					}
					tBPMeasureResult.setBpLevel(bplevel); 
					tBPMeasureResult.setIsIHB(cursor.getInt(cursor.getColumnIndex("isIHB")));
					tBPMeasureResult.setWavelet(cursor.getString(cursor.getColumnIndex("wavelet")));
					tBPMeasureResult.setMeasureType(cursor.getInt(cursor.getColumnIndex("measureType")));
					tBPMeasureResult.setBpMeasureDate(cursor.getLong(cursor.getColumnIndex("bpMeasureDate")));
					tBPMeasureResult.setBpNote(cursor.getString(cursor.getColumnIndex("bpNote")));
					tBPMeasureResult.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
					tBPMeasureResult.setBpmDeviceID(cursor.getString(cursor.getColumnIndex("bpmDeviceID")));
					tBPMeasureResult.setwHO(cursor.getInt(cursor.getColumnIndex("wHO")));
					tBPMeasureResult.setChangeType(cursor.getInt(cursor.getColumnIndex("changeType")));
					tBPMeasureResult.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("lastChangeTime")));					
					tBPMeasureResult.setBpDataID(cursor.getString(cursor.getColumnIndex("bpDataID")));
					tBPMeasureResult.setDataCreatTime(cursor.getLong(cursor.getColumnIndex("dataCreatTime")));
					tBPMeasureResult.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
					tBPMeasureResult.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));
					tBPMeasureResult.setTimeZone(cursor.getFloat(cursor.getColumnIndex("timeZone")));
					tBPMeasureResult.setBpMood(cursor.getInt(cursor.getColumnIndex("bpMood")));
					tBPMeasureResult.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
					tBPMeasureResult.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
					tBPMeasureResult.setHumidity(cursor.getString(cursor.getColumnIndex("humidity")));
					tBPMeasureResult.setVisibility(cursor.getString(cursor.getColumnIndex("visibility")));
					tBPMeasureResult.setBpActivity(cursor.getInt(cursor.getColumnIndex("bpActivity")));
					tBPMeasureResult.setNoteChangeTime(cursor.getLong(cursor.getColumnIndex("NoteChangeTime")));	
					bpResultArray.add(tBPMeasureResult);
					cursor.moveToPrevious();
				}
    		}else {	
    			Log.e(TAG, "趋势图取数成功,但没有数据");
			}	
		}		
		if (cursor != null) {
			cursor.close();
		}
		return bpResultArray;
	}	
	
	/**            
	 * 将bp结果按天分组(90天时每5天一组)，以时间戳为key返回
	 * @param timeRangeType 时间范围类型: 0=7天, 1=14天, 2=30天, 3=90天
	 * @param onTheDayData 待筛选的bp结果
	 * @return 分组后的bp结果
	 */
	public static LinkedHashMap<Long, List<Data_TB_BPMeasureResult>> 
	      getBPTrendsDayAverageDataTemp(int timeRangeType,ArrayList<Data_TB_BPMeasureResult> onTheDayData) {	
		LinkedHashMap<Long, List<Data_TB_BPMeasureResult>> daysDataMap = new LinkedHashMap<Long, List<Data_TB_BPMeasureResult>>();
		
		// The window end is read again here, so it can differ slightly from the instant used by
		// getBPTrendsDate.
		long timeRange = System.currentTimeMillis()/1000;  //当前时间戳(秒)
		long timeStart = 0l;
		int days = 0;
		if( timeRangeType == 0 ){//最近七天
			timeStart = timeRange - 3600*24*7; 
			days = 7;
		}else if ( timeRangeType == 1 ) {//最近14天
			timeStart = timeRange - 3600*24*14; 
			days = 14;
		}else if ( timeRangeType == 2 ) {//最近30天
			timeStart = timeRange - 3600*24*30;  
			days = 30;
		}else if ( timeRangeType == 3 ) {//最近90天
			timeStart = timeRange - 3600*24*90;
			days = 90;
		}
		Log.i(TAG, "type = "+timeRangeType+" , startTime = "+timeStart);
		
		// Both bounds come from the calendar day of timeStart, giving its 00:00:00 and 23:59:59
		// timestamps through PublicMethod's string conversions.
		String startTime = PublicMethod.TS2String(timeStart).split(" ")[0] + " 00:00:00";
		String stopTime = PublicMethod.TS2String(timeStart).split(" ")[0] + " 23:59:59";
		long startTS = PublicMethod.String2TS(startTime);
		long stopTS = PublicMethod.String2TS(stopTime);
		
		Log.i(TAG, "startTimeStr = "+startTime+" , startTS = "+startTS);
		Log.i(TAG, "endTimeStr = "+stopTime+" , endTS = "+stopTS);
		Log.i(TAG, "待筛选数据条目 = "+onTheDayData.size());
		
		ArrayList<Data_TB_BPMeasureResult> bpResultArray = null;
		
		int flag = 0;
		// Each pass shifts both bounds forward one day before filtering, so the first bucket is
		// the day after timeStart; for type 0 run on day D, the buckets cover D-6 through D, the
		// last being today. Other types leave days at 0 and the map empty.
		for (int i = 0; i < days; i++) {
			startTS = startTS + (3600 * 24);
			stopTS = stopTS + (3600 * 24);
			
			ArrayList<Data_TB_BPMeasureResult> list = getThisRangeData(startTS, stopTS, onTheDayData);
			Log.i(TAG," ** startTS = "+startTS+" ,当天包含数据数量 = "+list.size());		
			// For 7, 14 and 30 days each day gets its own entry, even when its list is empty.
			if(timeRangeType == 0 || timeRangeType == 1 || timeRangeType == 2){
				Log.i(TAG, "**************"+PublicMethod.TS2String(startTS) +"*****************");	
				Log.i(TAG, PublicMethod.TS2String(startTS) +", 包含数据数量 = "+ list.size());				
				daysDataMap.put(startTS, list);
			}else if(timeRangeType == 3){               //选择的是90天的数据,每5天合为一组				
				// flag counts the days already added to the current group: passes with flag 0 to 3
				// accumulate, and the pass with flag 4 adds the fifth day, stores the group under
				// that day's start timestamp and resets, so 90 days give 18 groups.
				if(flag == 4 || flag == 4){      //当刚好是5天的数据的时候封存一次值				
					Log.i(TAG, "**************"+PublicMethod.TS2String(startTS) +"*****************");
					bpResultArray.addAll(list);
					Log.i(TAG, "Flag = "+flag+" , "+PublicMethod.TS2String(startTS) +", 包含数据数量 = "+bpResultArray.size());				
					daysDataMap.put(startTS, bpResultArray);
					
					flag=0;
					// The reference is dropped rather than the list cleared, so the stored group
					// is not changed by the next one.
					bpResultArray = null;
				}else{ //5天相加的过程中
					Log.i(TAG, "---"+PublicMethod.TS2String(startTS) +"---");
					Log.i(TAG, "Flag = "+flag+", 5天未到,继续累加");
					if (bpResultArray == null) {
						bpResultArray = new ArrayList<Data_TB_BPMeasureResult>();
					}					
					bpResultArray.addAll(list);// 每满5天下标就会置0					
					flag++;
				}
			}
		}			
		return daysDataMap ;
	}	
	
	
	/**
	 * Scans the whole input once per bucket, so the caller's loop makes days times records
	 * comparisons.
	 */
	private static ArrayList<Data_TB_BPMeasureResult> getThisRangeData(long start, long stop,
			ArrayList<Data_TB_BPMeasureResult> allData) {

		ArrayList<Data_TB_BPMeasureResult> dayData = new ArrayList<Data_TB_BPMeasureResult>();
		for (int i = 0; i < allData.size(); i++) {
			Data_TB_BPMeasureResult temp = allData.get(i);
			long timeStamp = temp.getBpMeasureDate();
			// Both bounds are inclusive, so readings stamped exactly 00:00:00 or 23:59:59 stay in
			// their day's bucket.
			if (timeStamp <= stop && timeStamp >= start) {
				dayData.add(temp);// 取到已经在该范围内的数据
			}
		}
		return dayData;
	}
	
	/**
	 * 计算每组数据的平均数，并以时间戳为key重新封装到一个Map中
	 * @param daysDataMap 分组数据的map
	 * @return 封装好每组均值的Map
	 */
	public static LinkedHashMap<Long,Data_TB_BPMeasureResult> 
	    CalculationDataAverageForDay(Map<Long,List<Data_TB_BPMeasureResult>> daysDataMap){		
		// Declared outside the loop, so an empty group reuses the measure date of the previous
		// non-empty group, or 0 before any.
		long timeMillis = 0l;
		Data_TB_BPMeasureResult tBPMeasureResult;
		LinkedHashMap<Long , Data_TB_BPMeasureResult> finalResultMap = new LinkedHashMap<Long , Data_TB_BPMeasureResult>() ;
		
		// A null map yields an empty result instead of an exception.
		if( daysDataMap == null){			
			return finalResultMap;
		}
		Set<Long> key = daysDataMap.keySet();
		Iterator<Long> it = key.iterator();
		while( it.hasNext() ){
			long temp = it.next();
			Log.i(TAG, "***********"+PublicMethod.TS2String(temp) +"**********");
			List<Data_TB_BPMeasureResult> singleDayList = daysDataMap.get(temp);
			float sys;
			float dia;
						
			if(singleDayList.size() > 0){		
				sys = 0f;
				dia = 0f;
				for (int i = 0; i < singleDayList.size(); i++) {
					Data_TB_BPMeasureResult data = singleDayList.get(i);
					sys = data.getSys() + sys;        //这里以计算出的总和
					dia = data.getDia() + dia;
					// The date kept is that of the last reading in list order, which for lists
					// built from getBPTrendsDate is the latest in the group.
					timeMillis = data.getBpMeasureDate();
				}
				Log.i(TAG, "数据量 = "+singleDayList.size()); 
				Log.i(TAG, "汇总高压 = "+sys +" , 低压 = "+dia );
										
				// Plain arithmetic mean: readings 120/80 and 130/90 sum to 250/170 and average to
				// 125/85.
				sys = sys/(singleDayList.size());       //这里进行算术平均值
				dia = dia/(singleDayList.size());	
				
				Log.i(TAG, "当天平均高压 = "+sys+" , 低压 = "+dia);
				
			}else {			
				Log.i(TAG, "这一天没有数据");
				// An empty group still produces an entry, with 0/0 pressures and a level computed
				// from those zeros.
				dia = 0f;
				sys = 0f;
			}						
			tBPMeasureResult = new Data_TB_BPMeasureResult() ;
			tBPMeasureResult.setSys(sys);
			tBPMeasureResult.setDia(dia);
			tBPMeasureResult.setBpMeasureDate(timeMillis);
			int level = BPtest_PublicMethod.getPressureLevel((int)dia, (int)sys);
			tBPMeasureResult.setBpLevel(level); 			
			finalResultMap.put(temp, tBPMeasureResult);		
		}		
		return finalResultMap ;
	}
	
	/** 
	 * 将封存好平均值的Map按key顺序倒序重新封装
	 * @param finalResultMap 封存好平均值的Map
	 * @return 倒序后的Map
	 */
	public static LinkedHashMap<Long, Data_TB_BPMeasureResult> 
	                      changeMapSort( LinkedHashMap<Long , Data_TB_BPMeasureResult> finalResultMap ){
		
		LinkedHashMap<Long, Data_TB_BPMeasureResult> afterDateResultMap = new LinkedHashMap<Long, Data_TB_BPMeasureResult>();  //倒序后的结果存于这个Map中
		List<Long> resultDecreasingDateTimeArray = new ArrayList<Long>();
		Data_TB_BPMeasureResult tBPMeasureResult;
		// A null map yields an empty map.
		if( finalResultMap != null){
			Iterator<Long> iter = finalResultMap.keySet().iterator();
			while( iter.hasNext() ){
				long temp = iter.next();
				resultDecreasingDateTimeArray.add(temp);
			}
			
			// Keys are collected into a list so they can be read by index from last to first;
			// inserting them in that order makes the new map iterate in reverse of the input,
			// newest first for the ascending keys built above.
			for (int i = resultDecreasingDateTimeArray.size()-1; i >= 0; i--) {
				//从最后一个key往前取				
				long tempdate = resultDecreasingDateTimeArray.get(i);
				tBPMeasureResult = finalResultMap.get(tempdate);
				afterDateResultMap.put(tempdate, tBPMeasureResult);
			}
		}				
		return afterDateResultMap;
	}
}
