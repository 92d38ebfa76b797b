package app.ble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PacketParserTest {

    /** Feeds the bytes, runs the parser until it has decoded the given number of packets, and returns "spo2/pulse/wave" per packet. */
    private static List<String> decode(int packets, int... bytes) throws Exception {
        final List<String> out = new ArrayList<String>();
        final int[] spo = new int[2];
        final PacketParser[] parser = new PacketParser[1];
        final int expected = packets;
        parser[0] = new PacketParser(new PacketParser.ParserListener() {
            public void onSpo2AndPulse(int spo2, int pulseRate) {
                spo[0] = spo2;
                spo[1] = pulseRate;
            }

            public void onPulse(int data) {
            }

            public void onWaveform(int data) {
                synchronized (out) {
                    out.add(spo[0] + "/" + spo[1] + "/" + data);
                    if (out.size() == expected) parser[0].setPause(true);
                }
            }
        });
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) b[i] = (byte) bytes[i];
        parser[0].feed(b);
        parser[0].setPause(false);
        Thread t = new Thread(parser[0]);
        t.start();
        t.join(2000);
        return out;
    }

    @Test
    public void decodesSpo2PulseWithItsHighBitAndWave() throws Exception {
        // byte 2 bit 6 is pulse bit 7: 0x40 + 0x05 = 133
        assertEquals("[98/72/30, 95/133/99]", decode(2, 0x80, 30, 0x00, 72, 98, 0x81, 99, 0x40, 0x05, 95).toString());
    }

    @Test
    public void valuesOutOfRangeBecomeZero() throws Exception {
        // SpO2 below 35 or above 100, pulse below 25 (or above 250)
        assertEquals("[0/0/1, 0/0/2, 35/25/3, 100/250/4]", decode(4,
                0x80, 1, 0, 24, 34, 0x80, 2, 0, 20, 101, 0x80, 3, 0, 25, 35, 0x80, 4, 0x40, 122, 100).toString());
    }

    @Test
    public void badFramesDoNotDecode() throws Exception {
        // bytes before a frame start (top bit clear) are skipped; a byte with the top bit set inside
        // a frame starts a new frame, and the cut-off frame is dropped
        assertEquals("[97/80/10, 96/70/12]", decode(2, 5, 6, 7, 0x80, 10, 0, 80, 97, 0x80, 11, 0x81, 12, 0, 70, 96).toString());
    }
}
