/*
 * Plays a list of asset files one after another through a single MediaPlayer shared process-wide
 * via getInstance. play() stores the context and list, fires the listener's start(), plays the
 * head entry, and installs a completion handler that drops the finished entry and plays the next.
 * release() frees the player and fires end(); it runs when the list runs out, when a file fails to
 * load, or from stop() while playing. The playing flag is set by playFile and cleared on every
 * path that ends playback.
 */
package audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.List;

/**
 * A singleton responsible for playing audio files from the assets
 *
 */
public class SoundPlayer {

  /**
   * volatile so a thread that sees a non-null reference also sees the fully constructed object in
   * the double-checked getInstance.
   */
  private static volatile SoundPlayer instance;
  private MediaPlayer mediaPlayer;
  private List<String> playlist;
  private PlaybackListener listener = null;
  private boolean playing = false;
  /**
   * Kept from the last play() call because playFile opens each entry through this context's
   * assets.
   */
  private Context context;

  public static SoundPlayer getInstance() {
    try {
      if (instance == null) {
        Thread.sleep(300);
        synchronized (SoundPlayer.class) {
          // Re-checked under the class lock so two threads that both passed the outer check create
          // only one instance.
          if (instance == null) {
            instance = new SoundPlayer();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return instance;
  }

  private void release() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      // Nulled so playFile and stop treat the player as gone until play() creates a new one.
      mediaPlayer = null;
    }

    // end() fires on every call, so it can follow a start() even when nothing was audible.
    if (listener != null) {
      listener.end();
    }
  }

  private void playFile(String path) {
    // No player or an empty path leaves the state untouched, including the playing flag.
    if (mediaPlayer == null || path.length() == 0) {
      return;
    }

    playing = true;

    try {
      // reset returns a reused player to the idle state that setDataSource requires when moving to
      // the next entry.
      mediaPlayer.reset();
      AssetFileDescriptor afd = context.getAssets().openFd(path);
      mediaPlayer.setDataSource(afd.getFileDescriptor(),
              afd.getStartOffset(),
              afd.getLength());
      afd.close();

      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
      // A load or prepare failure ends the whole playlist: the player is released and end() fires.
      playing = false;
      this.release();
    }
  }

  public void play(Context context, List<String> playlist) {
    // An empty list returns early without stopping whatever is already playing.
    if (playlist.size() == 0) {
      return;
    }

    // stop only releases when playing, so an idle leftover player is released just below instead.
    stop();
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = new MediaPlayer();
    this.context = context;
    // The list is kept, not copied; the completion handler removes entries from it, so the
    // caller's list shrinks as files finish.
    this.playlist = playlist;

    // start() fires even when the first file fails to play, before its end().
    if (listener != null) {
      listener.start();
    }

    playFile(playlist.get(0));

    // playFile releases and nulls the player on failure; a fresh one is made so the listener can
    // still be attached.
    if (mediaPlayer == null) {
      mediaPlayer =  new MediaPlayer();
    }
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // For [a, b]: finishing a removes it and plays b; finishing b empties the list, clears
        // playing and releases.
        if (SoundPlayer.this.playlist.size() > 0) {
          SoundPlayer.this.playlist.remove(0);
          if (SoundPlayer.this.playlist.size() > 0) {
            playFile(SoundPlayer.this.playlist.get(0));
          } else {
            playing = false;
            release();
          }
        } else {
          playing = false;
          release();
        }
      }
    });
  }

  public void stop() {
    if (mediaPlayer == null) {
      return;
    }

    // When not playing, the player stays allocated and end() is not fired.
    if (playing) {
      mediaPlayer.stop();
      this.release();
      playing = false;
    }
  }

  public boolean isPlaying() {
    return playing;
  }

  public void setListener(PlaybackListener listener) {
    this.listener = listener;
  }
}
