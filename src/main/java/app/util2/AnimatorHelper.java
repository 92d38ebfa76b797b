/*
 * Starts property animations on a View through a lazily created shared instance. Each call builds
 * a fresh ObjectAnimator for one property, applies the given duration and interpolator, and starts
 * it at once.
 */
package app.util2;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class AnimatorHelper {
    private static AnimatorHelper instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static AnimatorHelper getInstance() {
        if (instance == null) {
            instance = new AnimatorHelper();
        }
        return instance;
    }

    public void animateAlpha(View view, float from, float to, long duration, TimeInterpolator timeInterpolator) {
        // The animator drives the view's alpha property from the from value to the to value.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(timeInterpolator);
        animator.start();
    }

    public void animateTranslationX(View view, float from, float to, long duration, TimeInterpolator timeInterpolator) {
        // Same steps as animateAlpha, but it animates translationX, the horizontal offset from the
        // view's laid-out position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(timeInterpolator);
        animator.start();
    }

}
