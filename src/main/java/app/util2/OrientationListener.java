/*
 * Turns raw device orientation degrees into the nearest multiple of 90 and reports only changes.
 * onOrientationChanged rounds each reading, compares it with lastOrientation, and calls the
 * callback set through setListener when the value differs.
 */
package app.util2;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {


    /**
     * Starts at 0, so a first reading that rounds to 0 does not trigger the callback.
     */
    int lastOrientation = 0;
    // 旋转角度监听回调
    private OrientationCallback listener;

    public OrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {

        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, sent when the device lies flat. Such
        // readings are ignored.
        if (orientation == -1) return;
        // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 350 gives 360, which
        // the modulo folds back to 0.
        int sub = (orientation + 45) / 90 * 90 % 360;
        if (lastOrientation != sub) {
            lastOrientation = sub;
            // The listener is copied into a local so that the null check and the call use the same
            // reference.
            OrientationCallback mListener = listener;
            if (mListener != null) {
                mListener.onRotationChanged(sub);
            }

        }
    }

    public void setListener(OrientationCallback listener) {
        this.listener = listener;
    }

    public interface OrientationCallback {
        void onRotationChanged(int angle);
    }
}
