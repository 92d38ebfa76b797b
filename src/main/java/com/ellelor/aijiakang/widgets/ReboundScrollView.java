/*
 * A ScrollView whose single child can be dragged past the top or bottom edge and springs back when
 * released, with a short bounce when a scroll reaches an edge without a finger down. onLayout
 * records the child's resting bounds in originalRect. dispatchTouchEvent moves the child with
 * layout() relative to those bounds and restores them on release. onScrollChanged plays the edge
 * bounce. dispatchable blocks both touch and arrow-key scrolling. autoAnim turns the bounce off,
 * but each ACTION_DOWN and ACTION_MOVE sets it back to true.
 */
package com.ellelor.aijiakang.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

    private float startY;
    private Rect originalRect = new Rect();
    private View contentView;
    // 手指是否接触屏幕
    private Boolean touching = false;
    // 是否正在自动执行动画
    private Boolean animating = false;
    private float density = 0;
    private ScrollViewListener scrollListener;
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    private boolean moved = false;
    private Boolean dispatchable = true;
    private Boolean autoAnim = true;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked, and only if it exists after inflation; without it,
        // touches go straight to ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // The resting bounds are refreshed on every layout pass, and drag offsets and bounce
        // resets are applied relative to them.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }

        if (!autoAnim) {
            return;
        }

        // Rebound
        if (!touching && !animating) {
            // The top check comes first, so content that fits on screen bounces down rather than
            // up.
            if (isAtTop()) {
                animating = true;
                contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                // The child moves 20dp down and then back, for example 60px on a 3x-density
                // screen, 200ms each way.
                Animation animation = new TranslateAnimation(0, 0, 0, (int) (20 * density));
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation returnAnimation = new TranslateAnimation(0, 0, (int) (20 * density), 0);
                        returnAnimation.setDuration(200);
                        returnAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        contentView.startAnimation(returnAnimation);
                        // animating is cleared when the first half ends, so a new bounce can begin
                        // while the return half is still running.
                        animating = false;
                    }
                });
                contentView.startAnimation(animation);
            } else if (canPullUp()) {
                animating = true;
                contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                Animation animation = new TranslateAnimation(0, 0, 0, -(int) (20 * density));
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation returnAnimation = new TranslateAnimation(0, 0, -(int) (20 * density), 0);
                        returnAnimation.setDuration(200);
                        returnAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        contentView.startAnimation(returnAnimation);
                        animating = false;
                    }
                });
                contentView.startAnimation(animation);
            }
        }

    }

    @Override
    public boolean arrowScroll(int direction) {
        if (dispatchable) {
            return super.arrowScroll(direction);
        } else {
            // Arrow-key scrolling is refused while dispatchable is off, in the same way as touch
            // below.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!dispatchable) {
            // Returning false on ACTION_DOWN means this view receives none of the rest of that
            // gesture.
            return false;
        }

        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops scroll events from starting a bounce, and it overrides any
                // earlier setAutoAnim(false).
                touching = autoAnim = true;
                animating = false;

                // 判断能否上拉或者下拉
                canPullDown = canPullDown();
                canPullUp = canPullUp();

                startY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                touching = autoAnim = true;
                // 如果能上拉或者下拉
                if (canPullDown || canPullUp) {
                    int deltaY = (int) (ev.getY() - startY);
                    boolean shouldMove = false;
                    // 如果可以下拉而且是向下方滑动的话
                    if (canPullDown && deltaY > 0) {
                        shouldMove = true;
                    } else if (canPullUp && deltaY < 0) {
                        shouldMove = true;
                    } else if (canPullUp && canPullDown) {
                        shouldMove = true;
                    }
                    // 如果能上拉或者下拉后执行的动画
                    if (shouldMove) {
                        // 计算需要移动到的距离
                        int offset = (int) (deltaY * 0.5f / 2);
                        contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right,
                                originalRect.bottom + offset);

                        moved = true;
                    }
                } else {
                    // Until an edge is reached, the start point follows the finger, so the stretch
                    // counts only from where the edge was hit.
                    startY = ev.getY();
                    canPullDown = canPullDown();
                    canPullUp = canPullUp();
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;

                if (moved) {

                    // 开启移动动画
                    TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
                    animation.setDuration(300);
                    contentView.startAnimation(animation);
                    // 设置回到正常的布局位置
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

                    canPullDown = false;
                    canPullUp = false;
                    moved = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // On cancel the child snaps back without animation.
                if (moved) {
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    canPullDown = false;
                    canPullUp = false;
                    moved = false;
                }
                break;

        }
        // Every event still reaches ScrollView, so normal scrolling continues alongside the
        // stretch.
        return super.dispatchTouchEvent(ev);
    }

    // 判断是否滚动到底部
    private boolean canPullUp() {
        // This is true when the child's bottom is in view: a 2000px child in a 1000px view is true
        // once scrollY reaches 1000, and a child shorter than the view is always true.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    // 判断是否滚动到顶部
    private boolean canPullDown() {
        // A child shorter than the view makes this true at any scroll position; for example, 800px
        // in a 1000px view.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    public interface ScrollViewListener {
        void onScrollChanged2(ReboundScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * The flag holds only until the next touch, because touch handling sets it back to true.
     */
    public void setAutoAnim(Boolean flag) {
        autoAnim = flag;
    }

    public void setDispatchable(Boolean flag) {
        dispatchable = flag;
    }

    public void setScrollViewListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
