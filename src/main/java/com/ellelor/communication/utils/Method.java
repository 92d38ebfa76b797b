/*
 * Static helpers shared by the app: unit conversions for weight (kg, lb and "st:lb" stone
 * strings), height (cm and feet/inches) and pressure (kPa and mmHg), mostly rounded half-up
 * through BigDecimal; timestamp and date formatting in whole seconds; big-endian byte packing and
 * hex text for device data; PNG files saved and read under one fixed storage folder; and SQLite
 * lookups through DataBaseTools for the user profile, unit settings and weight records. The
 * methods are independent of each other except where one calls another. State shared between calls
 * is limited to the static codelist refilled by readCodeData and the lastClickTime read and
 * written by isFastDoubleClick. Database helpers pass every text value through sqlQuote before
 * placing it inside a quoted WHERE literal.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.db.dao.Data_TB_WeightonLineResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.apache.http.util.EncodingUtils;

public class Method {
	/**
	 * Log tag used by readCodeData.
	 */
	private static String TAG = "Method";
	private Context context;
	public static Boolean isFristIntoUserInfo = true;
	/**
	 * Packet list shared by all callers: readCodeData clears and refills this same object on each
	 * call, so a list returned earlier changes when the method runs again.
	 */
	static List<byte[]> codelist = new ArrayList<byte[]>();
	
    public Method(Context context) {
        this.context = context;
    }
    
    /**
     * Both arguments are seconds since the epoch. The result is true when both fall in the same
     * calendar week of the default-locale Calendar, with special handling at the turn of the year.
     */
    public static boolean isSameDate(long time1,long time2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // Multiplied by 1000 because Date expects milliseconds and the inputs are seconds, as
        // produced by getTS.
        cal1.setTime(new Date(time1*1000));
        cal2.setTime(new Date(time2*1000));

        int sub_year = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        Log.e("组合","subYear="+sub_year);
        if (sub_year == 0) {
            // Within one year, a month gap of 11 or more is rejected: 1 January and 31 December of
            // the same year can both report week 1, but they are not the same week.
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH)) < 11)
                return true;
        } else if (sub_year == 1 && cal2.get(Calendar.MONTH) == 11) {// 如果12月的最后一周横跨来年第一周的话则最后一周即算做来年的第一周
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
                return true;
        } else if (sub_year == -1 && cal1.get(Calendar.MONTH) == 11) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
                return true;
        }
        return false;
    }
    
    /**
	 * km转英里
	 * @param km
	 * @return
	 */
	public static float kmToMile(float km){
		// Multiplies by miles per kilometre, so 10 km gives 6.21.
		return km*0.621f;
	}

    /**
     * 获取时间戳
     */
    public static long getTS(){
    	// Seconds, not milliseconds; the date helpers below multiply by 1000 to undo this.
    	return  System.currentTimeMillis()/1000;
    }
    
    /**
     * Fixed absolute folder used by every bitmap read and write here; it is not derived from
     * getSDPath.
     */
    private static final String currentImageFilePath = "/mnt/sdcard/iHealth3";
    
    /**
     * Returns null without touching the file when external storage is not mounted. The name is
     * used as given, whereas the save methods append ".png", so callers must pass the extension. A
     * missing file throws FileNotFoundException, and undecodable data gives a null bitmap.
     */
    public static Bitmap readMyBitmap(String fileName) throws FileNotFoundException {
    	Bitmap bitmap = null;
		if (isHaveSdcard()) {
			// Creates only the folder, not the file, so a missing image still throws.
			createImageSaveDirectory();
			InputStream is = new FileInputStream(currentImageFilePath + "/"
					+ fileName);
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
    
    /**
     * Only the fully mounted state counts; a read-only mount returns false.
     */
    public static boolean isHaveSdcard(){
		boolean result = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			result = true;
		}
		return result;
	}

	public static String getSDPath() {
		String path = Environment.getExternalStorageDirectory().toString();
		return path;
	}

	/**
	 * mkdirs also creates missing parent folders; its result is ignored.
	 */
	public static void createImageSaveDirectory() {
		File baseFile = new File(currentImageFilePath);
		if (!baseFile.exists()) {
			baseFile.mkdirs();
		}
	}
	
	/** 
     * 保存方法(低分辨率) 
     */ 
    public static void saveMyBitmap_low(String bitName,Bitmap mBitmap) throws IOException{  
    	// Same steps as saveMyBitmap except for the quality argument 30 passed to compress. When
    	// storage is not mounted the folder is not created and the method goes on anyway, so
    	// createNewFile throws IOException if the folder is absent.
    	if (isHaveSdcard())
		{
			createImageSaveDirectory();
		}
        // ".png" is appended here, so a later readMyBitmap call needs bitName + ".png".
        File f = new File(currentImageFilePath+"/"+bitName + ".png");
        Log.d("log", "saveBitmap:"+currentImageFilePath+"/"+bitName + ".png");
        // createNewFile returns false for an existing file; the FileOutputStream below then
        // truncates it, so an existing image of the same name is overwritten.
        f.createNewFile();  
        FileOutputStream fOut = null;  
        try {  
                fOut = new FileOutputStream(f);  
        } catch (FileNotFoundException e) {  
                e.printStackTrace();  
                // Logged and rethrown so the caller sees that the file could not be opened.
                throw e;
        }catch(IllegalStateException e) {  
                e.printStackTrace();  
                throw e;
        } 
        mBitmap.compress(Bitmap.CompressFormat.PNG, 30, fOut);  
        // Failures in flush or close are only logged, so the method returns normally even if the
        // final write failed.
        try {  
                fOut.flush();  
        } catch (IOException e) {  
                e.printStackTrace();  
        }  
        try {  
                fOut.close();  
        } catch (IOException e) {  
                e.printStackTrace();  
        }
    } 
    /**
     * Accepts 0 through 12, with both 0 and 1 giving "Jan" and 12 giving "Dec"; any other value
     * returns the empty string.
     */
    public static String intToString(int i){
    	String string = "";
    	switch (i) {
		case 1:
			string = "Jan";
			break;
		case 0:
			string = "Jan";
			break;
		case 2:
			string = "Feb";
			break;
		case 3:
			string = "Mar";
			break;
		case 4:
			string = "Apr";
			break;
		case 5:
			string = "May";
			break;
		case 6:
			string = "Jun";
			break;
		case 7:
			string = "Jul";
			break;
		case 8:
			string = "Aug";
			break;
		case 9:
			string = "Sep";
			break;
		case 10:
			string = "Oct";
			break;
		case 11:
			string = "Nov";
			break;
		case 12:
			string = "Dec";
			break;

		}
    	return string;
    }
    
	/**
	 * 满五入一
	 * @param a
	 * @return
	 */
	public static float getWeight_formLbtoKg(float a){
		
		// Multiplies by kilograms per pound and rounds half-up to one decimal: 150 lb gives 68.039
		// and then 68.0. The value is also printed to standard output.
		Float aFloat = new BigDecimal(a*0.4535939).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		
		System.out.println(aFloat);
		return aFloat;
	}
	/**
	 * 四舍五入
	 * @param a
	 * @return
	 */
	public static float getWeight_formKgtoLb(float a){
		
		// Pounds per kilogram, rounded half-up to one decimal: 70 kg gives 154.323 and then 154.3.
		Float aFloat = new BigDecimal(a*2.2046154).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		
		return aFloat;
	}
	
	/**
	 * 满五入一
	 * @param a
	 * @return
	 */
	public static String getWeight_fromKgtoSt(float a){
		// Converts to fractional stones and splits the float's text at the decimal point: the
		// integer part is the stone count, and the fraction times 14 is the pound count rounded to
		// one decimal. 70 kg gives 11.023113 st, then "11" and 0.023113 × 14 = 0.32, so the result
		// is "11:0.3".
		String temp = String.valueOf((float) (a*2.2046226218488/14));
		int i = temp.indexOf(".");
		String st = temp.substring(0, i);
		String lb = "0"+temp.substring(i,temp.length());
		float result = new BigDecimal(Float.parseFloat(lb)*14).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		// A fraction that rounds to 14.0 lb carries into the next stone: 11 st 13.97 lb becomes
		// "12:0.0".
		if ((int)result == 14) {
			return  String.valueOf(Integer.parseInt(st)+1)+":"+"0.0";
		}
		return st+":"+String.valueOf(result);
	}
	/**
	 * 
	 * 返回kg
	 */
	public static float getWeight_fromSttoKg(String a){

		String st_temp; 
		String lb_temp;
		// Accepts "st:lb" or a bare stone count. 6.350293 kg per stone plus 0.4535929 kg per
		// pound: "11:3" gives 69.853 + 1.361 = 71.214, rounded to 71.2.
		if(a.split(":").length>1){
			st_temp = a.split(":")[0];
			lb_temp = a.split(":")[1];
		}else{
			st_temp = a.split(":")[0];
			lb_temp = "0";
		}
		
		float aa = Float.parseFloat(st_temp)*6.350293f+Float.parseFloat(lb_temp)*0.4535929f;
		Float result = new BigDecimal(aa).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		return result;

	}
	public static float getWeight_fromSttoLb(String a){
		
		// Requires the colon: a bare "11" has no element [1] and throws
		// ArrayIndexOutOfBoundsException. The value goes through kg and then to lb: "11:3" gives
		// 71.214 kg × 2.2046 = 156.998, rounded to 157.0.
		String st_temp = a.split(":")[0];
		String lb_temp = a.split(":")[1];
		
		float aa = Float.parseFloat(st_temp)*6.350293f+Float.parseFloat(lb_temp)*0.4535929f;
		Float result = new BigDecimal(aa*2.2046f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		return result;

	}
	/**
	 * 四舍五入 14进制修改
	 * @param a
	 * @return
	 */
	public static String getWeight_fromLbtoSt(float a){
		String stonesAndPounds;
		// The factors 0.4535929 × 2.20462 multiply to about 1, so the pound value is kept almost
		// unchanged before it is split. tt is the truncated stone count: 157 lb gives tt = 11, and
		// the remainder 3.0 lb gives "11:3.0".
		int tt = (int) (a*0.4535929f*2.20462f/14);
		float tempLb = new BigDecimal(a*0.4535929f*2.20462f-tt*14).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		// A remainder that rounds to 14.0 lb carries one stone and resets the pounds to 0.0.
		if ((int)tempLb == 14) {
			tt = tt + 1;
			tempLb = 0.0f;
		}
		if (tempLb>=10) {
			tempLb = new BigDecimal(tempLb).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
			stonesAndPounds = tt+":"+tempLb;
		}else {
			tempLb = new BigDecimal(tempLb).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
			stonesAndPounds = tt+":"+tempLb;
		}
		return stonesAndPounds;
	}
	/**
	 * 从公制单位的身高转化为英制单位的身高
	 */
	public static String getHeightFromCmToFeet(String a){
		
		// Takes centimetres as text and gives feet'inches''. Inches are rounded to the nearest
		// whole inch by adding 0.5 and truncating: "170" is 66.93 in, so the feet are 5, the
		// inches are (int)(6.93 + 0.5) = 7, and the result is "5'7''".
		Log.d("log", "getHeight_formcmtofeet==========================>"+a);
		String result;
		try
		{
			//1英寸等价于2.54厘米
			double dd = Float.parseFloat(a)/2.54d/12d;
			int tt = (int) dd;
			// Rounding up to 12 inches carries into the feet: "182.5" is 71.85 in, which gives 12
			// and then "6'0''".
			int f = (int) ((Float.parseFloat(a)/2.54) - tt*12 + 0.5);
			if (f == 12) {
				result = String.valueOf(tt+1)+"'"+ String.valueOf(0)+"''";
			}else {
				result = String.valueOf(tt)+"'"+ String.valueOf(f)+"''";
			}
			return result;
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when parsing throws, for example on null or non-numeric text.
		return "0'00";
	}
	/**
	 * //测试用 从英制单位的身高转化为公制单位的身高
	 */
	public static float getHeightFromFeetToCm(String a){

		Log.d("log", "getHeight_formfeettocm===============================>"+a);
		// 170 is returned whenever parsing fails or there is no part after the first "'". "5'7''"
		// splits into "5" and "7" because trailing empty strings are dropped, so (60 + 7) × 2.54 =
		// 170.18, rounded to 170.2.
		float result = 170f;
		try
		{
			//1英寸等价于2.54厘米
			String result_str = a.split("'")[0];
			String temp = a.split("'")[1];
			
			float result_st = Float.parseFloat(result_str);
			float result_lb = Float.parseFloat(temp);
			
			result = (result_st*12+result_lb)*(float)2.54;
			
			result = new BigDecimal(result).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		
		}catch (Exception e) {
		}
		

		return result;
	}
	/**
	 * 验证邮箱地址字符串是否合法
	 */
	public static Boolean checkEmail(String email)
	{
		// 验证邮箱的正则表达式
		String format = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"; 
		// 正则表达式的模式 编译正则表达式
		Pattern pattern = Pattern.compile(format); 
		// 正则表达式的匹配器
		Matcher matcher = pattern.matcher(email); 
		// 进行正则匹配
		return matcher.matches(); 
	}
	/**下载图片
	 */
	public static boolean getNetWorkPicture(String imgUrl,String imageName){
		// True only when the download returned bytes and saveMyBitmap finished without throwing.
		// If the bytes do not decode, the bitmap is null, compress throws, and the catch makes the
		// result false. The file is saved as imageName + ".png" at full quality.
		boolean isSave = false;
		try {
			byte[] picture = getImage(imgUrl);
			if(picture != null){
				Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
				saveMyBitmap(imageName, bitmap);
				isSave = true;
			}
		} catch (Exception e) {
		}
		return isSave;
	}
	/**
	 * Returns the body only for HTTP 200; every other outcome gives null. Error statuses of 400
	 * and above make getInputStream throw and land in the empty catch, as does the exception
	 * Android raises for network use on the main thread, so callers must run this off the main
	 * thread. The finally block disconnects in every path.
	 */
	public static byte[] getImage(String imgurl) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(imgurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			if (conn.getResponseCode() == 200) {
				return readStream(is);
			}
			is.close();
		} catch (Exception ex) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	/**
	 * Copies in 1 KB chunks until end of stream, then closes the input, so callers must not use
	 * the stream again.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inStream.close();
		return bout.toByteArray();
	}
	/**
	 * 保存方法
	 */
	public static void saveMyBitmap(String bitName, Bitmap bitmap)
			throws IOException {

		// Same as saveMyBitmap_low but compresses at quality 100.
		if (isHaveSdcard())
		{
			createImageSaveDirectory();
		}
		
		File f = new File(currentImageFilePath + "/" + bitName + ".png");
		Log.d("log", "saveBitmap:" + currentImageFilePath + "/" + bitName
				+ ".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 图片路径转base64
	 * @param iPhoneDataID
	 * @return
	 */
	public static String PicPathToBase64(String iPhoneDataID){
		// The id is used as a file name under the image folder with no extension added. A missing
		// or undecodable file makes decodeFile return null, compress then throws, and the result
		// is the empty string. The image is re-encoded as PNG before Base64.DEFAULT encoding,
		// which inserts line breaks.
		String photoPath = "";
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(currentImageFilePath+"/"+iPhoneDataID);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bytes = baos.toByteArray();
			photoPath = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
		}
		return photoPath;
	}
	/**
	 * Expects "yyyy-MM-dd", appends midnight and parses it in the default time zone, returning
	 * seconds. In UTC+8, "1988-01-01" gives 567993600 − 28800 = 567964800. Bad input is logged and
	 * returns 0.
	 */
	public static long BirthdayToLong(String time){
		long timeStr = 0;
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getDefault());
		Date defaultDate = new Date();
		try {
			time = time + " 00:00:00";
			timeStr = (format.parse(time).getTime())/1000;
		} catch (Exception ex) { 
			 Log.e("aa", "getDefaultTimerStr Exception ");
			 ex.printStackTrace();
		}
		return  timeStr;
	}

	/**
	 * Inverse of BirthdayToLong in the default zone: 567964800 formatted in UTC+8 gives
	 * "1988-01-01". The preset string is returned only if formatting throws.
	 */
	public static String LongToBirthday(long time){
		String str = "1988-01-01";
		Date date = new Date(time*1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getDefault());
		try {
			str = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public static byte[] intTo2Byte(int value){
		byte temp[] = new byte[2];
		for (int i = 0;i<temp.length;i++){
			// Subtraction binds tighter than >>, so the shifts are 8 and then 0, giving the low 16
			// bits high byte first: 0x1234 becomes {0x12, 0x34}.
			temp[i] = (byte)(value>>8-i*8);
		}
		return temp;
	}
	
	/**
	 *将int转为高字节在前，低字节在后的byte数组
	 */
	public static byte[] intTo4Byte(int n) {
	    byte[] b = new byte[4];
	    for (int i = 0; i < 4; i++) {
	        // High byte first: 0x01020304 becomes {1, 2, 3, 4}.
	        b[i] = (byte) (n >> (24 - i * 8));
	    }
	    return b;
	} 
	
	/**
	 * byte数组转换成16进制字符串
	 * @param bts
	 * @return
	 */
	public static String Bytes2HexString(byte[] bts) {

		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// & 0xFF removes sign extension so negative bytes print as two digits; single digits
			// are zero-padded. {0x0A, (byte)0xFF} gives "0AFF".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp.toUpperCase();
		}

		return des;
	}

	/**
	 * byte数组转换成16进制字符串
	 * @param bts
	 * @return
	 */
	public static String Bytes2HexStringEx(byte[] bts, int start, int end) {

		String des = "";
		String tmp = null;
		// end is exclusive: {1, 2, 3} with start 1 and end 3 gives "0203".
		for (int i = start; i < end; i++) {
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp.toUpperCase();
		}

		return des;
	}
	
	/**
	 * 将字符串转成byte[]
	 * @param hex
	 * @return
	 */
	public static byte[] hexStringToByte(String hex) {
	    // Two characters per byte, so an odd-length string ignores its last character. Digits must
	    // be uppercase: "0AFF" gives {0x0A, (byte)0xFF}.
	    int len = (hex.length() / 2);
	    byte[] result = new byte[len];
	    char[] achar = hex.toCharArray();
	    for (int i = 0; i < len; i++) {
	     int pos = i * 2;
	     result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
	    }
	    return result;
	}
	
	private static byte toByte(char c) {
	    // Gives 0–15 for characters in the uppercase table and −1 for any other character.
	    byte b = (byte) "0123456789ABCDEF".indexOf(c);
	    return b;
	}
	
	public static byte[] BufferCut(byte[] data,int offset,int len){
		// Copies data[offset, offset + len). A zero or negative len returns null, and a range past
		// the end of data throws ArrayIndexOutOfBoundsException.
		if(len > 0){
			byte[] result = new byte[len];
			for (int i =offset; i < offset + len; i ++) {
				result[i - offset] = data[i];
			}
			return result;
		}else{
			return null;
		}
	}
	
	  public static String[] getSharedPreference(Context context, String key) {  
	        // Reads a "#"-joined list stored by setSharedPreference. "A#B#" gives {"A", "B"}
	        // because split drops trailing empties, and a missing key gives a one-element array
	        // holding "".
	        SharedPreferences settings = context.getSharedPreferences("UserMechineDiveceID", Context.MODE_PRIVATE);
	        String mechineDiveceIDS = settings.getString(key, "");  
	        String[] strmechineDiveceID = mechineDiveceIDS.split("#");  
	        return strmechineDiveceID;  
	    }  
		

	 public static byte[] BufferMerger(byte[] buffer1, byte[] buffer2){
	    	byte[] merged;
	    	
	    	// A null buffer1 returns buffer2 itself rather than a copy. A null buffer2 with a
	    	// non-null buffer1 throws NullPointerException.
	    	if(buffer1 != null){
	    		
	    		merged = new byte[buffer1.length + buffer2.length];
	    		
	    		for (int i = 0; i < buffer1.length; i++) {
					merged[i] = buffer1[i];
				}
	    		
	    		for (int i = 0; i < buffer2.length; i++) {
					merged[i + buffer1.length] = buffer2[i];
				}
	    		
	    		return merged;
	    	}
	    	
	    	return buffer2;
	    }
	  
	 public static byte[] BufferMergerEx(byte[] buffer1, byte[] buffer2,int offset,int len){
	    	byte[] merged;
	    	
	    	if(buffer1 != null){
	    		
	    		// len is the exclusive end index in buffer2, not a count: buffer1 {1} with buffer2
	    		// {5, 6, 7}, offset 1 and len 3 gives {1, 6, 7}. When buffer1 is null the whole
	    		// buffer2 is returned and the range is ignored.
	    		merged = new byte[buffer1.length + (len - offset)];
	    		
	    		for (int i = 0; i < buffer1.length; i++) {
					merged[i] = buffer1[i];
				}
	    		
	    		for (int i = offset; i < len; i++) {
					merged[i - offset + buffer1.length] = buffer2[i];
				}
	    		
	    		return merged;
	    	}
	    	
	    	return buffer2;
	    } 
		public static int danweiFToI(float f) {
			// Same calculation as KpaToMmgh.
			return (int) new BigDecimal(f * 7.5f).setScale(0,BigDecimal.ROUND_HALF_UP).floatValue();
		}
	 /**
		 * 压力单位Kpa换算Mmgh
		 */
		public static int KpaToMmgh(float kpa){
			// About 7.5 mmHg per kPa, rounded half-up to a whole number: 16 kPa gives 120.
			return (int) new BigDecimal(kpa*7.5f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		
		/**
		 * 压力单位Kpa换算Mmgh
		 */
		public static float KpaToMmghForDb(float kpa){
			// The same value kept as a float for storage: 16 kPa gives 120.0.
			return new BigDecimal(kpa*7.5f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		//mmgh换算kpa
		public static float MmghToKpa(float mmgh){
			// One decimal, half-up: 120 mmHg gives 16.0 and 121 gives 16.133, then 16.1.
			return new BigDecimal((float) (mmgh/7.5)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		
		//mmgh换算kpa
		public static int MmghToKpaForI(float mmgh){
			// Rounds to one decimal and then truncates, so 121 gives 16.1 and then 16.
			return (int) new BigDecimal((float) (mmgh/7.5)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		}

	    public static void setSharedPreference(Context context, String key,String[] mechineDiveceIDS) {  
	        SharedPreferences settings = context.getSharedPreferences("UserMechineDiveceID", Context.MODE_PRIVATE); 
			// The new IDs are merged into the existing "#"-joined string, and each is appended
			// only if absent from the list stored before this call. An ID repeated inside
			// mechineDiveceIDS is therefore appended once per occurrence. A null or empty array
			// leaves the preference untouched.
			String oldMechineDiveceIDS = settings.getString(key, "");
			//如果集合不存在 或者mac地址存在就是有旧的mac地址
			String[] strOldmechineDiveceID = oldMechineDiveceIDS.split("#");
			if(mechineDiveceIDS!=null && mechineDiveceIDS.length>0){
				for(String ID: mechineDiveceIDS){
					boolean isExitString=false;
					for (int i = 0; i < strOldmechineDiveceID.length; i++) {
						if(strOldmechineDiveceID[i].equals(ID)){
							//既是之前保存过的set名称
							isExitString=true;
						}
					}
					if(isExitString==false){						
						// Each ID is followed by "#": an empty store plus {"A", "B"} becomes
						// "A#B#", which getSharedPreference splits back into both IDs.
						oldMechineDiveceIDS += ID;
						oldMechineDiveceIDS += "#";
					}
				}
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putString(key, oldMechineDiveceIDS);
		        // commit writes synchronously before returning.
		        editor.commit();
			}
	    }
		/**
		 * 呼吸率id
		 * 时间
		 * 00000000
		 * @return
		 */
		public static String GetID(String phoneDataID, long time,float bg) {
			// Plain concatenation: id "abc", time 100 and bg 7.4 give "abc" + "100" + "07" +
			// "00000000".
			return phoneDataID + time + get2bgValye(bg) + "00000000";
		}
		
		/**
		 * 不足2位在前面补0
		 */
		public static String get2bgValye(float value){
			// Rounds half-up to an int, zero-pads values under 10 and keeps the last two digits of
			// longer ones: 7.6 gives "08" and 123.4 gives "23".
			int values = new BigDecimal(value).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			String getValue="";
			if(values<10){
				getValue="0"+values;
			}else{
				getValue=values+"";
				if(getValue.length()!=2){
					getValue =getValue.substring(getValue.length()-2,getValue.length());
				}
			}
			return getValue;
		}
		
		/**
		 * 取后2位，不足2位不补0
		 */
		public static String get2bgValyeWithoutZero(float value){
			// Same as get2bgValye without padding: 7.6 gives "8" and 123 gives "23".
			int values = new BigDecimal(value).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			String getValue="";
			if(values<10){
				getValue=values+"";
			}else{
				getValue=values+"";
				if(getValue.length()!=2){
					getValue =getValue.substring(getValue.length()-2,getValue.length());
				}
			}
			return getValue;
		}
		 
		 /**
		   * 获取时区数（float浮点型）
		   * @return
		   */
		 public static float getTimeZone() {
		 float timezoneOffset = 0;
		         // The DST amount is added only if the zone uses DST and is in DST right now. A
		         // raw offset of −5 h with one hour of DST in effect gives −4.0, and UTC+5:30
		         // without DST gives 5.5.
		         if (TimeZone.getDefault().getDSTSavings() != 0) {//当地时区时刻，是否有夏令时
		         timezoneOffset = (float) TimeZone.getDefault().getDSTSavings() / 3600000;
		         }
		         if(!TimeZone.getDefault().inDaylightTime((new Date()))){
		         timezoneOffset = 0f;
		         }
		         
		         timezoneOffset += (float) (TimeZone.getDefault().getRawOffset()) / 3600000;
		 return timezoneOffset;
		 }

		/**
		 * 计算CRC32校验值
		 * 
		 * @param buf
		 * @return
		 */
		public static long getCRClong(byte[] buf) {
			// The checksum is an unsigned 32-bit value, so it is held in a long.
			CRC32 crc = new CRC32();
			crc.update(buf);
			return crc.getValue();
		}
		/**
		 * 读取AMDownload.txt并按128字节分包
		 * 
		 */
		public static List<byte[]> readCodeData() {
			// Reads a fixed file from a subfolder of external storage and returns it as 128-byte
			// packets. Clearing first keeps packets from an earlier call from accumulating. Any
			// exception, such as a missing file, is only logged, and the list is returned as
			// filled so far, possibly empty.
			codelist.clear();
			
			try {
				File path = new File(getSDPath() + "/" + "iHealth" + "/");
				
				if (!path.exists()) {
					path.mkdirs();
				}
				
				File codeFile = new File(path, "AMDownload.txt");
		        FileInputStream fis = new FileInputStream(codeFile);
		         
		        int lenght = 0;			        
		        // available() serves as the file size for the whole-file read that is used only to
		        // log the CRC.
		        lenght = fis.available();
		        byte[] buffer = new byte[lenght];
		        
		        Log.e(TAG, "------ " + fis.available());
		        fis.read(buffer);
		         
		        fis.close();
		        
		        Log.e(TAG, "CODE 文件 crc = " + getCRClong(buffer));
		        
		        int count = 0;
		        
		        int readlenght = 0;
		        
		        FileInputStream packetInput = new FileInputStream(codeFile);
		        
		        ByteArrayOutputStream reader = new ByteArrayOutputStream();
		        
		        byte[] bytereader = new byte[128];
		        
		        while((readlenght = packetInput.read(bytereader)) != -1)
		        {
		        	reader.write(bytereader, 0, readlenght);
		        	// A new array for each packet, because bytereader is reused by the next read.
		        	byte[] ret = new byte[128];
		        	
		        	for (int i=0; i< readlenght; i++) {
		        		ret[i] = bytereader[i];
		        	}
		        	
		        	// The last short packet is padded with 0xFF: a 300-byte file gives packets of
		        	// 128, 128 and 44 bytes, the last followed by 84 bytes of 0xFF.
		        	if (readlenght < 128) {
		        		for (int i= readlenght; i<128; i++) {
		        			ret[i] = (byte) 0xff;
		        		}
		        	}
		        	Log.i(TAG, "第" + count + ":" + Bytes2HexString(ret));
			        codelist.add(ret);
		        	
		        	count++;
		        }
		        
		        Log.e(TAG, "code文件 包数 = " + count);
		        
		        EncodingUtils.getString(reader.toByteArray(), "UTF-8");
		         
		        reader.close();
		        
		        packetInput.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "code length:" + codelist.size());
			return codelist;
		}
		/**
		 * 将int的低3字节转为高字节在前的byte数组
		 */
		public static byte[] intToByteArray(int n) {
			byte[] b = new byte[3];
			// Only the low 24 bits are kept, high byte first: 0x012345 becomes {0x01, 0x23, 0x45},
			// and any higher byte is dropped.
			b[0] = (byte) (n >> 16 & 0xff);
			b[1] = (byte) (n >> 8 & 0xff);
			b[2] = (byte) (n & 0xff);
			return b;
		}

		/**
		 * 获取数据库ID
		 */
		public static String getDataID_Spo2(String userMac, String dataType) {
			
			String retUserMac;
			
			if (userMac != null) {
				// Colons are removed, so "AA:BB" with timestamp 100 and type "7" gives "AABB1007"
				// followed by "00000000". A null MAC leaves out the prefix.
				userMac = userMac.replaceAll(":", "");
			}
			
			retUserMac = userMac + getTS() + dataType + "00000000";
			
			if (userMac == null) { // 没有连接硬件
				retUserMac = getTS() + dataType + "00000000";
			}
					
			return retUserMac;
		}

		public static int[] hexByteToInt(byte[] b, int len) {
			int[] result = new int[len];
			for (int i = 0; i < len; i++) {
				// Reads the first len bytes as unsigned 0–255: byte −1 becomes 255. len must not
				// exceed b.length.
				result[i] = b[i];
				if (result[i] < 0) {
					result[i] += 256;
				}
			}
			
			return result;
		}
		
		public static int getBMR(float wegiht, int height, int age, int sex,
				int movingIndex) {
			double result = 0;
			// Sex 0 and 1 select the coefficient sets; any other value leaves the result at 0.
			// Example: sex 0, 70 kg, 175 cm, age 30 gives 937.79 + 839.825 − 170.31 + 88.362 =
			// 1695.667.
			if (sex == 0) {

				result = 13.397 * wegiht + 4.799 * height - 5.677 * age
						+ 88.362;
			} else if (sex == 1) {

				result = 9.247 * wegiht + 3.098 * height - 4.330 * age + 447.593;
			}

			// Activity levels 2 and 3 scale by 1.05 and 1.10; every other level leaves the value
			// unchanged. Continuing the example, level 2 gives 1780.45, which rounds to 1780 and
			// returns 1778.
			switch (movingIndex) {
			case 1:
				result *= 1.000;
				break;
			case 2:
				result *= 1.050;
				break;
			case 3:
				result *= 1.100;
				break;
			default:
				break;
			}

			if (result < 0) {
				result = result * -1;
			}
			BigDecimal bigDecimal = new BigDecimal(result);
			bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
			return bigDecimal.intValue() - 2;
		}

		/**
		 * Same formula with inputs from the first TB_UserInfo row for
		 * AppsDeviceParameters.CurrentUser. With no matching row every input stays 0, so sex 0
		 * gives 88.362, then 88, and the method returns 86.
		 */
		public static int getBMR(Context context) {

			//需要的参数
			int sex = 0; //性别
			float wegiht = 0; // 体重 公斤
			float height = 0; // 身高 厘米
			int age = 0; // 年龄
			int movingIndex = 0; //1,2,3 1代表很少运动，2代表常运动 3 代表 剧烈运动

			DataBaseTools dbtools = new DataBaseTools(context);

			Cursor colseCursor = dbtools.selectData("TB_UserInfo", null, "UserName = '"+sqlQuote(AppsDeviceParameters.CurrentUser)+"'");

			if (colseCursor != null && colseCursor.getCount() > 0) {

				colseCursor.moveToFirst();

				sex =colseCursor.getInt(colseCursor.getColumnIndex("Gender"));
				wegiht =colseCursor.getFloat(colseCursor.getColumnIndex("Weight"));
				height =colseCursor.getFloat(colseCursor.getColumnIndex("Height"));

				long birthday =colseCursor.getLong(colseCursor.getColumnIndex("BirthDay"));
				age = PublicMethod.getAge(birthday);

				movingIndex =colseCursor.getInt(colseCursor.getColumnIndex("ActivityLevel"));
			}

			colseCursor.close();

			double result = 0;
			if (sex == 0) {

				result = 13.397 * wegiht + 4.799 * height - 5.677 * age
						+ 88.362;
			} else if (sex == 1) {

				result = 9.247 * wegiht + 3.098 * height - 4.330 * age + 447.593;
			}

			switch (movingIndex) {
			case 1:
				result *= 1.000;
				break;
			case 2:
				result *= 1.050;
				break;
			case 3:
				result *= 1.100;
				break;
			default:
				break;
			}

			if (result < 0) {
				result = result * -1;
			}
			BigDecimal bigDecimal = new BigDecimal(result);
			bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
			return bigDecimal.intValue() - 2;
		}

		public String getZonesDatestr() {

			SimpleDateFormat SimpleDateformater = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateformater.setTimeZone(TimeZone.getDefault());
			String datestr = SimpleDateformater.format(new Date());
			return datestr;
		}
		
		/**
		 * 是否以24小时格式显示
		 * @param ctx
		 * @return 24小时格式 true,12小时false
		 */
		public static boolean getTimer_TIME_12_24(Context ctx){
			String strTimeFormat = android.provider.Settings.System.getString(
					ctx.getContentResolver(),
					android.provider.Settings.System.TIME_12_24);

			// Only the exact setting "24" returns true; "12" or an unset (null) value returns
			// false.
			if (strTimeFormat != null && strTimeFormat.equals("24")) {
				return true;
			}
			return false;
		}
		
		/**
		 * One timestamp shared by every caller of isFastDoubleClick, so throttling applies across
		 * all the places that use it.
		 */
		public static long lastClickTime;
		/**
		 * 是否是过度快的点击事件。
		 * @return  快的返回true。
		 */
		public static boolean isFastDoubleClick() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTime;
			// Only accepted clicks move lastClickTime. If a click is accepted at 1000 ms, a tap at
			// 1500 returns true and a tap at 1900 is 900 ms after 1000 and returns false. A zero
			// or negative gap, from the same millisecond or a clock moved back, is accepted.
			if ( 0 < timeD && timeD < 800) {   
				return true;   
			}   
			lastClickTime = time;   
			return false;   
		}
		
		/** 
		* 判断当前网络是否可用 
		* @param pContext 
		* @return 
		*/ 

		@SuppressWarnings("deprecation") 
		public static boolean isNetworkConnected(Context pContext){ 
		// A null context, no active network, or an active network that reports itself unavailable
		// all return false.
		if(null!=pContext){ 
		ConnectivityManager mConnectMgr=(ConnectivityManager)pContext 
		.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mNetInfo=mConnectMgr.getActiveNetworkInfo(); 
		if(null!=mNetInfo){ 
		if(mNetInfo.isAvailable()){ 
		return true; 
		}else{ 
		return false; 
		} 
		} 
		} 
		return false;
		} 
		 /**
		   * 
		   * 根据PhoneDataID获取备注
		   * 
		   * @param iPhoneId
		   * @return
		   */
		public static String getNote(Context context,String iPhoneId,boolean isOnLine) {
			// The table is chosen by isWeightOnLine: the online table if the id is found there,
			// otherwise the offline table. Note comes from the first matching row, and the result
			// is the empty string when no row matches.
			String note = "";
			DataBaseTools dbtools = new DataBaseTools(context);
			//判断是否为在线数据
			if(!isWeightOnLine(context, iPhoneId)){
				Cursor colseCursor = dbtools.selectData("TB_WEIGHTOFFLINERESULT", null, "PhoneDataID='"+sqlQuote(iPhoneId)+"'");
				if(colseCursor!=null&&colseCursor.moveToNext()){
					note = colseCursor.getString(colseCursor.getColumnIndex("Note"));
				}
				if(colseCursor!=null){
					colseCursor.close();
				}
			}else{
				Cursor colseCursor = dbtools.selectData("TB_WEIGHTONLINERESULT", null, "PhoneDataID='"+sqlQuote(iPhoneId)+"'");
				if(colseCursor!=null&&colseCursor.moveToNext()){
					note = colseCursor.getString(colseCursor.getColumnIndex("Note"));
				}
				if(colseCursor!=null){
					colseCursor.close();
				}
			}
			return note;
		}

		/**
		 * 转义SQL字符串中的单引号
		 */
		private static String sqlQuote(Object value) {
			// Doubles each single quote so the value can sit inside a '...' SQL literal: O'Neil
			// becomes O''Neil. A null value becomes the text "null".
			return String.valueOf(value).replace("'", "''");
		}

		 /**
		   * @param ctx
		   * @return 根据PhoneDataID判断是否为在线数据
		   */
		public static boolean isWeightOnLine(Context ctx, String phoneDataID) {

			// A null id fails fast, before any database access.
			if (phoneDataID == null)
				throw new NullPointerException();

			DataBaseTools dbtools = new DataBaseTools(ctx);

			boolean isData = false;

			String tabelName = "TB_WEIGHTONLINERESULT";
			String where = "PhoneDataID='"
					+ sqlQuote(phoneDataID) + "'";
			Cursor colseCursor = dbtools.selectData(tabelName, null, where);

			// True when at least one online row has this PhoneDataID.
			if (colseCursor != null && colseCursor.getCount() > 0) {
				isData = true;
			}
			if (colseCursor != null) {
				colseCursor.close();
			}
			return isData;
		}
		 /**
		   * @param ctx
		   * @return 在线数据对象
		   */
	    public static Data_TB_WeightonLineResult getOnLineWeightObejct(Context ctx, String phoneDataID){
	    	
			// Copies every column into a new object for each matching row, so with several matches
			// the last row wins; null is returned when nothing matches.
			DataBaseTools dbtools = new DataBaseTools(ctx);
			
			Data_TB_WeightonLineResult result = null;
			
			// 查询一条数据
	        String tabelName = "TB_WEIGHTONLINERESULT";    
	        String where = "PhoneDataID='" +sqlQuote(phoneDataID) +"'";  
	        Cursor colseCursor = dbtools.selectData(tabelName, null, where);  
	        
	        if(colseCursor!=null){
	        	
	            while(colseCursor.moveToNext()){
	            	
	            	 result = new Data_TB_WeightonLineResult();
	            	
	            	 //读取数据
	            	 int changeType =colseCursor.getInt(colseCursor.getColumnIndex("ChangeType"));
	                 long lastChangeTime =colseCursor.getLong(colseCursor.getColumnIndex("LastChangeTime"));
	                 String rowPhoneDataID=colseCursor.getString(colseCursor.getColumnIndex("PhoneDataID"));
	                 long phoneCreateTime=colseCursor.getLong(colseCursor.getColumnIndex("PhoneCreateTime"));
	                 float BMI=colseCursor.getFloat(colseCursor.getColumnIndex("BMI"));
	                 float boneValue=colseCursor.getFloat(colseCursor.getColumnIndex("BoneValue"));
	                 float timeZone=colseCursor.getFloat(colseCursor.getColumnIndex("TimeZone"));
	                 double lon=colseCursor.getDouble(colseCursor.getColumnIndex("Lon"));
	                 double lat=colseCursor.getDouble(colseCursor.getColumnIndex("Lat"));
	                 long MeasureTime=colseCursor.getLong(colseCursor.getColumnIndex("MeasureTime"));
	                 float DCI=colseCursor.getFloat(colseCursor.getColumnIndex("DCI"));
	                 float fatValue=colseCursor.getFloat(colseCursor.getColumnIndex("FatValue"));
	                 float muscaleValue=colseCursor.getFloat(colseCursor.getColumnIndex("MuscaleValue"));
	                 int MeasureType=colseCursor.getInt(colseCursor.getColumnIndex("MeasureType"));
	                 float waterValue=colseCursor.getFloat(colseCursor.getColumnIndex("WaterValue"));
	                 float weightValue=colseCursor.getFloat(colseCursor.getColumnIndex("WeightValue"));
	                 String note=colseCursor.getString(colseCursor.getColumnIndex("Note"));
	                 long noteTS=colseCursor.getLong(colseCursor.getColumnIndex("NoteTS"));
	                 int visceraFatLevel=colseCursor.getInt(colseCursor.getColumnIndex("VisceraFatLevel"));
	                 String MechineType=colseCursor.getString(colseCursor.getColumnIndex("MechineType"));
	                 String MechineDeviceID=colseCursor.getString(colseCursor.getColumnIndex("MechineDeviceID"));
	                 String iHealthID=colseCursor.getString(colseCursor.getColumnIndex("iHealthID"));
	                 int Mood=colseCursor.getInt(colseCursor.getColumnIndex("Mood"));
	                 int Activity=colseCursor.getInt(colseCursor.getColumnIndex("Activity"));
	                 String temp=colseCursor.getString(colseCursor.getColumnIndex("temp"));
	                 String weather=colseCursor.getString(colseCursor.getColumnIndex("weather"));
	                 String humidity=colseCursor.getString(colseCursor.getColumnIndex("humidity"));
	                 String visibility=colseCursor.getString(colseCursor.getColumnIndex("visibility"));
	                 int UsedUserid=colseCursor.getInt(colseCursor.getColumnIndex("UsedUserid"));
	            	 
	                 //对象赋值
	                 result.setBMI(BMI);
	                 result.setBoneValue(boneValue);
	                 result.setChangeType(changeType);
	  	        	 result.setDCI(DCI);
	  	        	 result.setMood(Mood);
	  	        	 result.setFatValue(fatValue);
	  	        	 result.setiHealthID(iHealthID);
	  	        	 result.setLastChangeTime(lastChangeTime);
	  	        	 result.setLat(lat);
	  	        	 result.setLon(lon);
	  	        	 result.setMeasureTime(MeasureTime);
	  	        	 result.setMeasureType(MeasureType);
	  	        	 result.setMechineDeviceID(MechineDeviceID);
	  	        	 result.setMechineType(MechineType);
	  	        	 result.setMuscaleValue(muscaleValue);
	  	        	 result.setNote(note);
	  	        	 result.setNoteTS(noteTS);
	  	        	 result.setPhoneCreateTime(phoneCreateTime);
	  	        	 result.setPhoneDataID(rowPhoneDataID);
	  	        	 result.setWeightValue(weightValue);
	  	        	 result.setWaterValue(waterValue);
	  	        	 result.setVisceraFatLevel(visceraFatLevel);
	  	        	 result.setTimeZone(timeZone);
	  	        	 result.setActivity(Activity);
	  	        	 result.setHumidity(humidity);
	  	        	 result.setVisibility(visibility);
	  	        	 result.setTemp(temp);
	  	        	 result.setWeather(weather);
	  	        	 result.setUsedUserid(UsedUserid);
	            }
	        }  
	        
	        if(colseCursor!=null){
	        	colseCursor.close();
	        }
			return result;
	    }
	    /**
		 * 保留一位小数
		 * @param f
		 * @return
		 */
		public static float getFloat(float f) {
			// BigDecimal(float) uses the exact binary value, so 2.35f, stored as 2.3499999…,
			// rounds to 2.3 rather than 2.4.
			return new BigDecimal(f).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		}
		public static int getLengthUnit(Context context){
			// 1 is returned when TB_Unit has no rows; otherwise LengthUnit comes from the first
			// row.
			int LENGTH_UNIT_CM_SET = 1;
			DataBaseTools dataBaseTools = new DataBaseTools(context);
			Cursor cursor = dataBaseTools.selectData("TB_Unit", null, null);
			if (cursor!=null&&cursor.getCount()>0) {
				cursor.moveToFirst();
				LENGTH_UNIT_CM_SET = cursor.getInt(cursor.getColumnIndex("LengthUnit"));
			}
			cursor.close();
			return LENGTH_UNIT_CM_SET;
		}
		/**
		   * 
		   * 重量单位  
			0 公斤
			1 磅
			2 英石
		   */
		public static int getWeightUnit(Context context){
			// −1 is returned when the cursor is null or TB_Unit is empty; otherwise WeightUnit
			// comes from the first row.
			int WeightUnitSet = -1;
				DataBaseTools dataBaseTools = new DataBaseTools(context);
				Cursor cursor = dataBaseTools.selectData("TB_Unit", null, null);
				if (cursor!=null) {
					if (cursor.getCount()>0) {
						cursor.moveToFirst();
						WeightUnitSet = cursor.getInt(cursor.getColumnIndex("WeightUnit"));
					}
					cursor.close();
				}
			return WeightUnitSet;
		}
		/**
		 * item is a kilogram value as text. Units 0, 1 and 2 give kg, lb and "st:lb" text; any
		 * other unit returns null.
		 */
		public static String weightConvert3(String item,int weightUnit){

			String string_unit = null;

			if (weightUnit == 2) {
				// st:lb
				string_unit =getWeight_fromKgtoSt_new(Float.parseFloat(item));
			}
			if (weightUnit == 1) {
				// 磅
				string_unit = String.valueOf(getWeight_formKgtoLb2(Float.parseFloat(item)));
			}
			
			if (weightUnit == 0) {
				// 公斤
				string_unit = String.valueOf(Method.getFloat(Float.parseFloat(item)));
			}
			System.out.println("结果");
			System.out.println(string_unit);
			return string_unit;
		}
		
		public static float getWeight_formKgtoLb2(float a){
			
			// ROUND_UP moves away from zero at the first decimal: 70 kg gives 154.3234 and then
			// 154.4, unlike getWeight_formKgtoLb, which gives 154.3.
			Float dd = Float.valueOf(new BigDecimal(a*2.20462).setScale(1, BigDecimal.ROUND_UP).floatValue());
			return dd;
		}
/**
   * 算法方法转换
   */
	public static String getWeight_formKgtoLb_new(double a){

		double aa = a;
		// Builds "pounds.tenth" by integer arithmetic and truncates the tenths. For 70 kg, b =
		// 700.00005 and b × 220462 = 154323411.02. The integer part is 154323411 / 100000 / 10 =
		// 154, the tenth is (int)(1543.234 % 10) = 3, and the result is "154.3".
		double b = (aa*10+0.00005);

		String result = ((int)(b*220462.0))/100000/10 + "." + (int) Math.abs(b*220462.0/100000.0 % 10.0);

		return result;
	}
	/**
	 * color_wright 使用，3种重量单位相互转化
	 * @param val
	 * @return
	 */
	public static String  getWeightfromSTorLBtoKG(String val){
			
			// The first space-separated token is parsed. Text containing "st" is read as "st:lb"
			// or bare stones and converted to kg at two decimals: "11:3 st" gives 71.214 and then
			// "71.21". Text containing "lb(s)" is converted from pounds: "150 lb(s)" gives 68.039
			// and then "68.04". Anything else is returned as the parsed number.
			float result;
		
			if (val.indexOf("st") > -1) {
				Log.i("Brave_hs", "进入val.indexOf(st) > -1");
				String valstr = val.split(" ")[0];
				Log.i("Brave_hs", "valstr = "+valstr);
				String st_temp;
				String lb_temp;
				float a;
				float b;
				
				if (valstr.split(":").length > 1) {
					st_temp = valstr.split(":")[0];
					lb_temp = valstr.split(":")[1];
					a = Float.parseFloat(st_temp)*6.350293f+Float.parseFloat(lb_temp)*0.4535929f;
				}else {
					st_temp = valstr.split(":")[0];
					lb_temp = "0";
					a = Float.parseFloat(st_temp)*6.350293f;
				}
				
				Log.i("Brave_hs", "st_temp = "+Float.parseFloat(st_temp)+" , lb_temp = "+Float.parseFloat(lb_temp));
				
				b = new BigDecimal(a).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				
				result = b;
				
				Log.i("Brave_hs", "b = "+new BigDecimal(a));
				Log.i("Brave_hs", "result = "+result);
			}else if (val.indexOf("lb(s)") >= 0) {
				Log.i("Brave_hs", "进入val.indexOf(lb(s)) > -1");
				String valstr = val.split(" ")[0];
				Log.i("Brave_hs", "valstr = "+valstr);
				float a;
				float b;
				
				a = Float.parseFloat(valstr) * 0.4535939f;
				b = new BigDecimal(a).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				result = b;
				Log.i("Brave_hs", "b = "+new BigDecimal(a));
				Log.i("Brave_hs", "result = "+result);
			}else {
				
				Log.i("Brave_hs", "进入val.indexOf-else");
				String valstr = val.split(" ")[0];
				Log.i("Brave_hs", "valstr = "+valstr);
				float a;
				float b;
				
				a = Float.parseFloat(valstr);
				b = new BigDecimal(a).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				result = Float.parseFloat(valstr);
				
				Log.i("Brave_hs", "b = "+new BigDecimal(a));
				Log.i("Brave_hs", "result = "+result);
			}
			
			return result+"";
		}
	/**
	 * 
	 * 算法修改
	 */
	public static String getWeight_fromKgtoSt_new(float a){

		// a_i counts whole stones, and b is the remaining pounds plus 0.005, rounded to one
		// decimal. 70 kg is 154.3234 lb, which gives a_i = 11, b = 0.3284, then 0.3, and "11:0.3".
		double aa = a*2.20462/14;
		Log.i("Brave_hs", "getWeight_fromKgtoSt_new-val = "+a);
		int a_i = (int) aa;
		Log.i("Brave_hs", "getWeight_fromKgtoSt_new-a = "+aa+", 取整a_i = "+a_i);
		double b = a*2.20462 -a_i*14 + 0.005;
		double b_i = new BigDecimal(b).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
		Log.i("Brave_hs", "b = "+b +", b_i = "+b_i);
		double c = b + 0.05;
		// Carries a stone when b + 0.05 truncates to 14: for 167.96 lb, b = 13.965 and c = 14.015,
		// so the result becomes "12:0.0" instead of "11:14.0".
		if ((int)c == 14) {
			a_i = a_i + 1;
			b_i = 0.0;
			Log.i("Brave_hs", "进入 c_i == 14 a_i = a_i+1 = "+a_i+", a_i = 0 = "+a_i );
		}

		
	String result_info = a_i+":"+b_i;
	return result_info;
	}
	
	/**
	 * 判定是夜间数据
	 * 0-4
	 * @param ts
	 * @return
	 */
	public static boolean is0_4(long ts){
		
			// Places the clock-time part of PublicMethod.TS2String(ts), the text after the first
			// space, on 1970-01-01 so that only the time of day is compared.
			long start_time = PublicMethod.String2TS("1970-01-01 00:00:00");
			
			long end_time = PublicMethod.String2TS("1970-01-01 03:59:59");
			
			long temp_time = PublicMethod.String2TS("1970-01-01 "+PublicMethod.TS2String(ts).split(" ")[1]);
			
			// The start is exclusive and the end inclusive, so a time equal to the parsed
			// "00:00:00" gives false and "03:59:59" gives true.
			if (start_time < temp_time && temp_time <= end_time) {
				return true;
			}
			
		return false;
	}
}
