package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler that delivers results on the Android main thread.
 */
public class MainThreadSchedulers {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Scheduler mainThread = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    public static Scheduler getMainThread() {
        return mainThread;
    }
}
