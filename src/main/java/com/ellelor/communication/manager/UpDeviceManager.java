/*
 * Records a device's reported versions and runs a firmware upgrade on a worker thread. The thread
 * reads the stored device record, normalizes its version strings, and makes two cloud download
 * calls through CommCloudAMInstall. It then parses the index file AMIndex.txt into a FirmWare and
 * splits AMDownload.txt into 128-byte packets, each with its own CRC. The packed header, FirmWare
 * and packets go to UpDeviceControl, and the thread broadcasts either a start-sync or a
 * network-error intent. init and setUpDeviceControl must run before an upgrade, because the thread
 * uses the context, cloud helper, database tools and control they set.
 */
package com.ellelor.communication.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ellelor.communication.cloud.tools.CommCloudAMInstall;
import com.ellelor.communication.db.dao.Data_TB_Device;
import com.ellelor.communication.device.control.UpDeviceControl;
import com.ellelor.communication.tools.ByteBufferUtil;
import com.ellelor.communication.tools.CrcCheck;
import com.ellelor.communication.tools.FirmWare;
import com.ellelor.communication.utils.Method;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * UP设备功能管理类
 *
 */
public class UpDeviceManager {
	private static final String TAG = "UpDeviceManager::";
	
	/**
	 * 开始模拟同步
	 */
	public static final String MSG_START_SYNC_FIRMWARE = "com.msg.updevicemanager.start.sync.firmware";
	
	/**
	 * 网络错误
	 */
	public static final String MSG_NET_ERROR = "com.msg.updevicemanager.net.error";
	
	
	/**
	 * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, so
	 * creation is lazy and class initialization guards it across threads.
	 */
	static class SingletonHolder {
		static final UpDeviceManager INSTANCE = new UpDeviceManager();

		private SingletonHolder() {
		}
	}

	public static UpDeviceManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	Context mContext;
	CommCloudAMInstall mCommCloudAMInstall;
	UserDeviceDBTools mUserDeviceDBTools;
	/**
	 * In queryDeviceVersion, a true flag skips that type's branch, so mProductnum and
	 * mProductmodel keep their earlier values.
	 */
	private boolean hasAM3Version = false;	// AM3设备固件版本检查
	private boolean hasPO3Version = false;	// PO3设备固件版本检查
	private boolean hasHS4Version = false;	// HS4设备固件版本检查
	private boolean hasAM3SVersion = false; // AM3S设备固件版本检查
	private boolean hasHS4SVersion = false; // HS4S设备固件版本检查
	private String mProductnum = "";		// 产品类型
	private String mProductmodel = "";		// 产品型号
	private String mFirwareVersion = "";	// 固件版本号
	private String mHardwareVersion = "";	// 硬件版本号
	private String mAddress = "";			// 设备地址
	private String mType = "";				// 设备类型
	
	/**
	 * readCodeData clears and refills this one list and returns it, so a later call changes any
	 * list it returned before.
	 */
	private List<byte[]> codelist = new ArrayList<byte[]>();	// code 文件
	
	ProgressDialog pDialog;
	UpDeviceControl mUpDeviceControl;
	
	UpDeviceManager() {
		
	}
	
	/**
	 * UP设备底层传输类
	 */
	public void setUpDeviceControl(UpDeviceControl device) {
		mUpDeviceControl = device;
	}
	
	/**
	 * Must run before startUpGrade, whose worker thread dereferences mContext, mCommCloudAMInstall
	 * and mUserDeviceDBTools.
	 */
	public void init(Context context) {
		mContext = context;
		mCommCloudAMInstall = new CommCloudAMInstall();
		mUserDeviceDBTools = UserDeviceDBTools.getInstance();
	}
	
	/**
	 * 记录设备的版本信息，并根据设备类型确定产品类型和产品型号
	 */
	public synchronized void queryDeviceVersion(
			String address, 
			String type, 
			String fw_ver, 
			String hw_ver) {
		// The firmware, hardware and type fields are overwritten on every call, but the product
		// fields change only on a matching branch; type must not be null because equals is called
		// on it.
		mFirwareVersion = fw_ver;
		mHardwareVersion = hw_ver;
		mType = type;
		// Exact string match: "AM3S" does not equal "AM3", so it reaches the second branch, and an
		// unknown type leaves both product fields as the previous call left them.
		if (type.equals("AM3") && !hasAM3Version) {
			mProductnum = "0xAA";
			mProductmodel = "AM3 11070";
			
		} else if (type.equals("AM3S") && !hasAM3SVersion) {
			mProductnum = "0xAA";
			mProductmodel = "AM3S 11070";
			
		} else if (type.equals("HS4") && !hasHS4Version) {
			mProductnum = "0xA6";
			mProductmodel = "HS4 11070";
			
		} else if (type.equals("HS4S") && !hasHS4SVersion) {
			mProductnum = "0xA6";
			mProductmodel = "HS4S 11070";
			
		} else if (type.equals("PO3") && !hasPO3Version) {
			mProductnum = "0xAC";
			mProductmodel = "PO3 11070";
			
		}
	}
	
	class LoginProcessTask extends AsyncTask<Void, Integer, Integer> {
		private Context mContext;
		
		
		public LoginProcessTask(Context context) {
        	super();
        	this.mContext = context;
        }
		
		@Override
		protected void onPreExecute() {
			// AsyncTask runs onPreExecute on the UI thread, so the context passed in must be one
			// that can show a dialog.
			pDialog = new ProgressDialog(mContext);

			// 设置ProgressDialog 的进度条是否不明确
			pDialog.setIndeterminate(false);
			// 设置标题
			pDialog.setTitle("登录中......");
			// With a max of 100 and the horizontal style, progress values are read against a scale
			// of 100.
			pDialog.setMax(100);
			// 设置ProgressDialog 的进度条风格
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			// 设置ProgressDialog 点击对话框外面区域，不可以取消
			pDialog.setCanceledOnTouchOutside(false);
			// 设置ProgressDialog点击back键，不可以取消
			pDialog.setCancelable(false);

			pDialog.show();
		}
		
		
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			
		}
	}
	
	
	
	

	// 升级线程
	private void startUpGrade(final String address, final String type) {
		// Database lookup, cloud downloads and file parsing all run on this thread instead of the
		// caller's.
		new Thread() {
			public void run() {
				// The device record for this address and type must exist, because its hardware
				// version is read right away.
				Data_TB_Device data_TB_Device = mUserDeviceDBTools.selectDevice(address, type);
				String tagString = data_TB_Device.getHwVer();
				// A three-character version becomes dotted, so "123" becomes "1.2.3"; five
				// characters pass unchanged, and any other length ends the thread with no
				// broadcast.
				if ( tagString.length() == 3 ) {
					tagString = tagString.substring(0, 1) + "." + 
					tagString.substring(1, 2) + "." + 
					tagString.substring(2, 3);
				} else if ( tagString.length() != 5 ){
					return ;
				}
				
				// A type outside the five branches leaves firmwareVersion empty, and its length of
				// 0 makes the check below return.
				String productnum = "";
				String productmodel = "";
				String firmwareVersion = "";
				String hardwareVersion = "";
				if ( type.equals("AM3")) {
					productnum = "0xAA";
					productmodel = "AM3 11070";
					firmwareVersion = data_TB_Device.getFwVer();
					hardwareVersion = tagString;
					 
				} else if ( type.equals("PO3")) {
					productnum = "0xAC";
					productmodel = "PO3 11070";
					firmwareVersion = data_TB_Device.getFwVer();
					hardwareVersion = tagString;
					 
				} else if ( type.equals("HS4")) {
					productnum = "0xA6";
					productmodel = "HS4 11070";
					firmwareVersion = data_TB_Device.getFwVer();
					hardwareVersion = tagString;
					
				} else if ( type.equals("AM3S")) {
					productnum = "0xAA";
					productmodel = "AM3S 11070";
					firmwareVersion = data_TB_Device.getFwVer();
					hardwareVersion = tagString;
					 
				} else if ( type.equals("HS4S")) {
					productnum = "0xA6";
					productmodel = "HS4S 11070";
					firmwareVersion = data_TB_Device.getFwVer();
					hardwareVersion = tagString;
					
				}
				
				// 三个字符的版本号转换为 x.y.z 格式
				if ( firmwareVersion.length() == 3 ) {
					firmwareVersion = firmwareVersion.substring(0, 1) + "." + 
							firmwareVersion.substring(1, 2) + "." + 
							firmwareVersion.substring(2, 3);
				} else if ( firmwareVersion.length() != 5 ){
					// Any firmware version length other than 3 or 5 ends the thread without
					// sending either broadcast.
					return ;
				}
				 
				
				// The call passing 1 is logged as the device-information fetch, and the second,
				// passing 0, as the firmware fetch. Both calls always run, and both must succeed
				// before anything is sent to the device.
				boolean index_flag = mCommCloudAMInstall.cloundAMVersionDownload(firmwareVersion, productnum,
						productmodel, hardwareVersion, "", 1, 0, 10000000);
				if ( index_flag ) {
					Log.i(TAG, "获得云上自升级 设备信息 --- 成功");
				} else {
					Log.e(TAG, "获得云上自升级 设备信息 --- 失败");
				}

				boolean am_flag = mCommCloudAMInstall.cloundAMVersionDownload(firmwareVersion, productnum,
						productmodel, hardwareVersion, "", 0, 0, 10000000);
				if ( am_flag ) {
					Log.i(TAG, "获得云上自升级 固件信息 --- 成功");
				} else {
					Log.e(TAG, "获得云上自升级 固件信息 --- 失败");
				}
				
				
				FirmWare firmWare;
				List<Byte> information = new ArrayList<Byte>();
				List<byte[]> codeList;
				// Only with both downloads successful are the index and code files read from the
				// SD path.
				if ( index_flag && am_flag ) {
					firmWare = readIndexData();	// 获取 index 信息
					codeList = readCodeData();	// 获取 code 信息
					
					// Header layout: 2 block-number bytes, 3 version bytes, 3 total-length bytes,
					// then 6 bytes for each firmware entry (3 version, 3 length); two entries give
					// 2+3+3+12 = 20 bytes.
					if ( firmWare.getInblocknumber() != null ) {
						byte[] array = firmWare.getInblocknumber();
						information.add(array[0]);
						information.add(array[1]);
					}
					if ( firmWare.getSoftwareVersionNumber() != null ) {
						byte[] array = firmWare.getSoftwareVersionNumber();
						information.add(array[0]);
						information.add(array[1]);
						information.add(array[2]);
					}
					if ( firmWare.getSoftwareTotalLenght() != null ) {
						byte[] array = firmWare.getSoftwareTotalLenght();
						information.add(array[0]);
						information.add(array[1]);
						information.add(array[2]);
					}
					List<byte[]> versionList = firmWare.getSoftwareVersionList();
					List<byte[]> lenList = firmWare.getSoftwareLenList();
					// readIndexData adds one version and one length per firmware entry, so index i
					// in both lists refers to the same entry.
					for (int i = 0; i < versionList.size(); i++) {
						byte[] version = versionList.get(i);
						byte[] len = lenList.get(i);
						information.add(version[0]);
						information.add(version[1]);
						information.add(version[2]);
						information.add(len[0]);
						information.add(len[1]);
						information.add(len[2]);
					}
					
					// CRCs are computed and stored once per packet, in packet order, low byte
					// first, so a CRC of 0x1234 is stored as {0x34, 0x12}.
					for (byte[] byteArray : codeList) {
						int length = byteArray.length;
						CrcCheck crccheck = new CrcCheck(ByteBufferUtil.hexByteToInt(
								byteArray, length));
						int crc = crccheck.getCRCValue();
						byte[] crcBit = new byte[2];
						crcBit[0] = (byte) (crc & 0x00ff);
						crcBit[1] = (byte) ((crc & 0xff00) >> 8);
						firmWare.setCrcList(crcBit);
					}
					
					// The header and data are set on the control before the start-sync broadcast
					// and before startUpgrade, so both see the prepared firmware.
					mUpDeviceControl.setInformation(information);
					mUpDeviceControl.setData(firmWare, codeList);
					
					
					// 准备模拟同步
					Intent intent = new Intent(MSG_START_SYNC_FIRMWARE);
					mContext.sendBroadcast(intent);
					
				} else {
					// Sent when either download call failed; no file is read and the upgrade is
					// not started.
					Intent intent = new Intent(MSG_NET_ERROR);
					mContext.sendBroadcast(intent);
				}
				
				
				// Reached after the start-sync broadcast has gone out, so listeners are told
				// before the transfer begins.
				if ( index_flag && am_flag ) {
					mUpDeviceControl.startUpgrade();
				}
				
			}
		}.start();

	}

	
	/**
	 * Parses AMIndex.txt with this layout: 16-byte zero-padded name, type byte at 16,
	 * little-endian total CRC at 17–20, version at 21–23, total length at 24–26, hardware-version
	 * count H at 27, H three-byte entries, a firmware count byte, then six bytes per firmware. Any
	 * exception is logged, and the FirmWare is returned with whatever fields were set before the
	 * failure.
	 */
	static FirmWare readIndexData() {
		FirmWare firmWare = new FirmWare();

		// Set before parsing starts, so even a failed read returns a non-null block number.
		firmWare.setInblocknumber(new byte[2]);

		String res = "";
		FileInputStream fileInputStream = null;
		try {
			String path = new StringBuilder(String.valueOf(Method.getSDPath()))
					.append("/iHealth/").toString();

			File destDir = new File(path);
			// Only the directory is created; if the file is missing, the FileInputStream
			// constructor throws, the exception is caught below, and no other field is set.
			if (!destDir.exists()) {// 如果路径不存在
				destDir.mkdirs();// 创建路径
			}
			File indexFile = new File(destDir, "AMIndex.txt");
			fileInputStream = new FileInputStream(indexFile);

			byte[] buffer = new byte[fileInputStream.available()];
			Log.e(TAG, "固件信息 length = " + fileInputStream.available());
			fileInputStream.read(buffer);

			// 截取 16 个字节的内容
			String product_engName = EncodingUtils.getString(buffer, 0, 16,
					"UTF-8");
			Log.e(TAG, "产品型号 16位= " + product_engName);

			// Counts name bytes up to the first zero in the 16-byte field, so "AM3" followed by
			// zeros gives length 3.
			int length = 0;
			for (int i = 0; i < 16; i++) {
				if (buffer[i] == 0)
					break;
				length++;
			}
			product_engName = EncodingUtils.getString(buffer, 0, length,
					"UTF-8");
			Log.e(TAG, "产品型号 截取后 = " + product_engName);

			int enum_produt_type = buffer[16] & 0xFF;
			Log.e(TAG, "产品类型 = " + enum_produt_type);

			// Little-endian over four bytes; 256L keeps the top byte's product in long. For
			// example, bytes 01 02 00 00 give 1 + 2*256 = 513.
			long crc_total = (buffer[17] & 0xFF) + (buffer[18] & 0xFF) * 256
					+ (buffer[19] & 0xFF) * 256 * 256 + (buffer[20] & 0xFF) * 256L * 256L * 256L;
			Log.e(TAG, "总CRC = " + crc_total);

			String ver_star = EncodingUtils.getString(buffer, 21, 3, "UTF-8");
			Log.e(TAG, "固件总版本号 = " + ver_star);

			byte[] versionBits = new byte[3];
			versionBits[0] = buffer[21];
			versionBits[1] = buffer[22];
			versionBits[2] = buffer[23];
			firmWare.setSoftwareVersionNumber(versionBits);

			// Three-byte little-endian value: bytes 00 10 00 give 16*256 = 4096.
			int product_total_length = (buffer[24] & 0xFF) + (buffer[25] & 0xFF) * 256
					+ (buffer[26] & 0xFF) * 256 * 256;
			Log.e(TAG, "固件总长度 = " + product_total_length);

			byte[] byteArray = new byte[3];
			byteArray[0] = buffer[24];
			byteArray[1] = buffer[25];
			byteArray[2] = buffer[26];
			firmWare.setSoftwareTotalLenght(byteArray);

			int little_version_num = buffer[27] & 0xFF;
			Log.e(TAG, "支持硬件版本数量 =" + little_version_num);

			// Hardware versions are only logged; they are not stored on the FirmWare.
			for (int i = 0; i < little_version_num; i++) {
				String hardware_version = EncodingUtils.getString(buffer,
						28 + i * 3, 3, "UTF-8");
				Log.e(TAG, "硬件版本号" + i + " = " + hardware_version);
			}

			// The firmware count sits right after the H hardware entries: with H = 2 it is at 28 +
			// 6 = 34.
			int eve = buffer[28 + little_version_num * 3] & 0xFF;
			Log.e(TAG, "包含固件数量 = " + eve);

			// Entry i starts at 28 + 3H + 1 + 6i. With H = 2 and i = 1, that is 41: version bytes
			// 41–43 and length bytes 44–46.
			for (int i = 0; i < eve; i++) {
				String first_firmware_version = EncodingUtils.getString(buffer,
						28 + little_version_num * 3 + i * 6 + 1, 3, "UTF-8");
				Log.e(TAG, "固件版本号" + i + ":" + first_firmware_version);

				int product_length_own = (buffer[28 + little_version_num * 3
						+ i * 6 + 1 + 3] & 0xFF)
						+ ((buffer[28 + little_version_num * 3 + i * 6 + 1 + 3 + 1] & 0xFF) * 256 + (buffer[28 + little_version_num * 3
								+ i * 6 + 1 + 3 + 2] & 0xFF) * 256 * 256);
				Log.e(TAG, "固件版长度" + i + ":" + product_length_own);

				byteArray = new byte[3];
				byteArray[0] = buffer[28 + little_version_num * 3 + i * 6 + 1
						+ 0];
				byteArray[1] = buffer[28 + little_version_num * 3 + i * 6 + 1
						+ 1];
				byteArray[2] = buffer[28 + little_version_num * 3 + i * 6 + 1
						+ 2];
				firmWare.setSoftwareVersionList(byteArray);

				byteArray = new byte[3];
				byteArray[0] = buffer[28 + little_version_num * 3 + i * 6 + 1
						+ 3];
				byteArray[1] = buffer[28 + little_version_num * 3 + i * 6 + 1
						+ 3 + 1];
				byteArray[2] = buffer[28 + little_version_num * 3 + i * 6 + 1
						+ 3 + 2];
				firmWare.setSoftwareLenList(byteArray);
			}

			// Rounds up to whole 128-byte packets, matching readCodeData's chunk size: 300 bytes
			// is 2 full packets with 44 left over, so num = 3. The value is only logged.
			int num = product_total_length / 128;
			if (product_total_length % 128 > 0) {
				num += 1;
			}
			Log.e("asd", "num = " + num);

			// 转成字符
			res = EncodingUtils.getString(buffer, "UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("asd", "resInedx = " + res);

		return firmWare;
	}

	
	/**
	 * 读取code文件
	 */
	final List<byte[]> readCodeData() {
		// Clears out packets from any earlier call before refilling.
		codelist.clear();
		
		try {
			String path = new StringBuilder(String.valueOf(Method.getSDPath()))
					.append("/iHealth/").toString();

			File destDir = new File(path);
			if (!destDir.exists()) {// 如果路径不存在
				destDir.mkdirs();// 创建路径
			}
			File codF = new File(destDir, "AMDownload.txt");
			
			// The whole file is read once here for a CRC that is only logged, then reopened below
			// to be split into packets.
			FileInputStream fileInputStream = new FileInputStream(codF);
			byte[] readByte = new byte[fileInputStream.available()];
			Log.e(TAG, "------ " + fileInputStream.available());
			fileInputStream.read(readByte);
			fileInputStream.close();
			
			long crcCode = Method.getCRClong(readByte);
			Log.e(TAG, "CODE 文件 crc = " + crcCode);
			
			FileInputStream buff = new FileInputStream(codF);
			// 当前包的序号
			int packetsequnce = 0;
			int len;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[128];
			// 读文件放到buff中
			while ((len = buff.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
				
				// A fresh array for each packet is needed because buffer is overwritten by the
				// next read.
				byte[] mBuff = new byte[128];
				for (int i = 0; i < len; i++) {
					mBuff[i] = buffer[i];
				}
				if (len < 128) {
					for (int i = len; i < 128; i++) {
						mBuff[i] = (byte) 0xFF;
					}
				}
				Log.i(TAG,
						"第" + packetsequnce + ":"
								+ ByteBufferUtil.Bytes2HexString(mBuff));

				codelist.add(mBuff);

				packetsequnce++;// 准备要发送下一包的包号
			}
			Log.e(TAG, "code文件 包数 = " + packetsequnce);
			String res = EncodingUtils.getString(bos.toByteArray(), "UTF-8");
			
			bos.close();
			buff.close();
			
		} catch (Exception e) {
			// On an exception, the packets collected before the failure are still returned.
			e.printStackTrace();
		}
		Log.i(TAG, "code length:"+codelist.size());
		return codelist;
	}

}
