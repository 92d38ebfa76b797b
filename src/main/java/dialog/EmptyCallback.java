package dialog;

/**
 * A listener with nothing to call back (CareFragment keeps one).
 */
public interface EmptyCallback {
}
