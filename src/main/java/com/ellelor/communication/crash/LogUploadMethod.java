/*
 * Uploads locally stored diagnostic text logs and usability reports to a cloud service through
 * CommCloudLogcatV5, each upload on its own background thread. The app usability report is retried
 * on each call until one succeeds, and a SharedPreferences flag then stops further reports. Device
 * usability is recorded in a comma-joined list of addresses, and an address already in that list
 * is not reported again. Each log trigger method checks that its file exists and starts the
 * matching Runnable field, which reads the text with LogTool.readSDFile, uploads it under a type
 * code from "1" to "6", and deletes the file only when the last upload reports success. Text over
 * 3000 characters is either sent in successive 3000-character chunks or cut to its last 3000
 * characters, depending on the log type.
 */
package com.ellelor.communication.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import com.ellelor.communication.cloud.tools.CommCloudLogcatV5;

public class LogUploadMethod {
	private static final String TAG = "LogUploadMethod";
	/**
	 * The app preference file holds an int "usability", which is 0 until a report succeeds and
	 * then 1. The device preference file holds the string "Device" listing the addresses already
	 * reported.
	 */
	private static final String ENABLE_APP_SP_NAME = "usabilityforAPP_Nin1_V3";
	private static final String ENABLE_DEVICE_SP_NAME = "usabilityforDevice_Nin1_V3";

	Context context;
	CommCloudLogcatV5 comm;
	/**
	 * Resolved once when the class loads, so every log path below is fixed to the external storage
	 * root as it was at that moment.
	 */
	static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * The error and login logs keep directory and file name apart and are joined with SDCardRoot
	 * where they are used, while the other four paths already include the root.
	 */
	public static String filePath_Error = "/logcat/Nin1_V3_Error";
	public static String fileName_Error = "/ErrorLog.txt";
	public static String filePath_Exception = SDCardRoot + "/logcat/Nin1_V3_Exception/ExceptionLog.txt";
	public static String filePath_Scan = SDCardRoot + "/logcat/Nin1_V3_Scan/ScanLog.txt";
	public static String filePath_Connect = SDCardRoot + "/logcat/Nin1_V3_Connect/ValroRio.txt";
	public static String filePath_Command = SDCardRoot + "/logcat/Nin1_V3_Command/CommandLog.txt";
	public static String filePath_Login = "/logcat/Nin1_V3_Login";// 登录日志路径
	public static String fileName_Login = "/LoginLog.txt";// 登录日志名

	public LogUploadMethod(Context context) {
		super();
		this.context = context;
		// One comm instance per object, shared by every upload thread this object starts.
		comm = new CommCloudLogcatV5(context);
	}
	

	/**
	 * Sends the app usability report with type "1" only while the stored flag is 0. A failed or
	 * throwing upload leaves the flag at 0, so the next call tries again.
	 */
	public void usabilityforAPPUpload(final String machineType){
		SharedPreferences sharedPreferences_APP = context.getSharedPreferences(ENABLE_APP_SP_NAME,Context.MODE_PRIVATE);
		Log.d(TAG, "------usability = (1：可用 0：不可用)"+sharedPreferences_APP.getInt("usability",0));
		if(sharedPreferences_APP.getInt("usability",0) == 0 ){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if(comm.usabilityUpload("1", machineType)){//1:APP可用性  0:该手机下设备的可用性
							SharedPreferences.Editor sharedata_APP = context.getSharedPreferences(
									ENABLE_APP_SP_NAME, Context.MODE_PRIVATE).edit();
							// Once this is 1, every later call skips the upload. commit writes
							// synchronously, which is acceptable here because this runs on the
							// background thread.
							sharedata_APP.putInt("usability", 1);
							sharedata_APP.commit();
						}
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	/**
	 * Reports device usability with type "0" for an address not yet listed. On success the address
	 * is appended, so later calls with it only log and return.
	 */
	public void usabilityforDeviceUpload(final String mac, final String machineType){
		SharedPreferences sharedPreferences_Device = context.getSharedPreferences(ENABLE_DEVICE_SP_NAME,Context.MODE_PRIVATE);
		// Stored as comma-joined addresses beginning with a comma. For example, saving "AA" and
		// then "BB" gives ",AA,BB".
		final String macAll = sharedPreferences_Device.getString("Device","");
		Log.d(TAG, "------usabilityforDevice = "+macAll);
		// This is a substring test on the whole joined string, not a comparison against each
		// entry.
		if(!macAll.contains(mac)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if(comm.usabilityUpload("0", machineType)){//1:APP可用性  0:该手机下设备的可用性
							SharedPreferences.Editor sharedata_Device = context.getSharedPreferences(
									ENABLE_DEVICE_SP_NAME, Context.MODE_PRIVATE).edit();
							synchronized (LogUploadMethod.class) {
								// This builds on a fresh read of the saved set, taken while holding the lock.
								String macSaved = context.getSharedPreferences(ENABLE_DEVICE_SP_NAME, Context.MODE_PRIVATE).getString("Device", "");
								// Starting from the default "", appending "AA" gives ",AA".
								sharedata_Device.putString("Device", macSaved+","+mac);
								sharedata_Device.commit();
							}
							// Reads the list back only for the debug log.
							Log.d(TAG, "保存后获取到的MAC集 = "+context.getSharedPreferences(ENABLE_DEVICE_SP_NAME,Context.MODE_PRIVATE).getString("Device",""));
						}
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		else{
			Log.d(TAG, "usabilityforDevice 存在,不发!  ");
		}
	}

	/**
	 * Starts the error log upload only when the file exists. Otherwise it just logs the missing
	 * path.
	 */
	public void errorlogUoload() {
		File logFile = new File(SDCardRoot + filePath_Error + fileName_Error);
		if (logFile.exists()) {
			Log.i(TAG, "errorlogUoload 路径 :" + SDCardRoot + filePath_Error + fileName_Error + " --存在");
			// Each call starts a new thread on the same Runnable instance. The text it works on is
			// local to run, so overlapping runs do not share it.
			new Thread(errorlogUpload).start();
		} else {
			Log.e(TAG, "errorlogUoload 路径 :" + SDCardRoot + filePath_Error + fileName_Error + " --不存在");
		}
	}

	/**
	 * Unlike the error and login triggers, this returns silently when the file is missing.
	 */
	public void exceptionlogUoload() {
		File logFile = new File(filePath_Exception);
		if (logFile.exists()) {
			new Thread(exceptionlogUpload).start();
		}
	}

	public void scanlogUoload() {
		File logFile = new File(filePath_Scan);
		if (logFile.exists()) {
			new Thread(scanlogUpload).start();
		}
	}

	public void valrorioUoload() {
		File logFile = new File(filePath_Connect);
		if (logFile.exists()) {
			new Thread(valrorioUpload).start();
		}
	}

	public void commandlogUoload() {
		File logFile = new File(filePath_Command);
		if (logFile.exists()) {
			new Thread(commandlogUpload).start();
		}
	}

	/**
	 * 上传登录日志
	 */
	public void loginLogUpload() {
		// Uses the same joined path that the loginLogUpload Runnable reads from and deletes.
		File logFile = new File(SDCardRoot + filePath_Login + fileName_Login);
		if (logFile.exists()) {
			Log.i(TAG, "loginLogUpload 路径 :" + SDCardRoot + filePath_Login + fileName_Login + " --存在");
			new Thread(loginLogUpload).start();
		} else {
			Log.e(TAG, "loginLogUpload 路径 :" + SDCardRoot + filePath_Login + fileName_Login + " --不存在");
		}
	}

	String logdata;
	/**
	 * Uploads the error log under type "1" and deletes the file only when that upload returns
	 * true.
	 */
	Runnable errorlogUpload = new Runnable() {
		@Override
		public void run() {
			try {
				int packet;// 分包数量
				String logdata = LogTool.readSDFile(SDCardRoot + filePath_Error + fileName_Error);
				// Rounds up to whole packets. For 7500 characters, 7500 / 3000 is 2 with a
				// remainder of 1500, so packet becomes 3.
				packet = logdata.length() / 3000;
				Log.d(TAG, "崩溃TXT文件长度 = " + logdata.length());
				if (logdata.length() % 3000 != 0) {
					packet++;
				}
				Log.d(TAG, "崩溃TXT内容分段 = " + packet);
				if (logdata.length() > 3000) {// 大于3000 大于一个包
					for (int i = 0; i < packet; i++) {
						// Since packet is at least 2 here, the loop makes exactly two passes. The
						// first trims the text to its last 3000 characters; the second sees a
						// length of 3000, uploads it and breaks. For 7500 characters, only
						// characters 4500–7499 are sent.
						if (logdata.length() > 3000) {
							// 只保留最后3000个字符
							logdata = logdata.substring(logdata.length() - 3000, logdata.length());
						} else {
							if (comm.logUpload("1", logdata)) {
								Log.d(TAG, "崩溃日志上云成功");
								File logFile = new File(SDCardRoot + filePath_Error + fileName_Error);
								if (logFile.exists()) {
									logFile.delete();
								}
							} else {
								Log.d(TAG, "崩溃日志上云失败");
							}
							break;
						}
					}
				} else {// 正常上传
					// 上云操作
					if (comm.logUpload("1", logdata)) {
						Log.d(TAG, "崩溃日志上云成功");

						// 删除本地log文件
						File logFile = new File(SDCardRoot + filePath_Error + fileName_Error);
						if (logFile.exists()) {
							Log.d(TAG, "崩溃日志上云后删除");
							logFile.delete();
						}
					} else {
						Log.d(TAG, "崩溃日志上云失败");
					}
				}
			} catch (ConnectTimeoutException e) {
				// Timeouts and all other exceptions only print a stack trace. The file is left in
				// place, so a later call sends it again.
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Uploads the exception log under type "2". Unlike the error log, every 3000-character chunk
	 * is sent in order.
	 */
	Runnable exceptionlogUpload = new Runnable() {
		@Override
		public void run() {
			try {
				int packet;// 分包数量
				String logdata = LogTool.readSDFile(filePath_Exception);
				// packet equals the number of chunks, so the loop's last pass always sends the
				// remainder of at most 3000 characters. For 6000 characters packet is 2: the first
				// pass sends 0–2999 and leaves exactly 3000 for the final pass.
				packet = logdata.length() / 3000;
				if (logdata.length() % 3000 != 0) {
					packet++;
				}
				// When the log is longer than 3000 characters, it is sent in packets of 3000
				// characters from the start. For 7500 characters, that sends characters 0–2999,
				// then 3000–5999, then 6000–7499.
				if (logdata.length() > 3000) {// 大于3000 大于一个包
					for (int i = 0; i < packet; i++) {
						if (logdata.length() > 3000) {
							// 上传前3000个字符, 再去掉已上传的部分
							String sendString = logdata.substring(0, 3000);
							// The result of this upload only goes to the log. The file's deletion
							// depends solely on the later upload of the final packet.
							Log.d(TAG, "上传异常日志：" + comm.logUpload("2", sendString));
							// Drops the chunk just sent, so the next pass starts at the following
							// character.
							logdata = logdata.substring(3000);
						} else {
							// If this final upload fails, the whole file stays and is sent again
							// from the start on the next call.
							if (comm.logUpload("2", logdata)) {
								// 删除本地log文件
								File logFile = new File(filePath_Exception);
								if (logFile.exists()) {
									logFile.delete();
								}
							}
						}
					}
				} else {// 正常上传
					// 上云操作
					if (comm.logUpload("2", logdata)) {
						// 删除本地log文件
						File logFile = new File(filePath_Exception);
						if (logFile.exists()) {
							logFile.delete();
						}
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Scan log, using the same chunked flow as the exception log with type "3".
	 */
	Runnable scanlogUpload = new Runnable() {
		@Override
		public void run() {
			try {
				int packet;// 分包数量
				String logdata = LogTool.readSDFile(filePath_Scan);
				packet = logdata.length() / 3000;
				if (logdata.length() % 3000 != 0) {
					packet++;
				}
				if (logdata.length() > 3000) {// 大于3000 大于一个包
					for (int i = 0; i < packet; i++) {
						if (logdata.length() > 3000) {
							// 上传前3000个字符, 再去掉已上传的部分
							String sendString = logdata.substring(0, 3000);
							Log.d(TAG, "上传扫描日志：" + comm.logUpload("3", sendString));
							logdata = logdata.substring(3000);
						} else {
							if (comm.logUpload("3", logdata)) {
								// 删除本地log文件
								File logFile = new File(filePath_Scan);
								if (logFile.exists()) {
									logFile.delete();
								}
							}
						}
					}
				} else {// 正常上传
					// 上云操作
					if (comm.logUpload("3", logdata)) {
						// 删除本地log文件
						File logFile = new File(filePath_Scan);
						if (logFile.exists()) {
							logFile.delete();
						}
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Connection log, using the same chunked flow with type "4".
	 */
	Runnable valrorioUpload = new Runnable() {
		@Override
		public void run() {
			try {
				int packet;// 分包数量
				String logdata = LogTool.readSDFile(filePath_Connect);
				packet = logdata.length() / 3000;
				if (logdata.length() % 3000 != 0) {
					packet++;
				}
				if (logdata.length() > 3000) {// 大于3000 大于一个包
					for (int i = 0; i < packet; i++) {
						if (logdata.length() > 3000) {
							// 上传前3000个字符, 再去掉已上传的部分
							String sendString = logdata.substring(0, 3000);
							Log.d(TAG, "上传连接日志：" + comm.logUpload("4", sendString));
							logdata = logdata.substring(3000);
						} else {
							if (comm.logUpload("4", logdata)) {
								// 删除本地log文件
								File logFile = new File(filePath_Connect);
								if (logFile.exists()) {
									logFile.delete();
								}
							}
						}
					}
				} else {// 正常上传
					// 上云操作
					if (comm.logUpload("4", logdata)) {
						// 删除本地log文件
						File logFile = new File(filePath_Connect);
						if (logFile.exists()) {
							logFile.delete();
						}
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Command log, using the same chunked flow with type "5".
	 */
	Runnable commandlogUpload = new Runnable() {
		@Override
		public void run() {
			try {
				int packet;// 分包数量
				String logdata = LogTool.readSDFile(filePath_Command);
				packet = logdata.length() / 3000;
				if (logdata.length() % 3000 != 0) {
					packet++;
				}
				if (logdata.length() > 3000) {// 大于3000 大于一个包
					for (int i = 0; i < packet; i++) {
						if (logdata.length() > 3000) {
							// 上传前3000个字符, 再去掉已上传的部分
							String sendString = logdata.substring(0, 3000);
							Log.d(TAG, "上传收发指令日志：" + comm.logUpload("5", sendString));
							logdata = logdata.substring(3000);
						} else {
							if (comm.logUpload("5", logdata)) {
								// 删除本地log文件
								File logFile = new File(filePath_Command);
								if (logFile.exists()) {
									logFile.delete();
								}
							}
						}
					}
				} else {// 正常上传
					// 上云操作
					if (comm.logUpload("5", logdata)) {
						// 删除本地log文件
						File logFile = new File(filePath_Command);
						if (logFile.exists()) {
							logFile.delete();
						}
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 登录日志上传
	 */
	Runnable loginLogUpload = new Runnable() {
		// Login log, using the error log's flow with type "6". Text over 3000 characters is cut to
		// its last 3000 characters before the single upload, and the file is deleted only on
		// success.
		@Override
		public void run() {
			try {
				int packet;// 分包数量
				String logdata = LogTool.readSDFile(SDCardRoot + filePath_Login + fileName_Login);
				packet = logdata.length() / 3000;
				Log.d(TAG, "登录流程TXT文件长度 = " + logdata.length());
				if (logdata.length() % 3000 != 0) {
					packet++;
				}
				Log.d(TAG, "登录流程TXT内容分段 = " + packet);
				if (logdata.length() > 3000) {// 大于3000 大于一个包
					for (int i = 0; i < packet; i++) {
						if (logdata.length() > 3000) {
							// 只保留最后3000个字符
							logdata = logdata.substring(logdata.length() - 3000, logdata.length());
						} else {
							if (comm.logUpload("6", logdata)) {
								Log.d(TAG, "登录流程日志上云成功");
								File logFile = new File(SDCardRoot + filePath_Login + fileName_Login);
								if (logFile.exists()) {
									logFile.delete();
								}
							} else {
								Log.d(TAG, "登录流程日志上云失败");
							}
							break;
						}
					}
				} else {// 正常上传
					// 上云操作
					if (comm.logUpload("6", logdata)) {
						Log.d(TAG, "登录流程日志上云成功");
						// 删除本地log文件
						File logFile = new File(SDCardRoot + filePath_Login + fileName_Login);
						if (logFile.exists()) {
							Log.d(TAG, "登录流程日志上云后删除");
							logFile.delete();
						}
					} else {
						Log.d(TAG, "登录流程日志上云失败");
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
