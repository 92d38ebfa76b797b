package app.util2;

/**
 * Told when a view's size changes, with the new and the old width and height.
 */
public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
