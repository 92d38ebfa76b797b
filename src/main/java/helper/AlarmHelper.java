package helper;

import android.content.Context;
import android.media.MediaPlayer;

import iHealth.AiJiaKang.MI.R;

/**
 * The SpO2 alarm: startAlarm plays the warning sound once (a call while it plays does nothing), so it
 * keeps sounding while low readings keep coming and falls silent after they end; stopAlarm cuts it.
 */
public class AlarmHelper {
    private static AlarmHelper instance;
    private Context context;
    private MediaPlayer player;

    private AlarmHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AlarmHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmHelper(context);
        }
        return instance;
    }

    public synchronized void startAlarm() {
        if (player != null) return;
        player = MediaPlayer.create(context, R.raw.warning);
        if (player == null) return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAlarm();
            }
        });
        player.start();
    }

    public synchronized void stopAlarm() {
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
    }
}
