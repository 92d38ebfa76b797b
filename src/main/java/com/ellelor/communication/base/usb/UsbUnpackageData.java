/*
 * Rebuilds byte frames from USB reads and passes each complete frame to a BaseCommProtocol.
 * addReadUsbData queues incoming bytes in one shared FIFO. If the protocol reports itself
 * identified, it parses 0xC0 frames with a two-byte length through unpackUuidData; otherwise it
 * parses 0xA0 frames with a one-byte length through unpackData. Partial frames stay queued across
 * reads until enough bytes arrive. addBtCommProtocol must be called before any data is added.
 */
package com.ellelor.communication.base.usb;

import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class UsbUnpackageData {

    /**
     * Holds unparsed bytes across reads; both frame parsers consume from its front.
     */
    private Queue<Byte> buffer = new LinkedList<Byte>();

    private BaseCommProtocol protocol;
    private byte[] cache = new byte[64];
    private byte[] packet;
    /**
     * Stays true after the 0xA0 header is removed, so a later call resumes at the length byte when
     * the rest had not yet arrived.
     */
    private boolean headerFound = false;
    /**
     * Length of the 0xC0 frame in progress; 0 means it is read again from the queue.
     */
    int pendingLength=0;

    UsbUnpackageData(){

    }

    /**
     * Parses at most one 0xA0 frame per call, and does nothing until at least six bytes are
     * queued.
     */
    private void unpackData(){
        if (buffer.size() < 6) {
            return;
        }
        int header = buffer.peek() & 0xFF;
        if (0xA0 == header) {
            headerFound = true;
            buffer.poll();
        }
        if (!headerFound) {
            buffer.poll();
            return;
        }
        int dataLength = buffer.peek() & 0xFF;
        // The frame holds the header, the length byte, dataLength bytes and one more byte; for
        // example, a length of 4 gives 7 bytes, of which 6 are taken from the queue.
        int packetLength = dataLength + 3;
        if(buffer.size()<dataLength+2)
            return;
        byte[]tmpPacket = new byte[packetLength];
        tmpPacket[0] = (byte) 0xA0;
        for(int i = 1 ; i < packetLength ; i++) {
            Byte bt = buffer.poll();
            if(bt != null) {
                tmpPacket[i] = bt.byteValue();
            }
        }
        // A zero length consumes its two bytes but delivers nothing, and headerFound stays set.
        if(packetLength > 3) {
            packet = new byte[packetLength];
            for(int i=0; i< packetLength; i++) {
                packet[i] = tmpPacket[i];
            }
            headerFound = false;
            if(protocol != null)
            {
                protocol.unPackageData(packet);
            }
        }
    }

    public void addReadUsbData(final byte[] bytes,final int len) {
        try {
            // If no protocol was set, this throws, and the catch below logs it before any byte is
            // queued.
            if(protocol.isIdentified()){
                for(int i=0;i<len;i++)
                {
                    buffer.offer(bytes[i]);
                }
                unpackUuidData(bytes);
            }else{
                // unpackData handles one frame per call, so it runs three times plus once per 0xA0
                // byte read; for example, two 0xA0 bytes give five calls.
                int loop = 2;
                for(int i=0;i<len;i++){
                    byte bt = bytes[i];
                    if((bt & 0xFF) == 0xA0){
                        loop += 1;
                    }
                    buffer.offer(bt);
                }

                for(int i=0;i<=loop;i++){
                    this.unpackData();
                }
            }
        }
        catch(Exception e)
        {
            Log.w("UsbUnpackageData", "uncaughtException:" + e.toString());
        }
    }

    private synchronized void unpackUuidData(byte[] bytes){
        if(buffer.size() >=7 && buffer.peek() == (byte) 0xC0){
            if(pendingLength == 0) {
                // Big-endian length from the queue's second and third bytes, read only when no
                // frame is pending.
                Iterator<Byte> it = buffer.iterator();
                it.next();
                int length = ((it.next() & 0xFF) << 8) + (it.next() & 0xFF);
                pendingLength = length;
            }
            // A frame of length L spans L+4 bytes in total, so it waits until all of them are
            // queued.
            if(pendingLength + 4 > buffer.size()) {
                return;
            }
            buffer.poll();
            byte first = buffer.poll();
            byte second = buffer.poll();
            int length = ((first & 0xFF) << 8) + (second & 0xFF);
            pendingLength = length;
            // Once the earlier check has passed, only L below 3 reaches this branch, and the queue
            // is rebuilt with the same bytes.
            if (pendingLength+4 < 7 || pendingLength+1 > buffer.size()) {
                // frame not complete: put the header back in front of the remaining bytes
                int restoreLength = buffer.size() + 3;
                byte[] restored = new byte[restoreLength];
                restored[0] = (byte) 0xC0;
                restored[1] = first;
                restored[2] = second;
                int index = 3;
                while (buffer.size() > 0) {
                    restored[index] = buffer.poll();
                    index++;
                }
                buffer.clear();
                for (int i = 0; i < restoreLength; i++) {
                    buffer.offer(restored[i]);
                }
                Log.e("UsbUnpackageData", "length error");
                return;
            }
            // For example, L=5 takes the 3 header bytes plus 6 more, giving a 9-byte array.
            int packetLength = pendingLength + 4;
            int offset = 0;
            byte[]uuidData = new byte[packetLength];
            uuidData[offset++] = (byte) 0xC0;
            uuidData[offset++] = first;
            uuidData[offset++] = second;
            for(;offset < packetLength;offset++)
            {
                Byte bt = buffer.poll();
                uuidData[offset] = bt.byteValue();
            }
            pendingLength = 0;
            if(protocol != null)
            {
                protocol.unPackageDataUuid(null, uuidData);
            }
        }else if(buffer.size() >= 7 || buffer.isEmpty() || buffer.peek() != (byte) 0xC0){
            // A queue not starting with 0xC0 is discarded; a short queue starting with 0xC0 is
            // kept for the next read.
            buffer.clear();
        }
    }

    /**
     * Must be set before addReadUsbData is called.
     */
    public void addBtCommProtocol(BaseCommProtocol base)
    {
        protocol = base;
    }
}
