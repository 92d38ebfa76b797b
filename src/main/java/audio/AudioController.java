/*
 * Keeps at most one MediaRecorder and one MediaPlayer; each field is non-null only while its
 * recording or playback runs. Starting either one first stops and releases the one before. Once
 * playback has begun, onFinished comes when it ends normally, when setup of the file fails, and,
 * through prepare, at once for a missing file.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message to an .amr file and plays such a file back. The callback hears when a
 * playback has finished.
 */
public class AudioController {

  private final AudioCallback callback;
  private MediaRecorder recorder;
  private MediaPlayer player;

  public AudioController(Context context, AudioCallback callback) {
    this.callback = callback;
  }

  public void startRecording(String path) {
    // Releases any recording still running, so its recorder is not lost when the field is replaced
    // below.
    stopRecording();
    // getParentFile is null for a bare file name; otherwise the folder is made so the recorder can
    // create the file.
    File parent = new File(path).getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    recorder = new MediaRecorder();
    try {
      // MediaRecorder needs this order: source, format, encoder, output file, prepare, start. A
      // step out of order throws IllegalStateException, which the catch below takes.
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      recorder.setOutputFile(path);
      recorder.prepare();
      recorder.start();
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      // Releasing and clearing the field on failure means a later stopRecording returns at once
      // instead of stopping a recorder that never started.
      recorder.release();
      recorder = null;
    }
  }

  public void stopRecording() {
    if (recorder == null) {
      return;
    }
    try {
      // stop throws a RuntimeException when nothing usable was recorded, for example when it comes
      // right after start; release still runs after it.
      recorder.stop();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    recorder.release();
    recorder = null;
  }

  /** Plays the file at path; the callback hears when it ends. */
  public void startPlaying(String path) {
    stopPlaying();
    player = new MediaPlayer();
    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // The player is released before the callback runs, so isPlaying is already false inside
        // onFinished.
        stopPlaying();
        if (callback != null) {
          callback.onFinished();
        }
      }
    });
    try {
      player.setDataSource(path);
      player.prepare();
      player.start();
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      stopPlaying();
      if (callback != null) {
        callback.onFinished();
      }
    }
  }

  /** Plays the file at path if it exists; otherwise the callback hears at once. */
  public void prepare(String path) {
    if (new File(path).exists()) {
      startPlaying(path);
    } else if (callback != null) {
      callback.onFinished();
    }
  }

  public boolean isPlaying() {
    return player != null && player.isPlaying();
  }

  public void stopPlaying() {
    if (player == null) {
      return;
    }
    try {
      // isPlaying and stop can throw IllegalStateException when the player is in its error state;
      // release below still runs.
      if (player.isPlaying()) {
        player.stop();
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    player.release();
    player = null;
  }
}
