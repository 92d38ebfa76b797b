package background;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler for work off the main thread (database and network reads).
 */
public class BackgroundScheduler {

    public static Scheduler get() {
        return Schedulers.io();
    }
}
