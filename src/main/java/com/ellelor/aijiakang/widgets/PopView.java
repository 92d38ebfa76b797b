/*
 * A full-screen overlay that starts hidden and plays an entry animation each time it becomes
 * visible: the toggle button turns, the panel unfolds downward and the content fades in.
 * setShareInfo stores strings that the click handlers read later. A tap on the image reports to
 * ActManager with "1" and opens WebViewActivity with those strings as extras. A tap on the toggle
 * reports with "2" and only hides the overlay. show() and hide() only change visibility, and
 * onVisibilityChanged starts or cancels the animation; the image and the toggle cannot be clicked
 * until the animation set ends.
 */
package com.ellelor.aijiakang.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.temporary.WebViewActivity;

import app.logic.ActManager;

import app.util2.OnSizeChangedListener;

public class PopView extends FrameLayout {
    private final String tag = "PopView";
    private ImageView popImage;
    private View panel;
    private CustomFrameLayout contentLayout;
    private ImageView toggleButton;
    private AnimatorSet animatorSet = new AnimatorSet();
    private String title = "";
    private String content = "";
    private String url = "";
    private String icon = "";
    private String titleTextColor = "";
    private String titleBackgroundColor = "";
    private String titleButtonColor = "";

    public PopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Going GONE here runs onVisibilityChanged, which cancels an animation set that has not
        // started yet, so the overlay begins hidden and does no animation.
        hide();
    }

    private void initView(final Context context) {
        // With attachToRoot true, inflate returns the root, which is this view, so the listener
        // below hides the overlay on a tap anywhere the children do not consume.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_pop, this, true);

        content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });
        popImage = (ImageView) content.findViewById(R.id.imageview);
        popImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
                // With no url set, a tap on the image only dismisses the overlay and nothing is
                // reported or opened.
                if (url.equals(""))
                    return;
                ActManager.getInstance().downloadAct(context, url, title, "1");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webIcon", icon);
                intent.putExtra("webTitle", title);
                // The field must be qualified here because the local view named content in
                // initView shadows it.
                intent.putExtra("webContent", PopView.this.content);
                intent.putExtra("webUrl", url);
                intent.putExtra("hideshare", false);
                intent.putExtra("titleBackgroundColor", titleBackgroundColor);
                intent.putExtra("titleTextColor", titleTextColor);
                intent.putExtra("titleButtonColor", titleButtonColor);

                context.startActivity(intent);
            }
        });
        panel = content.findViewById(R.id.panel);

        contentLayout = (CustomFrameLayout) content.findViewById(R.id.content);

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        final FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) panel.getLayoutParams();
        // Sizes the content box to a 6:7 width-to-height ratio, places it near the vertical centre
        // of the display, and stretches the panel so its bottom sits 16dp below the content's top.
        contentLayout.setSizeChangedListener(new OnSizeChangedListener() {

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                int displayHeight = getResources().getDisplayMetrics().heightPixels;
                int margin = displayHeight / 2 - layoutParams.height / 2;
                // The density factor turns 16dp into pixels, so on a 3x screen 48px is added to
                // the margin minus the panel's own top margin.
                panelParams.height = (int) (margin - panelParams.topMargin + 16
                        * getResources().getDisplayMetrics().density);
                panel.setLayoutParams(panelParams);
                // The integer arithmetic truncates, so a width of 900 gives 1050 and a width of
                // 601 gives 701.
                layoutParams.height = contentLayout.getWidth() * 7 / 6;
                layoutParams.setMargins(layoutParams.leftMargin, margin, layoutParams.rightMargin, 0);
                contentLayout.setLayoutParams(layoutParams);
            }
        });

        toggleButton = (ImageView) content.findViewById(R.id.button_toggle);
        toggleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
                ActManager.getInstance().downloadAct(context, url, title, "2");
            }
        });
    }

    private void animateIn() {
        // Cancelling the old set also runs its end listener, which makes both views clickable
        // again, so the setClickable(false) calls must come after this line.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        popImage.setClickable(false);
        toggleButton.setClickable(false);
        toggleButton.setRotation(0);
        contentLayout.setAlpha(0);
        // With scaleY at 0 and the pivot at the top-left corner, the panel grows downward from its
        // top edge.
        panel.setScaleY(0);
        panel.setPivotX(0);
        panel.setPivotY(0);
        // Because the rotation was just reset to 0, this always turns from 0 to 180 degrees over
        // 800ms.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(toggleButton, "rotation", toggleButton.getRotation(), 180);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.setDuration(800);
        rotateAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                toggleButton.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });

        ObjectAnimator unfoldAnimator = ObjectAnimator.ofFloat(panel, "scaleY", panel.getScaleY(), 1);
        unfoldAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        unfoldAnimator.setDuration(800);
        unfoldAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", contentLayout.getAlpha(), 1);
        // Set timing: the set waits 100ms, then all three animators start together because each is
        // added with a separate play() call. The fade waits another 500ms and lasts 500ms, so the
        // whole set ends about 1100ms after start().
        fadeInAnimator.setStartDelay(500);
        fadeInAnimator.setDuration(500);
        fadeInAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });

        animatorSet.setStartDelay(100);
        animatorSet.play(rotateAnimator);
        animatorSet.play(fadeInAnimator);
        animatorSet.play(unfoldAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clicks are only accepted once the full animation has run, or after a cancel,
                // since cancelling an AnimatorSet also calls onAnimationEnd.
                popImage.setClickable(true);
                toggleButton.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });

        animatorSet.start();
    }

    /**
     * Only stores the values. They are read when the image or toggle is tapped, so this can be
     * called before or after show().
     */
    public void setShareInfo(String title, String content, String url, String icon, String titleTextColor,
            String titleBackgroundColor, String titleButtonColor) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.icon = icon;
        this.titleTextColor = titleTextColor;
        this.titleBackgroundColor = titleBackgroundColor;
        this.titleButtonColor = titleButtonColor;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // animatorSet is null only before this class's field initializers have run, meaning during
        // the superclass constructor.
        if (animatorSet == null) {
            return;
        }

        if (visibility == View.VISIBLE) {
            animateIn();
        } else {
            animatorSet.cancel();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void setPopBackGround(Bitmap bitmap) {
        popImage.setImageBitmap(bitmap);
    }
}
