/*
 * Frames outgoing payloads into checksummed, sequence-numbered packets and sends them over the
 * attached BaseComm, resending unanswered data packets on a timer and broadcasting a restart
 * request after three retries. Incoming frames arrive through unPackageData, which drops the
 * matching pending packet, adopts the peer's sequence number, checks length and checksum, and
 * passes the payload to the callback through DataNotify. commandSequenceID is shared state: every
 * outgoing frame stamps it, and both sending and receiving advance or overwrite it.
 */
package com.ellelor.communication.device.ins;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.base.comm.DataNotify;
import com.ellelor.communication.device.base.comm.DataNotifyImpl;
import com.ellelor.communication.device.base.comm.NewDataCallback;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class BtCommProtocol implements BaseCommProtocol {

	/**
	 * Timer ticks since the last cancelTimer; reaching 3 ends the retries.
	 */
	int i;//重发次数计数
	Context mContext;
	private String mAddress;
	
	private TimerTask task;
	private Timer timer;
	

	private byte trasmitHead = (byte) 0xB0;
	private int commandSequenceID = 1;
	private int sendSequenceId = 1;
	
	/**
	 * Pending data frames keyed by unsigned sequence id, resent on each timer tick until a reply
	 * removes them; packageData clears it first, so it holds at most one entry.
	 */
	private ConcurrentHashMap<Integer, byte[]> commandCountMap=new ConcurrentHashMap<Integer, byte[]>();

	private BaseComm comm;
	private DataNotify btNotify;
	private static final String TAG = "BtCommProtocol >>>";
	
	public BtCommProtocol(BaseComm comm, NewDataCallback callback,Context context,String address){
		this.comm = comm;
		this.comm.addCommNotify(this);
		btNotify = new DataNotifyImpl();
		btNotify.attach(callback);
		
		mContext = context;
		mAddress = address;
	}
	
	/**
	 * 给数据增加透传隔离层
	 * 
	 * @param bs
	 */
	public void packageDataAsk(byte[] bs) {
		// The length byte is the payload plus two, and the frame is that plus three. A 2-byte
		// payload gives length byte 4 and a 7-byte frame: head, length, type, sequence, payload,
		// checksum.
		int dataLength = bs.length + 2;
		int totalCommandLength = dataLength + 3;
		byte[] allCommand = new byte[totalCommandLength];

		allCommand[0] = trasmitHead;
		allCommand[1] = (byte) dataLength;
		allCommand[2] = (byte) 0xA0;
		allCommand[3] = (byte) commandSequenceID;
		for (int i = 0; i < bs.length; i++) {
			allCommand[i + 4] = bs[i];
		}
		allCommand[allCommand.length - 1] = generateCKS(allCommand);
		// Acknowledgement frames are sent once and are not stored for resending.
		comm.sendData(null, allCommand);
		addSeqID();
	}



	@Override
	public void unPackageData(byte[] bs) {
		int seq;
		if (bs == null || bs.length < 4) {
			Log.e(TAG, "指令长度不对");
			return;
		}
		if (bs[0] != (byte)0xA0) {
			Log.e(TAG, "头命令不是A0字节");
			return;
		}

		int dataLength = bs[1] & 0xff;
		int length = bs.length;

		if (length == 6) {// 回复指令不做处理

			Log.e(TAG, "回复指令");
			return;
		}

		// 收到数据，执行从开始
		if (bs[3] == 0) {
			seq = 255;
		} else {
			seq = (bs[3] & 0xff) - 1;
		}

		Log.e(TAG, "已经收到:"+(byte)seq+"--"+(byte)sendSequenceId);

		commandCountMap.remove(seq);
		if (seq == sendSequenceId) {
			cancelTimer();
		}
		// Later outgoing frames continue from the peer's sequence number, even when the length or
		// checksum checks below fail.
		setSeqID(bs[3]);

		// A frame must be its length byte plus three bytes long; a shorter one has not fully
		// arrived.
		if (dataLength != length - 3) {
			// 上位机没有收全下位机发的数
			Log.e(TAG, "指令长度不对，上位机没有收全下位机发的数");
			return;
		}

		boolean checkOk = checkCKS(2, length - 2, bs);
		if (!checkOk) {
			Log.e(TAG, "校验和不对");
			return;
		}

		if (length < 7) {
			Log.e(TAG, "指令长度不对");
			return;
		}

		// The payload runs from index 6 to the byte before the checksum; byte 5 and the type byte
		// go to the callback with it.
		byte[] unpackage = bytesCutt(6, length - 2, bs);
		addSeqID();
		btNotify.haveNewData(bs[5] & 0xFF, bs[2] & 0xFF, unpackage);
	}

	/**
	 * Adds the bytes from through to, inclusive, modulo 256 and compares the sum with the byte
	 * right after to.
	 */
	private boolean checkCKS(int from, int to, byte[] comand) {
		boolean result = false;
		int inCKS = comand[to + 1] & 0xFF;
		int allValue = 0;
		for (int i = from; i < to + 1; i++) {
			allValue = (allValue + comand[i]) & 0xFF;
		}
		if (allValue == inCKS) {
			result = true;
		}
		return result;
	}

	private byte generateCKS(byte[] bs) {
		int allValue = 0;
		for (int i = 2; i < bs.length - 1; i++) {
			allValue += bs[i];
		}
		return (byte) allValue;
	}

	private void addSeqID() {
		// Sequence wraps from 255 to 0.
		if (commandSequenceID == 255) {
			commandSequenceID = 0;
		} else {
			commandSequenceID++;
		}
	}

	private void setSeqID(int ID) {
		commandSequenceID = ID;
	}

	private byte[] bytesCutt(int from, int to, byte[] comand) {
		int length = to - from + 1;
		byte[] re = new byte[length];
		for (int i = 0; i < re.length; i++) {
			re[i] = comand[i + from];
		}
		return re;
	}

	/**
	 * Replaces any running timer, then resends pending frames every 500 ms, starting 500 ms from
	 * now; the third tick requests a reconnect and stops.
	 */
	private void repeatSendTimer(){
		cancelTimer();
		timer = new Timer();       
        task = new TimerTask(){   
            public void run(){   
            	 repeatSend();  
                 i++;  
                 Log.e(TAG, "重发次数="+i);
                 if(i>=3){
                	 Log.e(TAG, "重发已经三次");
                	 disconnectBroad();
                	 cancelTimer();
                 }
            }   
        };  
        timer.schedule(task,500,500);   
	}



	/**
	 * Broadcasts a restart request carrying this device's address through the stored Context.
	 */
	final void disconnectBroad(){
		Log.e(TAG, "disconnectBroad");
		Intent intent = new Intent("com.ellelor.msg.bledevicemanager.ble.restart");
		intent.putExtra("com.ellelor.msg.devicemanager.mac", mAddress);
		intent.putExtra("com.ellelor.msg.devicemanager.type", "BP3L");
		mContext.sendBroadcast(intent);
	}
	/**
	 * Also resets the retry count, so the next timer starts from zero.
	 */
	final void cancelTimer(){
		i = 0;
		Log.e(TAG, "cancelTimer");
		if(task!=null){
			task.cancel();
			task = null;
		}
		
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	final void repeatSend(){
		
		Set<Integer> keys=commandCountMap.keySet();
		for (Object key : keys) {
			if(commandCountMap.get(key)!=null)
				comm.sendData(null, commandCountMap.get(key));	
		}
	}

	@Override
	public void packageData(String mac, byte[] bs) {
		// Dropping earlier pending frames means only this newest data frame is retried.
		commandCountMap.clear();
		
		int dataLength = bs.length + 2;
		int totalCommandLength = dataLength + 3;
		byte[] allCommand = new byte[totalCommandLength];

		allCommand[0] = trasmitHead;
		allCommand[1] = (byte) dataLength;
		allCommand[2] = (byte) 0x00;
		allCommand[3] = (byte) commandSequenceID;

		// Stored unsigned so unPackageData can compare it with the 0 to 255 value derived from the
		// reply.
		sendSequenceId = allCommand[3] &0XFF;
		
		for (int i = 0; i < bs.length; i++) {
			allCommand[i + 4] = bs[i];
		}
		// With sequence 1 and payload 10 20 in hex, 0x00+0x01+0x10+0x20 gives checksum 0x31.
		allCommand[allCommand.length - 1] = generateCKS(allCommand);
		comm.sendData(null, allCommand);
		commandCountMap.put(commandSequenceID&0xFF, allCommand);
		// Advances by two, so after sending sequence 1 the next frame uses 3 unless a reply
		// overwrites it.
		addSeqID();
		addSeqID();
		repeatSendTimer();
	}
	 
	@Override
	public void setInsSet(NewDataCallback callback) {
		
	}

}
