package app.ble;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 根据通讯协议解析接收到的数据包
 */
public class PacketParser implements Runnable {
  private static final int BUF_SIZE = 256;

  public interface ParserListener {
    void onPulse(int data);

    void onWaveform(int data);

    void onSpo2AndPulse(int spo2, int pulseRate);

  }

  private final ParserListener mListener;

  public PacketParser(ParserListener listener) {
    mListener = listener;
  }

  /**
   * Holds at most 256 bytes. feed blocks while it is full, until run takes bytes.
   */
  private final LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<Integer>(BUF_SIZE);
  private final int[] packet = new int[5];

  /**
   * 将接收到的数据逐字节存入队列
   *
   * @param buffer 接收到的数据
   * @throws InterruptedException 线程可能被打断，发生异常
   */
  public void feed(byte[] buffer) throws InterruptedException {
    for (byte b : buffer) {
      queue.put(toUnsigned(b));
    }
  }

  /**
   * 类型转换，byte -> int，使其无符号
   */
  private int toUnsigned(byte b) {
    return b & 0xFF;
  }

  /**
   * Starts paused, so run returns at once unless setPause(false) comes first. Setting pause only
   * stops the loop after the next byte arrives, because takeByte blocks.
   */
  private volatile boolean pause = true;

  public void setPause(boolean pause) {
    this.pause = pause;
  }

  /**
   * 数据包共5字节：
   * 0. 包标志字节（最高位为1）
   * 1. 波形数据
   * 2. 第6位为脉率的最高位
   * 3. 脉率的低7位
   * 4. 血氧值
   */
  @Override
  public void run() {
    int res, res1, res2;
    while (!pause && !Thread.currentThread().isInterrupted()) {
      res = takeByte();
      if ((res & 0x80) > 0) { // 最高位为1表示一个包的开始
        packet[0] = res; // 更新包的第一个元素
        for (int i = 1; i < 5; i++) {
          res = takeByte();
          if (Thread.currentThread().isInterrupted())
            return;
          // A byte with the top bit set starts a new packet, and the unfinished one is dropped.
          if ((res & 0x80) == 0) // 后续字节最高位应为0
            packet[i] = res;
          else {
            packet[0] = res;
            i = 0;
          }
        }

        res2 = packet[4];
        // Bit 6 of byte 2 becomes bit 7 of the pulse. Example: packet[2] = 0x40 and packet[3] =
        // 0x05 give 0x85 = 133.
        res1 = packet[3] | ((packet[2] & 0x40) << 1);

        // 超出范围的血氧和脉率置为0
        if (res2 < 35 || res2 > 100)
          res2 = 0;
        if (res1 < 25 || res1 > 250)
          res1 = 0;

        mListener.onSpo2AndPulse(res2, res1);
        mListener.onPulse(res1); // 脉率
        mListener.onWaveform(packet[1]); // 波形数据
      }
    }
  }

  /**
   * 从队列中取出一个字节
   */
  private int takeByte() {
    int res = 0;
    try {
      // On interrupt this keeps the interrupt status and returns 0, never a packet start; run then stops.
      res = queue.take();
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
    return res;
  }
}
