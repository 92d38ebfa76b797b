/*
 * Listener interface with start, message, error and stop callbacks.
 */
package app.callback;

public interface ShareCallback {

    public void onStart();

    public void onMessage(String message);

    public void onError();

    public void onStop();
}
