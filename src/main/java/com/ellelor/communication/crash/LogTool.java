/*
 * Saves text records to fixed log files under the external storage root, one file per category:
 * error, login, scan, tone, command and exception. Each save method checks whether its file
 * exists. On the first write it puts a device header line before the record; otherwise it reads
 * the whole file back and rewrites it with the new timestamped record appended after a carriage
 * return. Every write goes through write2SDFromInput, which creates the directory and file and
 * replaces their contents. The save methods return true when that call gives back a non-null file.
 */
package com.ellelor.communication.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class LogTool {

	private final String TAG = "LogTool";
	/**
	 * Set by each save method just before it builds its path, then passed on to write2SDFromInput;
	 * it holds whatever the most recent save method assigned.
	 */
	private String fileName;
	private Context context;
	/**
	 * Captured once in the constructor; every path is plain string concatenation onto it, so each
	 * directory fragment must start with "/".
	 */
	private String SDCardRoot;

	public LogTool() {
		SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Example: a file holding "A" and a record "B" saved at time 1000 is rewritten as
	 * "A\r1000\nB". The timestamp line always comes before the record text.
	 */
	public boolean saveErrorLog2SD(String recordInfo) {
		File version = new File(SDCardRoot + LogUploadMethod.filePath_Error + LogUploadMethod.fileName_Error);
		boolean isexist = false;
		if (!version.exists()) {
			Log.d(TAG, "不存在errorlog");
			Long timestamp = System.currentTimeMillis();
			recordInfo = timestamp + "\n" + recordInfo;
			// Device header of brand, model, OS release, country and language, ending in "\r\r";
			// it is written only when the file is created.
			String info = "手机品牌:" + Build.BRAND + " 手机型号:" + Build.MODEL + " 系统版本:" + Build.VERSION.RELEASE
					+ " 国家:" + Locale.getDefault().getCountry() + " 语言:" + Locale.getDefault().getLanguage() + "\r\r";
			recordInfo = info + recordInfo;
			isexist = write2SDFromInput(LogUploadMethod.filePath_Error, LogUploadMethod.fileName_Error, recordInfo) != null;
		} else {
			Log.d(TAG, "存在errorlog");
			// readSDFile returns "" when reading fails, so the rewritten file then holds only "\r"
			// and the new record.
			String readSDFile = readSDFile(SDCardRoot + LogUploadMethod.filePath_Error + LogUploadMethod.fileName_Error);
			Long timestamp = System.currentTimeMillis();
			recordInfo = timestamp + "\n" + recordInfo;
			isexist = write2SDFromInput(LogUploadMethod.filePath_Error, LogUploadMethod.fileName_Error, readSDFile + "\r" + recordInfo)
					!= null;
		}
		return isexist;
	}

	/**
	 * Differs from the other save methods in order: caller text first, then timestamp, then the
	 * full stack trace of e. Because printStackTrace is called on e, e must not be null.
	 */
	public boolean saveLoginLog2SD(String recordInfo, Exception e) {
		File version = new File(SDCardRoot + LogUploadMethod.filePath_Login + LogUploadMethod.fileName_Login);
		boolean isexist = false;
		if (!version.exists()) {
			Log.d(TAG, "不存在LoginLog");
			Long timestamp = System.currentTimeMillis();
			StringWriter stackTrace = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTrace));
			String errorString = stackTrace.getBuffer().toString();
			recordInfo = recordInfo + "\n" + timestamp + "\n" + errorString;
			String info = "手机品牌:" + Build.BRAND + " 手机型号:" + Build.MODEL + " 系统版本:" + Build.VERSION.RELEASE + " 国家:"
					+ Locale.getDefault().getCountry() + " 语言:" + Locale.getDefault().getLanguage() + "\r\r";
			recordInfo = info + recordInfo;
			isexist = write2SDFromInput(LogUploadMethod.filePath_Login, LogUploadMethod.fileName_Login, recordInfo) != null;
		} else {
			Log.d(TAG, "存在LoginLog");
			String readSDFile = readSDFile(SDCardRoot + LogUploadMethod.filePath_Login + LogUploadMethod.fileName_Login);
			Long timestamp = System.currentTimeMillis();
			StringWriter stackTrace = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTrace));
			String errorString = stackTrace.getBuffer().toString();
			recordInfo = recordInfo + "\n" + timestamp + "\n" + errorString;
			isexist = write2SDFromInput(LogUploadMethod.filePath_Login, LogUploadMethod.fileName_Login, readSDFile + "\r" + recordInfo)
					!= null;
		}
		return isexist;
	}

	/**
	 * Writes to /logcat/BlueTooth/ScanLog.txt, a name deleteLog also recognizes.
	 */
	public boolean saveBlueTooth2SD(String where) {
		fileName = "ScanLog.txt";
		File version = new File(SDCardRoot + "/logcat/BlueTooth/" + fileName);
		boolean isexist = false;
		if (!version.exists()) {
			Log.d(TAG, "不存在scanlog");
			Long timestamp = System.currentTimeMillis();
			where = timestamp + "\n" + where;
			String info = "手机品牌:" + Build.BRAND + " 手机型号:" + Build.MODEL + " 系统版本:" + Build.VERSION.RELEASE + " 国家:"
					+ Locale.getDefault().getCountry() + " 语言:" + Locale.getDefault().getLanguage() + "\r\r";
			where = info + where;
			isexist = write2SDFromInput("/logcat/BlueTooth", fileName, where) != null;
		} else {
			Log.d(TAG, "存在scanlog");
			String readSDFile = readSDFile(SDCardRoot + "/logcat/BlueTooth/" + fileName);
			Long timestamp = System.currentTimeMillis();
			where = timestamp + "\n" + where;
			isexist = write2SDFromInput("/logcat/BlueTooth", fileName, readSDFile + "\r" + where) != null;
		}
		return isexist;
	}

	/**
	 * Same append scheme, with ValroRio.txt under /logcat/Tone.
	 */
	public boolean saveTone2SD(String where) {
		fileName = "ValroRio.txt";
		File version = new File(SDCardRoot + "/logcat/Tone/" + fileName);
		boolean isexist = false;
		if (!version.exists()) {
			Log.d(TAG, "不存在connectlog");
			Long timestamp = System.currentTimeMillis();
			where = timestamp + "\n" + where;
			String info = "手机品牌:" + Build.BRAND + " 手机型号:" + Build.MODEL + " 系统版本:" + Build.VERSION.RELEASE + " 国家:"
					+ Locale.getDefault().getCountry() + " 语言:" + Locale.getDefault().getLanguage() + "\r\r";
			where = info + where;
			isexist = write2SDFromInput("/logcat/Tone", fileName, where) != null;
		} else {
			Log.d(TAG, "存在connectlog");
			String readSDFile = readSDFile(SDCardRoot + "/logcat/Tone/" + fileName);
			Long timestamp = System.currentTimeMillis();
			where = timestamp + "\n" + where;
			isexist = write2SDFromInput("/logcat/Tone", fileName, readSDFile + "\r" + where) != null;
		}
		return isexist;
	}

	/**
	 * Same append scheme, with CommandLog.txt under /logcat/Command.
	 */
	public boolean saveCommand2SD(String where) {
		fileName = "CommandLog.txt";
		File version = new File(SDCardRoot + "/logcat/Command/" + fileName);
		boolean isexist = false;
		if (!version.exists()) {
			Log.d(TAG, "不存在commandlog");
			Long timestamp = System.currentTimeMillis();
			where = timestamp + "\n" + where;
			String info = "手机品牌:" + Build.BRAND + " 手机型号:" + Build.MODEL + " 系统版本:" + Build.VERSION.RELEASE + " 国家:"
					+ Locale.getDefault().getCountry() + " 语言:" + Locale.getDefault().getLanguage() + "\r\r";
			where = info + where;
			isexist = write2SDFromInput("/logcat/Command", fileName, where) != null;
		} else {
			Log.d(TAG, "存在commandlog");
			String readSDFile = readSDFile(SDCardRoot + "/logcat/Command/" + fileName);
			Long timestamp = System.currentTimeMillis();
			where = timestamp + "\n" + where;
			isexist = write2SDFromInput("/logcat/Command", fileName, readSDFile + "\r" + where) != null;
		}
		return isexist;
	}

	/**
	 * The stack trace is rendered once, before the existence check, so both branches prepend the
	 * timestamp to the same text.
	 */
	public boolean saveException2SD(Exception e) {
		StringWriter stackTrace = new StringWriter();
		e.printStackTrace(new PrintWriter(stackTrace, true));
		String errorString = stackTrace.toString();
		fileName = "Exception.txt";
		File version = new File(SDCardRoot + "/logcat/Exception/" + fileName);
		boolean isexist = false;
		if (!version.exists()) {
			Log.d(TAG, "不存在exceptionlog");
			Long timestamp = System.currentTimeMillis();
			errorString = timestamp + "\n" + errorString;
			String info = "手机品牌:" + Build.BRAND + " 手机型号:" + Build.MODEL + " 系统版本:" + Build.VERSION.RELEASE + " 国家:"
					+ Locale.getDefault().getCountry() + " 语言:" + Locale.getDefault().getLanguage() + "\r\r";
			errorString = info + errorString;
			isexist = write2SDFromInput("/logcat/Exception", fileName, errorString) != null;
		} else {
			Log.d(TAG, "存在exceptionlog");
			String readSDFile = readSDFile(SDCardRoot + "/logcat/Exception/" + fileName);
			Long timestamp = System.currentTimeMillis();
			errorString = timestamp + "\n" + errorString;
			isexist = write2SDFromInput("/logcat/Exception", fileName, readSDFile + "\r" + errorString) != null;
		}
		return isexist;
	}

	/**
	 * Static, so it needs no instance or SDCardRoot and expects a full path. The buffer is sized
	 * by available() and filled with a single read call, then decoded as UTF-8. On
	 * FileNotFoundException or IOException it prints the trace and returns the empty string.
	 */
	public static String readSDFile(String url) {
		String res = "";
		File file = new File(url);
		try {
			FileInputStream fis = new FileInputStream(file);
			int length = fis.available();
			byte[] buf = new byte[length];
			fis.read(buf);
			fis.close();

			res = new String(buf, "UTF-8");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * FileOutputStream opens without append, so the file's old contents are replaced; this is why
	 * callers pass the previous text joined with the new record. The text is encoded with
	 * getBytes(), the platform default charset, and copied in 4 KB chunks. Returns the file on
	 * success and null on any exception.
	 */
	public File write2SDFromInput(String path, String fileName, String input) {
		Log.e(TAG, "进入写文件write2SDFromInput");
		InputStream inputStream = new ByteArrayInputStream(input.getBytes());
		File file = null;
		OutputStream output = null;
		try {
			// Creating the directory first lets createFileInSDCard make the file when its parent
			// folder does not exist yet.
			createSDDir(path);
			file = createFileInSDCard(fileName, path);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024 * 4];
			int temp;
			while ((temp = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			Log.e(TAG, "写文件write2SDFromInput异常");
			e.printStackTrace();
			// null tells the callers that nothing was written
			file = null;
		} finally {
			// If the failure came before output was assigned, close() on null throws
			// NullPointerException, which the inner catch prints.
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			Log.e(TAG, "写文件write2SDFromInput完成");
		}
		return file;
	}

	/**
	 * Only the scan, tone and command file names are matched. Any other name, including
	 * Exception.txt, returns false without deleting anything, and so does a missing file.
	 */
	public boolean deleteLog(String fileName) {
		boolean delete = false;
		if (fileName.equals("ScanLog.txt")) {
			File file = new File(SDCardRoot + "/logcat/BlueTooth/" + fileName);
			if (file.exists()) {
				delete = file.delete();
			}
		} else if (fileName.equals("ValroRio.txt")) {
			File file = new File(SDCardRoot + "/logcat/Tone/" + fileName);
			if (file.exists()) {
				delete = file.delete();
			}
		} else if (fileName.equals("CommandLog.txt")) {
			File file = new File(SDCardRoot + "/logcat/Command/" + fileName);
			if (file.exists()) {
				delete = file.delete();
			}
		}
		return delete;
	}

	/**
	 * mkdirs() returns false when the directory already exists; that result is only printed, so
	 * the directory object is returned either way.
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDCardRoot + dirName + File.separator);
		System.out.println("creat dir:" + dir.mkdirs());
		return dir;
	}

	/**
	 * An existing file is reused because createNewFile's false result is ignored. Its IOException
	 * reaches write2SDFromInput's catch, which then returns null.
	 */
	public File createFileInSDCard(String fileName, String dir) throws IOException {
		File file = new File(SDCardRoot + dir + File.separator + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * Uses the same layout as createFileInSDCard: root, then path, separator and file name, so
	 * path needs a leading "/" and no trailing one.
	 */
	public boolean isFileExist(String fileName, String path) {
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}
}
