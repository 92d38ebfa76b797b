package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.ellelor.aijiakang.R;

import app.ui.route.PageTarget;

/**
 * What the web pages ask of the app: open a native page by its route name (PageTarget), pick the
 * title-bar icons that show on the page's title colour, and hand a download to the system.
 */
public class NavigationHelper {

    public static void openPage(Activity activity, String page, Bundle args) {
        for (PageTarget target : PageTarget.values()) {
            if (target.getName().equals(page)) {
                Intent intent = new Intent(activity, target.getTarget());
                intent.putExtras(args);
                activity.startActivity(intent);
                return;
            }
        }
    }

    /** A dark icon on a light button colour, a light one otherwise. */
    public static int getBackIcon(Context context, int color) {
        return isLight(color) ? R.drawable.web_back_dark : R.drawable.web_back_light;
    }

    public static int getShareIcon(Context context, int color) {
        return isLight(color) ? R.drawable.web_share_dark : R.drawable.web_share_light;
    }

    private static boolean isLight(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 >= 128;
    }

    public static void downloadFile(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
