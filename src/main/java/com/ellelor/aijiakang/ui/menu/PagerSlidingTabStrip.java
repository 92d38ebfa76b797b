/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout and draws the indicator,
 * underline and dividers itself in onDraw. setViewPager has to come first: it hooks a page
 * listener that feeds scroll position and offset to onDraw and the selected page to
 * updateTabStyles, and it builds the tabs. Later setters either just redraw or restyle the
 * existing tabs; setShouldExpand rebuilds them.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab row above a ViewPager: one text tab per page (the adapter's page titles), an indicator line under the
 * current tab and an underline across the row. A tap selects the page; page changes are passed on to the
 * PageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Told of the pager's page changes. */
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    /**
     * Child i is the tab of page i; onDraw and updateTabStyles rely on that order.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private PageChangeListener viewListener;
    private Typeface typeface;
    /**
     * May be null or shorter than the page count; tabs without an entry get no icon.
     */
    private int[] tabIcons;
    private int currentPosition = 0;
    /**
     * Fraction 0..1 of the way from currentPosition to the next page, used to slide the indicator
     * between tabs.
     */
    private float currentOffset = 0f;
    private boolean shouldExpand = false;
    /**
     * Colours are ARGB; 0x1A000000 is black at about 10% opacity.
     */
    private int dividerColor = 0x1A000000;
    private int underlineColor = 0x1A000000;
    /**
     * Heights are in pixels, while textSize starts in sp and is converted in the constructor.
     */
    private int underlineHeight = 2;
    private int indicatorColor = 0xFF666666;
    private int indicatorHeight = 8;
    private int textSize = 12;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width, which the weighted tabs of
        // shouldExpand need.
        setFillViewport(true);
        // A HorizontalScrollView does not call onDraw unless told to draw, so without this no
        // indicator appears.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // The default 12 sp becomes pixels once here, since setTextSize on the tabs is later
        // called with a pixel unit.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager, Typeface typeface) {
        setViewPager(pager, typeface, null, 0);
    }

    /**
     * Binds the strip to the pager. typeface (null: the default) is used for the tab texts; icons, where not
     * null, gives each tab an icon resource (0: none) shown left of its text; selected is the tab shown first.
     */
    public void setViewPager(ViewPager pager, Typeface typeface, int[] icons, int selected) {
        this.pager = pager;
        this.typeface = typeface;
        this.tabIcons = icons;
        // The adapter is checked first because notifyDataSetChanged reads its count and titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every scroll step stores position and offset and redraws, so the indicator
                // follows the swipe.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (viewListener != null) {
                    viewListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Text colours change only when a page is selected, not while scrolling.
                updateTabStyles(position);
                if (viewListener != null) {
                    viewListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // selected only places the indicator; text colours follow pager.getCurrentItem() in
        // notifyDataSetChanged.
        currentPosition = selected;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // All tabs are rebuilt from scratch, so this is the call to make after the adapter's pages
        // or titles change.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of the index is kept for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // An icon is set only when the array has an entry for this page and it is not 0.
            if (tabIcons != null && i < tabIcons.length && tabIcons[i] != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i], 0, 0, 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // When expanded each tab gets width 0 and weight 1 so the tabs split the row evenly;
            // otherwise they wrap their text and the row scrolls.
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, i, params);
        }
        updateTabStyles(pager.getCurrentItem());
    }

    /**
     * Background, size, typeface and colour are reapplied to every tab, and only the selected
     * index gets selectedTextColor.
     */
    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            child.setBackgroundResource(tabBackgroundResId);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                // Pixel unit, because textSize already holds pixels.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(typeface);
                tab.setTextColor(i == selected ? selectedTextColor : textColor);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn in the layout editor or before any tab exists.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(indicatorColor);
        // currentPosition is clamped to the last tab so a value past the end still finds a tab.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Between two tabs the edges are blended: current 0..100, next 100..220 and offset 0.25
        // give an indicator from 25 to 130.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        // The indicator is drawn first, so the underline paints over its bottom underlineHeight
        // pixels.
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(underlineColor);
        // The underline spans the full container width, including tabs scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        // count - 1 dividers at the right edges of all but the last tab, over the middle half of
        // the height.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, paint);
        }
    }

    public void setViewListener(PageChangeListener listener) {
        this.viewListener = listener;
    }

    /**
     * Tab layout params are set only when tabs are built, so a change rebuilds them once a pager
     * is bound.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Takes pixels, unlike the sp default converted in the constructor.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles(pager == null ? 0 : pager.getCurrentItem());
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles(pager == null ? 0 : pager.getCurrentItem());
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles(pager == null ? 0 : pager.getCurrentItem());
    }
}
