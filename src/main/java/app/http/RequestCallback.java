package app.http;

/**
 * Result of an app.net.HttpClient post, delivered on the main thread.
 */
public abstract class RequestCallback<T> {
    public void onLoading(long count, long current) {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable error, int errorNo, String strMsg);
}
