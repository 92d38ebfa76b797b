/*
 * Callbacks SoundPlayer fires when a playlist starts and when its player is released.
 */
package audio;

public interface PlaybackListener {
  void start();
  void end();
}
