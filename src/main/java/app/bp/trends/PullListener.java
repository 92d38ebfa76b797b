package app.bp.trends;

/**
 * Told when the history list is pulled down at its top, so the host can expand its header.
 */
public interface PullListener {
    void onPull();
}
