/*
 * Reassembles a message split over BLE packets and passes it to the one NewDataCallback. Byte 2 of
 * each packet marks it as start, continuation or end; payloads accumulate in readBuffer and
 * commandId across calls, so packets must arrive in order, one message at a time.
 */
package com.ellelor.communication.device.ble;

import com.ellelor.communication.device.base.comm.NewDataCallback;
import com.ellelor.communication.log.DeviceLog;
import com.ellelor.communication.tools.ByteBufferUtil;

public class BleUnpackageData {

    private static final String TAG = "BleUnpackageData::";
    /**
     * Command id of the message being assembled; 0 means none is in progress.
     */
    private byte commandId;
    private byte[] readBuffer;
    private NewDataCallback mCommCallback;

    public void addBleCommCallback(NewDataCallback callback) {
        this.mCommCallback = callback;
    }

    public void unPackageData(byte[] readbuffer) {
        byte[] caltemp = null;

        // Byte 2 is read below, so shorter packets are dropped without changing state.
        if (readbuffer == null || readbuffer.length < 3) {
            DeviceLog.e(TAG, "packet too short");
            return;
        }

        // low nibble of byte 2 == 0 marks the last packet of a message
        int n = readbuffer[2] & 0x0f;
        if (n == 0) {
            // Zero commandId means no start packet came first, so this is a single-packet message
            // carrying its command byte at index 5.
            if (commandId == 0x00) {
                if (readbuffer.length < 6) {
                    DeviceLog.e(TAG, "packet too short");
                    return;
                }
                commandId = readbuffer[5];
                DeviceLog.e(TAG, "commandId:" + commandId);
                caltemp = ByteBufferUtil.bytesCuttForProductProtocol(6, readbuffer);
            } else {
                // End of a multi-packet message: no command byte, so the cut begins at 5.
                caltemp = ByteBufferUtil.bytesCuttForProductProtocol(5, readbuffer);
            }
            readBuffer = ByteBufferUtil.BufferMerger(readBuffer, caltemp);
            DeviceLog.i(TAG, "BleUnpackageData::+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            DeviceLog.i(TAG, "BleUnpackageData::收到了数据:" + ByteBufferUtil.Bytes2HexString(readBuffer));
            DeviceLog.i(TAG, "BleUnpackageData::+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            DeviceLog.i(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            DeviceLog.i(TAG, "收到了数据:" + ByteBufferUtil.Bytes2HexString(readBuffer));
            DeviceLog.i(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            // addBleCommCallback must have been called first; mCommCallback is not null-checked.
            mCommCallback.haveNewData(commandId & 0xff,
                    readbuffer[2] & 0xff,
                    readBuffer);
            // Resetting makes the next packet begin a new message.
            commandId = 0x00;
            readBuffer = null;
        } else {
            // equal nibbles mark the first packet of a multi-packet message
            int m = (readbuffer[2] >> 4) & 0x0f;
            // Example: 0x33 has equal nibbles and opens a message; 0x32 and 0x31 continue it; 0x30
            // ends it.
            if (m == (readbuffer[2] & 0x0f)) {
                if (readbuffer.length < 6) {
                    DeviceLog.e(TAG, "packet too short");
                    return;
                }
                commandId = readbuffer[5];
                DeviceLog.e(TAG, "commandId:" + commandId);
                caltemp = ByteBufferUtil.bytesCuttForProductProtocol(6, readbuffer);
                readBuffer = ByteBufferUtil.BufferMerger(readBuffer, caltemp);
            } else {
                caltemp = ByteBufferUtil.bytesCuttForProductProtocol(5, readbuffer);
                readBuffer = ByteBufferUtil.BufferMerger(readBuffer, caltemp);
            }
        }
    }
}
