package helper;

import android.content.Context;
import android.media.MediaPlayer;

import iHealth.AiJiaKang.MI.R;

/**
 * The SpO2 alarm: plays the warning sound in a loop from startAlarm until stopAlarm.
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
        player.setLooping(true);
        player.start();
    }

    public synchronized void stopAlarm() {
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
    }
}
