/*
 * Builds command packets for a device reached by MAC and IP, sends them through BaseComm, and
 * parses the device's replies. Each outgoing packet is laid out as head 0xB0, length, type byte,
 * sequence, payload, six phone MAC bytes and a checksum. packageData keeps its last packet in
 * commandCountMap and can resend it every 500 ms. unPackageData checks the head, length and
 * checksum of a reply, drops repeats, and clears the pending packet. It then moves the sequence
 * counter past the reply and passes the instruction block to A9InsSet. The counter, pending map
 * and timer are shared between the send path and the timer thread.
 */
package com.ellelor.communication.device.ins;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.base.comm.NewDataCallback;
import com.ellelor.communication.tools.ByteBufferUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命令包装 解析
 * 
 * 
 */
public class WifiCommProtocol implements BaseCommProtocol {
	/**
	 * Receives each accepted reply as byte 5, byte 2 and the cut instruction block through
	 * haveNewData.
	 */
	A9InsSet maA9InsSet;
	private TimerTask task;
	private Timer timer;
	private BaseComm comm;
	Context mContext;
	private static final String TAG = "WifiCommProtocol-----";
	private static final String TAG1 = "HS5Wifi";
	private boolean isDebug = true;

	byte[] PHONE_MAC;
	private byte trasmitHead = (byte) 0xB0;// 固定不变
	String mDeviceMac = "";
	String mDeviceIP = "";
	/**
	 * Kept within 0 to 255 by addSeqID. It is written both when sending and when a reply is
	 * accepted.
	 */
	private int commandSequenceID = 1;// 序列号

	/**
	 * Packets awaiting a reply, keyed by unsigned sequence. packageData clears the map before
	 * storing, so that method leaves at most one entry.
	 */
	private ConcurrentHashMap<Integer, byte[]> commandCountMap = new ConcurrentHashMap<Integer,byte[]>();

	public WifiCommProtocol(Context mContext, BaseComm comm, A9InsSet maA9InsSet, WifiManager wifiManager) {
		this.mContext = mContext;
		this.comm = comm;
		this.maA9InsSet = maA9InsSet;
		// Only the first six bytes of this array go into each packet, so fewer than six makes
		// packaging throw. Without a MAC text, six zero bytes go instead.
		String mac = wifiManager.getConnectionInfo().getMacAddress();
		PHONE_MAC = mac != null ? mac.getBytes() : new byte[6];
	}

	/**
	 * 包装命令
	 * 
	 * @param deviceMac
	 * @param data 0XB0 序列号 指令块 校验和
	 */
	public void packageData(String deviceMac, String deviceIP, byte[] data, boolean isNeedRepeat) {
		// Kept so that resends from the timer thread reach the same device.
		mDeviceMac = deviceMac;
		mDeviceIP = deviceIP;
		// Stops any earlier resend loop and forgets its packet, so a new command replaces the old
		// one.
		cancelRepeatSendTimer();
		commandCountMap.clear();
		// With 4 data bytes, l is 15 and d[1] is 12. Data fills 4 to 7, the MAC fills 8 to 13 and
		// the checksum sits at 14.
		int l = data.length + 8 + 3;// 8+数据长度 +: 头命令+长度+校验位
		byte[] d = new byte[l];// 头B0命令+数据+checksum
		d[0] = trasmitHead;
		d[1] = (byte) (l - 3);// (数据长度)去掉3: 头命令+长度+校验位
		// Type byte 0x00 here, where packageDataAsk writes 0xA0.
		d[2] = 0x00;
		d[3] = (byte) commandSequenceID;
		for (int i = 0; i < data.length; i++) {
			d[4 + i] = data[i];
		}
		for (int i = 0; i < 6; i++) {
			d[4 + data.length + i] = PHONE_MAC[i];
		}
		byte checksum = generateCKS(d);
		d[d.length - 1] = checksum;
		comm.sendData(deviceMac, deviceIP, d);
		// The key matches the repeatSeqID that unPackageData derives from a reply one sequence
		// higher.
		commandCountMap.put(commandSequenceID&0xff, d);
		// Two increments: a packet sent as 7 leaves the counter at 9. A reply numbered 8 then
		// removes key 7.
		addSeqID(); // 命令自增
		addSeqID();
		// 需要时每500ms重发一次
		if(isNeedRepeat){
			repeatSendTimer();
		}
	}

	/**
	 * 包装命令
	 * 
	 * @param deviceMac
	 * @param data
	 */
	public void packageDataAsk(String deviceMac, String deviceIP, byte[] data) {
		int l = data.length + 8 + 3;// 8+数据长度 +: 头命令+长度+校验位
		byte[] d = new byte[l];// 头B0命令+数据+CKS
		d[0] = trasmitHead;
		d[1] = (byte) (l - 3);// (数据长度)去掉3: 头命令+长度+校验位
		// Unlike packageData, this packet is not stored or resent, and the counter moves by one.
		d[2] = (byte) 0xA0;
		d[3] = (byte) commandSequenceID;
		for (int i = 0; i < data.length; i++) {
			d[4 + i] = data[i];
		}
		for (int i = 0; i < 6; i++) {
			d[4 + data.length + i] = PHONE_MAC[i];
		}

		byte checksum = generateCKS(d);
		d[d.length - 1] = checksum;
		comm.sendData(deviceMac, deviceIP, d);
		addSeqID();
	}

	/**
	 * 解析数据
	 * 
	 * @param data 0XB0 序列号 指令块 校验和
	 */
	@Override
	public void unPackageData(byte[] data) {
		byte[] insBlock;
		Log.i(TAG1, TAG + "unPackageData");
		//包头为A0
		if ((data[0] & 0xff) != 0xA0) {
			Log.e(TAG1, TAG + "头命令不是A0字节");
		} else {
			// 指令长度 比较
			int insLen = data[1] & 0xff;
			int realLen = data.length - 3; // 去除 头命令 长度 检验位
			if (insLen != realLen) {
				Log.e(TAG1, TAG + "指令长度不对，上位机没有收全下位机发的数");
			} else {
				// 校验和验证
				boolean ckFlag;
				// Sums index 2 through the byte before the checksum and compares the result with
				// the last byte.
				ckFlag = checkCKS(2, data.length - 2, data);
				if (!ckFlag) {
					Log.e(TAG1, TAG + "校验和不对");
				} else {
					byte seqID = data[3];
					int repeatSeqID;
					// Sequences wrap from 255 to 0, so a reply numbered 0 answers the packet sent
					// as 255.
					if (seqID == 0) {
						repeatSeqID = 255;
					} else {
						repeatSeqID = (seqID & 0xff) - 1;
					}
					// 判断是否有重复包
					if (seqID != 0 && (seqID == priorSeqID && ByteBufferUtil.bytesEqual(priorReceiveData, data))) {
						Log.e(TAG1, TAG + "重复数据");
					} else {// 不重发的包
						commandCountMap.remove(repeatSeqID);
						cancelRepeatSendTimer();
						priorSeqID = seqID;
						priorReceiveData = data;
						// The next command follows the reply: reply 8 leaves the counter at 9.
						commandSequenceID = seqID & 0xff;
						addSeqID();
						int commandLen = data.length - 2;
						insBlock = ByteBufferUtil.bytesCutt(6, commandLen, data);// 指令块
						maA9InsSet.haveNewData(data[5] & 0xff, data[2] & 0xff, insBlock);
					}
				}
			}
		}
	}

	/**
	 * 检验校验和
	 * 
	 * @param start //校验开始位
	 * @param end//校验结束位
	 * @param data
	 * @return true or false
	 */
	private boolean checkCKS(int start, int end, byte[] data) {
		// The sum is kept modulo 256, matching the low byte that generateCKS returns.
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

	/**
	 * CKS和校验和
	 * 
	 * @param data 0xB0 序列号 指令块 校验和 其中校验和不用算前两个字节
	 */
	private byte generateCKS(byte[] data) {
		// Covers index 2 up to the byte before the checksum. The byte cast keeps the low eight
		// bits of the sum.
		int sum = 0;
		for (int i = 2; i < data.length - 1; i++) {
			sum += data[i];
		}
		return (byte) sum;
	}

	@Override
	public void packageData(String deviceName, byte[] data) {

	}

	/**
	 * 命令自增 255后回到0
	 * 
	 */
	private void addSeqID() {
		// Wraps 255 to 0 so the value always fits one packet byte.
		if (commandSequenceID == 255) {
			commandSequenceID = 0;
		} else {
			commandSequenceID = commandSequenceID + 1;
		}
	}

	/**
	 * 设置命令ID
	 * 
	 * @param commandSequenceID
	 */
	private void setSeqID(int commandSequenceID) {
		this.commandSequenceID = commandSequenceID;
	}

	/**
	 * Resends made by the current loop. It is reset by cancelRepeatSendTimer.
	 */
	int repeatCount = 0;

	private void repeatSendTimer() {
		// packageData cancels the previous loop before this runs, so each call starts one fresh
		// Timer.
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				repeatSend();
				repeatCount++;
				Log.e(TAG1, TAG + "重发次数=" + repeatCount);
				// After the third resend, about 1.5 s after sending, the disconnect broadcast with
				// the device MAC and type is sent and the loop stops.
				if (repeatCount >= 3) {
					Log.e(TAG1, TAG + "重发已经三次");
					Intent intent = new Intent("com.ellelor.msg.wifidevicemanager.wifi.disconnect");
					intent.putExtra("com.ellelor.msg.devicemanager.mac", mDeviceMac);
					intent.putExtra("com.ellelor.msg.devicemanager.type", "HS5");//通知devicemanager wifi 断开
					mContext.sendBroadcast(intent);
					cancelRepeatSendTimer();
				}
			}
		};
		timer.schedule(task, 500, 500);
	}

	/**
	 * Does nothing to the timer when no loop has started. Cancelling an already cancelled Timer or
	 * TimerTask has no effect.
	 */
	final void cancelRepeatSendTimer() {
		repeatCount = 0;
		if (task != null) {
			task.cancel();
			timer.cancel();
		}
	}

	/**
	 * 重发命令
	 */
	final void repeatSend() {

		// The value is looked up again because a reply on another thread may remove the entry
		// during iteration.
		for (Integer key : commandCountMap.keySet()) {
			if (commandCountMap.get(key) != null) {
				comm.sendData(mDeviceMac, mDeviceIP, commandCountMap.get(key));
			}
		}
	}

	/**
	 * Starts at 0xff, so any non-zero first reply differs from it.
	 */
	byte priorSeqID = (byte) 0xff;// 记录上一个包的序列号用于过滤重复数据包
	byte[] priorReceiveData = null;

	@Override
	public void setInsSet(NewDataCallback newDataCallback) {

	}




}
