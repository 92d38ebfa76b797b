/*
 * Each post starts its own worker thread, which sends the form fields through the shared
 * HttpPoster. It then hands the answer to a Handler on the main looper, so the callback runs on
 * the UI thread.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import app.http.RequestCallback;
import app.http.RequestParams;
import network.HttpPoster;

/**
 * Asynchronous form post: runs network.HttpPoster on a worker thread and reports on the main
 * thread. A null or empty answer counts as a failure.
 */
public class HttpClient {
    private int timeoutMillis = 30 * 1000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void post(final String url, final RequestParams params, final RequestCallback<String> callback) {
        new Thread() {
            @Override
            public void run() {
                // timeoutMillis is read here, on the worker, and turned into whole seconds of at
                // least 1: 30000 gives 30, 2500 gives 2, and 500 gives 1.
                final String result = HttpPoster.getInstance().post(url, params.getParams(), Math.max(1, timeoutMillis / 1000));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.isEmpty()) {
                            callback.onFailure(null, -1, "no response from " + url);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }.start();
    }
}
