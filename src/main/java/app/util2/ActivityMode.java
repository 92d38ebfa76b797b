package app.util2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import event.BusEvent;
import event.EventType;

/**
 * Foreground tracker registered by the Application: isActive counts the started activities, currentMode is 0
 * while one of them is in front and 1 once the app is in the background. Going to the background posts LEFT_APP.
 */
public class ActivityMode implements Application.ActivityLifecycleCallbacks {
    public static int currentMode = 1;
    public static int isActive = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        isActive++;
        currentMode = 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isActive > 0) {
            isActive--;
        }
        if (isActive == 0) {
            currentMode = 1;
            EventBus.getDefault().post(new BusEvent(EventType.LEFT_APP));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
