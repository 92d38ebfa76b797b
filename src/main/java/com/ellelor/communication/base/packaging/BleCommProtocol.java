/*
 * Frames outgoing command bytes for a BLE link, sends them one write at a time through BaseComm
 * and re-sends frames that stay unacknowledged. packageData(uuid, data) builds 0xB0, a length
 * byte, 0x00, a sequence byte, the payload and a checksum, and cuts frames with over 15 payload
 * bytes into slices of at most 20 bytes. Frames wait in frameQueue; sendNextFrame sends the head
 * and records it in pendingAck, and packageDataFinish sends the next until the queue is empty.
 * Incoming bytes go to BleUnPackageData2, whose ack callback clears acknowledged commands from
 * pendingAck, while a timer task requeues what is still pending.
 */
package com.ellelor.communication.base.packaging;

import android.content.Context;

import com.ellelor.communication.base.ble.BleUnPackageData2;
import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.tools.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class BleCommProtocol implements BaseCommProtocol {
    private Context context;
    private BaseComm comm;
    private String address;
    /**
     * Starts at 1 and moves by 2 per packaged command, so frames carry 1, 3, 5 and so on; only the
     * low 8 bits are sent, so the sent value wraps after 255.
     */
    private int sequence = 1;
    private Queue<Byte> pendingBytes = new LinkedList<>();
    private Queue<Frame> frameQueue = new LinkedList<>();

    /** 单发送包最大的字节数 */
    private int maxPayloadSize = 20; // BLE 单包一般为20字节

    /** 要发送数据 包结构的类 */
    class Frame {
        /**
         * One BLE write: either a whole frame or one slice of a split frame; every slice of a
         * command keeps the same commandId.
         */
        byte[] data;
        byte commandId;
    }

    /** 是否正在发送数据的标志 */
    private boolean sending = false;

    /** 已发送、等待回复的帧 */
    private Map<Integer, Frame> pendingAck = Collections.synchronizedMap(new LinkedHashMap<Integer, Frame>());
    /**
     * Runs repeatTask on its own background thread, so repeatSend synchronizes on this object
     * against packaging on the caller's thread.
     */
    private Timer timer = new Timer();

    private TimerTask repeatTask;
    private static int defaultRepeatCount = 3;
    /**
     * Reset to 3 by each scheduleRepeat and decremented once per frame requeued, so one command
     * gets at most 3 re-sent frames in total, not 3 rounds.
     */
    private int repeatLeft = defaultRepeatCount;
    /** 协议类型 */
    private byte protocolType;

    /** BLE 数据去包 和 解析回调类 */
    private BleUnPackageData2 unpacker;

    /** BLE数据回调函数 */
    private NewDataCallback dataCallback;

    public BleCommProtocol(Context context, BaseComm comm, String address, byte protocolType,
                           NewDataCallback callback) {
        this.context = context;
        this.comm = comm;
        this.address = address;
        this.protocolType = protocolType;
        dataCallback = callback;

        // Acks reported by the unpacker arrive here and clear the matching pendingAck entries,
        // which ends further re-sends of that command.
        unpacker = new BleUnPackageData2(new BleUnPackageData2.UnPackageDataInterface() {
            @Override
            public void ack(int ins) {
                removeTimedOut(ins);
            }
        });
        unpacker.addBleCommCallback(callback);
        this.comm.addCommNotify(address,this);
    }

    private synchronized void advanceSequence(int slot) {
        sequence += slot;
    }

    private byte nextSequence() {
        byte sequence;
        synchronized (this) {
            sequence = (byte) (this.sequence & 0xFF);
        }
        return sequence;
    }

    @Override
    public void destroy() {
        if(comm != null){
            comm.removeCommNotify(address);
        }
        comm = null;
        unpacker = null;
        context = null;
        if(pendingAck != null) pendingAck.clear();
        pendingAck = null;
        if(frameQueue != null) frameQueue.clear();
        frameQueue = null;
        // Cancelling the Timer also discards a scheduled repeat task; cancelRepeat below then only
        // clears the field.
        if(timer != null) timer.cancel();
        timer = null;
        cancelRepeat();
        repeatLeft = defaultRepeatCount;
    }

    @Override
    public void packageData(byte[] data) {

    }

    @Override
    public void packageDataAsk(byte[] data) {

    }

    @Override
    public void packageData(String uuid, byte[] data) {
        synchronized (this) {
            pendingBytes.clear();
            for (byte b : data) {
                pendingBytes.offer(b);
            }
            // Framing takes 5 bytes (4 header, 1 checksum) of maxPayloadSize 20, leaving 15, so
            // data of 15 bytes or fewer fits one write and 16 or more is split.
            int onePackageSize = maxPayloadSize - 4 - 1;
            if (pendingBytes.size() <= onePackageSize)
                packageSingle(uuid);
            else
                packageMulti(uuid);
        }
    }

    @Override
    public synchronized void packageDataFinish() {
        Log.e("BleCommProtocol2", "当前包发包成功 packageDataFinish 指令队列中缓存的 commandQueue.size():"+frameQueue.size());
        if(frameQueue.size() > 0){
            // Sending stays true from one sendNextFrame until a finish finds the queue empty, so
            // packaging never starts a second write while one is in flight.
            sendNextFrame();
        }else {
            setSending(false);
        }
    }

    /**
     * 数据去包，交给 BleUnPackageData2 处理
     *
     * @param data
     */
    @Override
    public synchronized void unPackageData(byte[] data) {
        unpacker.unPackageData( data );
    }

    @Override
    public void unPackageDataUuid(String uuid, byte[] data) {

    }

    private void packageSingle(String uuid) {
        int len = pendingBytes.size(); // payload
        // Example: a 3-byte payload gives an 8-byte frame with frame[1] = 5, the payload at
        // indexes 4 to 6 and the checksum at 7.
        byte[] frame = new byte[len + 4 + 1]; // 0xB0 + len + 0x00 + sequence + payload + checksum

        final int HEADER_OFFSET = 4;

        frame[0] = (byte) 0xB0;
        frame[1] = (byte) (len + 2);
        frame[2] = 0x00;
        frame[3] = nextSequence();
        for (int index = 0; index < len; ++index) {
            frame[index + HEADER_OFFSET] = pendingBytes.poll();
        }
        // calculate checksum
        frame[frame.length - 1] = checksum(frame);
        // store frame
        final byte ins = frame[5];
        Frame newFrame = new Frame();
        newFrame.data = frame;
        newFrame.commandId = ins;

        frameQueue.offer(newFrame);
        advanceSequence(2);

        if (!isSending())
            sendNextFrame();
        // repeat unsent frames
        cancelRepeat();
        // Only the newest command has a repeat timer, since each packaging cancels the previous
        // one's first.
        scheduleRepeat(ins);
    }

    private void packageMulti(String uuid) {
        int len = pendingBytes.size(); // payload
        int[] frameSize = splitLengths(len);
        final byte[] frame = new byte[pendingBytes.size() + 4 + 1]; // 0xB0 + len + 0x00 + sequence + payload + checksum

        final int HEADER_OFFSET = 4;

        frame[0] = (byte) 0xB0;
        frame[1] = (byte) (len + 2);
        frame[2] = 0x00;
        frame[3] = nextSequence();
        for (int index = 0; index < len; ++index) {
            frame[index + HEADER_OFFSET] = pendingBytes.poll();
        }
        frame[frame.length - 1] = checksum(frame);
        advanceSequence(2);

        final byte ins = frame[5];
        // split frame
        int begin = 0;
        for (int index = 0; index < frameSize.length; ++index) {
            byte[] newFrameData = new byte[frameSize[index]];
            for (int i = 0; i < newFrameData.length; ++i) {
                newFrameData[i] = frame[begin + i];
            }
            begin += maxPayloadSize;
            // store frame
            Frame newFrame = new Frame();
            newFrame.commandId = ins;
            newFrame.data = newFrameData;

            frameQueue.offer(newFrame);
        }

        if (!isSending())
            sendNextFrame();
        // repeat unsent frames
        cancelRepeat();
        scheduleRepeat(ins);
    }

    /**
     * 按单包最大字节数计算各分包的长度
     *
     * @param length 负载字节数
     * @return
     */
    private int[] splitLengths(int length) {
        // The first slice holds the 4 header bytes and 16 payload bytes; then come full 20-byte
        // slices and a last one with remain % 20 payload bytes plus the checksum. Example: 40
        // payload bytes give remain 24, middle 1, last 4, so lengths 20, 20 and 5, totalling the
        // 45-byte frame.
        int first = maxPayloadSize;
        int remain = length - (first - 4);
        int middle = remain / maxPayloadSize;
        int last = remain % maxPayloadSize;
        int[] lengths = new int[1 + middle + 1];
        lengths[0] = first;
        for (int index = 1; index < lengths.length - 1; ++index) {
            lengths[index] = maxPayloadSize;
        }
        lengths[lengths.length - 1] = last + 1;
        return lengths;
    }

    private void cancelRepeat() {
        if (repeatTask != null) {
            repeatTask.cancel();
            repeatTask = null;
        }
    }

    /**
     * 定时重发未确认的指令
     * @param command
     */
    private void scheduleRepeat(final int command) {
        repeatLeft = defaultRepeatCount;
        repeatTask = new TimerTask() {
            @Override
            public void run() {
                repeatSend(command);
            }
        };
        // First re-send check after 1000 ms, then every 500 ms until cancelRepeat.
        timer.schedule(repeatTask, 1000, 500);
    }

    /**
     * 是否正在发送数据
     *
     * @return
     */
    private boolean isSending() {
        return sending;
    }

    /**
     * 设置当前发送数据状态
     *
     * @param flag
     */
    private void setSending(boolean flag) {
        sending = flag;
    }

    /**
     * 循环计算CS
     *
     * @param frame
     * @return
     */
    private byte checksum(byte[] frame) {
        // Adds bytes from index 2 up to the one before the checksum slot, skipping 0xB0 and the
        // length byte; signed addition still yields the right low 8 bits. Example: 00 01 10 20 sum
        // to 0x31.
        int sum = 0;
        for (int index = 2; index < frame.length - 1; ++index) {
            sum += frame[index];
        }
        return (byte) (sum & 0xFF);
    }

    /**
     * 移除已应答的待确认指令
     *
     * @param ins
     */
    private void removeTimedOut(int ins) {
        // Slices of one command share the low 8 bits of their keys, as sendNextFrame stores them.
        int key = ins & 0xFF;
        if (pendingAck.containsKey(key)) {
            while (pendingAck.remove(key) != null) key += 256;
            Log.e("BleCommProtocol2", "移除超时指令  " + "指令ID: 0x" + Integer.toHexString(ins & 0xFF));
        }
    }

    /**
     * 包的重发机制的具体实现
     *
     * @param ins
     */
    synchronized void repeatSend(int ins) {
        Log.e("BleCommProtocol2", "命令重发 repeatSend ");
        try {
            synchronized (pendingAck) {
                // Requeues every pending frame while repeatLeft lasts, walking keys in insertion
                // order while holding the map's lock, as iterating a synchronized map requires.
                for (Object key : pendingAck.keySet()) {
                    Frame frame = pendingAck.get(key);
                    if (frame != null && repeatLeft > 0) {
                        --repeatLeft;
                        frameQueue.offer(frame);
                    }
                }
            }
            // A tick that finds a write in progress or nothing requeued stops the timer and drops
            // the entries stored for ins.
            if (!isSending() && this.frameQueue.size() > 0) {
                sendNextFrame();
            } else {// repeat failed
                cancelRepeat();
                removeTimedOut(ins);// delete failed command's ins.
            }
        } catch (Exception ignored) {
            pendingAck.clear();
        }
        return;
    }

    private void sendNextFrame() {
        // set sending
        setSending(true);
        Frame frame = this.frameQueue.poll();
        byte[] frameData = frame.data;
        // Slices of one command share commandId, so each later slice takes the next free key 256
        // higher: three slices of 0x41 go to 0x41, 0x141 and 0x241. A requeued frame stops at its
        // own key and overwrites it in place.
        int key = frame.commandId & 0xFF;
        synchronized (pendingAck) {
            while (pendingAck.containsKey(key) && pendingAck.get(key) != frame) key += 256;
            pendingAck.put(key, frame);
        }
        Log.e("BleCommProtocol2", "流协议底层向设备发送数据  "
                + "指令ID:0x" + Integer.toHexString(frame.commandId & 0xFF).toLowerCase());
        Log.e("BleCommProtocol2", "指令内容： " + ByteBufferUtil.Bytes2HexString(frame.data));
        comm.sendData(this.address, frameData);
    }

    @Override
    public boolean isIdentified() {
        return false;
    }

    @Override
    public void setInsSet(NewDataCallback commNotify) {
        unpacker.addBleCommCallback(commNotify);
    }
}
