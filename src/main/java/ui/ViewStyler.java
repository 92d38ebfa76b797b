package ui;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import app.utils.TouchFeedback;

/**
 * Press styles for views: a view that dims while held, or one that shows a pressed picture while
 * held and its normal picture otherwise. The click forms also install the click handler.
 */
public class ViewStyler {

    public interface StyleListener {
        void onClick(View view);
    }

    public interface OnClickCallback {
        void onClick(View view);
    }

    public interface ClickCallback {
        void onClick(View view);
    }

    /**
     * The view is dimmed while held.
     */
    public static void applyStyle(View view) {
        new TouchFeedback().setPressAlpha(view, view.getAlpha());
    }

    public static void applyTouchFeedback(View view) {
        applyStyle(view);
    }

    public static void applyClickEffect(View view) {
        applyStyle(view);
    }

    public static void style(View view) {
        applyStyle(view);
    }

    /**
     * An ImageView shows pressedRes while held and normalRes otherwise; another view gets them as
     * its background.
     */
    public static void applyStyle(Context context, View view, int pressedRes, int normalRes) {
        StateListDrawable drawable = createStates(context, pressedRes, normalRes);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
        view.setClickable(true);
    }

    public static void setPressedDrawables(Context context, View view, int pressedRes, int normalRes) {
        applyStyle(context, view, pressedRes, normalRes);
    }

    public static void applyStateImage(Context context, View view, int pressedRes, int normalRes) {
        applyStyle(context, view, pressedRes, normalRes);
    }

    /**
     * The background shows normalRes, and pressedRes while held.
     */
    public static void setPressedBackground(Context context, View view, int normalRes, int pressedRes) {
        view.setBackground(createStates(context, pressedRes, normalRes));
        view.setClickable(true);
    }

    public static void bindPressStyle(Context context, View view, int pressedRes, int normalRes, final StyleListener listener) {
        applyStyle(context, view, pressedRes, normalRes);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The view dims while held and reports its clicks to the callback.
     */
    public void setClickListener(View view, final OnClickCallback callback) {
        applyStyle(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });
    }

    public void bind(View view, final ClickCallback callback) {
        applyStyle(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });
    }

    private static StateListDrawable createStates(Context context, int pressedRes, int normalRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(pressedRes));
        drawable.addState(new int[]{}, context.getResources().getDrawable(normalRes));
        return drawable;
    }
}
