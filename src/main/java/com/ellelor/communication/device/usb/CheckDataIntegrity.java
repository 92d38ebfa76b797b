/*
 * Takes bytes from a queue filled by a reader and returns one complete packet, or null. A packet
 * must start with 0xA0, be its length byte plus 3 long, and carry a valid checksum. Bytes before a
 * head or in a bad packet are removed, and the search moves to the next 0xA0. A packet is returned
 * only when its sequence differs from the last one returned, and the whole queue is then cleared.
 * Head state and the last sequence are static, so they carry across calls.
 */
package com.ellelor.communication.device.usb;

import com.ellelor.communication.log.DeviceLog;
import com.ellelor.communication.tools.ByteBufferUtil;

import java.util.ArrayList;

/**
 * 校验U5命令包
 * 
 * 
 */
public class CheckDataIntegrity {
	private static final String TAG = "CheckDataIntegrity";
	/**
	 * While true, the skip to the next 0xA0 at the start is not run. It is reset only when a
	 * packet is returned.
	 */
	private static boolean isHead = false;
	/**
	 * Starts at 0, so a first packet with sequence 0 takes the repeat branch.
	 */
	private static int quencesequenceID;

	public static byte[] isFullCommand(ArrayList<Byte> readDataQueue) {
		byte[] data = null;
		//准备处理的数据，总数大于等于6
		if (readDataQueue.size() >= 6) {
			//头命令正确
			if (0xA0 == ((readDataQueue.get(0)) & 0xff)) {
				DeviceLog.i(TAG, "isHead = true");
				isHead = true;
			}
			//头命令没收到，需要往后寻找A0
			if (!isHead) {
				DeviceLog.i(TAG, "isHead = false");
				while (readDataQueue.size() > 0 && (readDataQueue.get(0) & 0xff) != 0xA0) {
					readDataQueue.remove(0);
				}
				//没有找到，数据扔掉
				if (readDataQueue.size() == 0 || readDataQueue.size() == 1) {
					return null;
				}
			}

			//至少收到了第二个字节（长度），开始校验
			int temp = readDataQueue.get(1) & 0xff;
			DeviceLog.i(TAG, "readDataQueue.size():" + readDataQueue.size() + " --- temp:" + temp);
			//全条指令，长度=temp+3 或者 最后一条指令 没有收全
			while (readDataQueue.size() >= temp + 3) {
				data = new byte[temp + 3];
				for (int i = 0; i < data.length; i++) {
					Byte b_p = readDataQueue.get(i).byteValue();
					if (null != b_p) {
						data[i] = b_p;
					}

				}
				DeviceLog.i(TAG, "datas = " + ByteBufferUtil.Bytes2HexString(data, data.length));
				//检验正确
				if (checkCKS(2, data.length - 2, data) && temp > 0) {
					DeviceLog.i(TAG, "checkCKS right >>>>>>>>");
					int squencesID = data[3] & 0xff;
					//有新指令
					if (quencesequenceID != squencesID) {
						quencesequenceID = squencesID;
						// Clearing drops every byte behind this packet, including the start of any
						// following one.
						readDataQueue.clear();
						DeviceLog.i(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
						DeviceLog.i(TAG, "收到了数据:" + ByteBufferUtil.Bytes2HexString(data, data.length));
						DeviceLog.i(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
						isHead = false;
						return data;
					//重复指令,不处理
					} else {
						// Dropping the head byte first lets the search find the next 0xA0 after
						// it.
						readDataQueue.remove(0);
						while (readDataQueue.size() > 0 && (readDataQueue.get(0) & 0xff) != 0xA0) {
							DeviceLog.i(TAG, "&&&&&&&&&&&& ----- " + (readDataQueue.get(0) & 0xff));
							readDataQueue.remove(0);
						}
						//没有找到，数据扔掉
						if (readDataQueue.size() == 0 || readDataQueue.size() == 1) {
							return null;
						}
						temp = readDataQueue.get(1) & 0xff;
						DeviceLog.i(TAG, "这条指令已经收到了");
					}
				//不正确
				} else {
					DeviceLog.i(TAG, "checkCKS wrong >>>>>>>>");
					readDataQueue.remove(0);
					while (readDataQueue.size() > 0 && (readDataQueue.get(0) & 0xff) != 0xA0) {
						readDataQueue.remove(0);
					}
					//没有找到，数据扔掉
					if (readDataQueue.size() == 0 || readDataQueue.size() == 1) {
						return null;
					}
					temp = readDataQueue.get(1) & 0xff;
				}
			}
			//最后一条指令没有收全
			if (readDataQueue.size() > 0 && readDataQueue.size() < temp + 2) {
				DeviceLog.i(TAG, "这条指令没有收全");
				return null;
			}
			//至此，没有收全指令
			if (data != null && data.length <= 3) {
				return null;
			}
		} else {
			DeviceLog.i(TAG, "没有收全指令");
			return null;
		}
		return null;
	}

	/**
	 * Adds bytes start through end modulo 256 and compares the sum with the byte at end + 1.
	 */
	private static boolean checkCKS(int start, int end, byte[] data) {
		int cks = data[end + 1] & 0xff;
		int c = 0;
		for (int i = start; i < end + 1; i++) {
			c = (c + data[i]) & 0xff;
		}

		if (c == cks) {
			return true;
		} else {
			return false;
		}
	}

}
