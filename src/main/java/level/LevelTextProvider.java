package level;

import android.content.Context;

import iHealth.AiJiaKang.MI.R;

/**
 * Advice text for a blood-pressure level as BloodPressureUtils numbers them (0/1 severe, 2
 * moderate, 3 mild, 4 high normal, 5 normal, 6 ideal); other levels get no text.
 */
public class LevelTextProvider {

    public static String getText(Context context, int level) {
        String[] texts = context.getResources().getStringArray(R.array.plugin_level_advice);
        if (level < 0 || level >= texts.length) {
            return "";
        }
        return texts[level];
    }

    public static String getLevelText(Context context, int level) {
        return getText(context, level);
    }
}
