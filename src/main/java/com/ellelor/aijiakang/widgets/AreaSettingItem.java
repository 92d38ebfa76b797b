/*
 * A self-contained check-style row that shows a title and a check icon, both read from XML
 * attributes when it is built. A click anywhere on the inner row flips the selected flag, shows or
 * hides the icon and reports the new state to an optional listener. setItemSelected changes the
 * state from code without notifying the listener.
 */
package com.ellelor.aijiakang.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iHealth.AiJiaKang.MI.R;

public class AreaSettingItem extends LinearLayout implements View.OnClickListener {

    private ClickItemListener clickListener;
    private RelativeLayout itemLayout;
    private Context context;
    private TextView titleView;
    private ImageView checkIcon;

    private String title;
    private boolean selected;

    public AreaSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before init, because setupViews puts title and selected straight
        // into the views.
        readAttributes(attrs);
        init();
    }

    private void init() {
        // The views must be found first, since setupViews writes into them.
        findViews();
        setupViews();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AreaSettingItem);
        // Index 0 is the title and index 1 the selected flag, following the order of the
        // AreaSettingItem styleable; a missing selected attribute means not selected.
        title = mTypedArray.getString(0);
        selected = mTypedArray.getBoolean(1, false);
        mTypedArray.recycle();
    }

    private void setupViews() {
        titleView.setText(title);
        updateCheckVisibility();
        itemLayout.setOnClickListener(this);
    }

    private void updateCheckVisibility() {
        if (selected) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
            checkIcon.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        // Passing this as the root attaches the layout as children of this LinearLayout and
        // returns this, so the lookups below search those children.
        View view = View.inflate(context, R.layout.selectitem, this);
        titleView = (TextView) view.findViewById(R.id.title);
        checkIcon = (ImageView) view.findViewById(R.id.iv_check);
        itemLayout = (RelativeLayout) view.findViewById(R.id.rl_selectitem);
    }

    @Override
    public void onClick(View view) {
        // Each click toggles the state, so two clicks return the item to where it started.
        selected = !selected;
        updateCheckVisibility();
        if (null != clickListener) {
            clickListener.onSelectedChanged(selected);
        }
    }

    public void setItemSelected(boolean selected) {
        // Unlike onClick, this does not call the listener.
        this.selected = selected;
        updateCheckVisibility();
    }

    public void setClickItemListener(ClickItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickItemListener {
        void onSelectedChanged(boolean isSelected);
    }
}
