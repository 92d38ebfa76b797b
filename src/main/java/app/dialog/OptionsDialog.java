/*
 * A bottom sheet showing options from an int array, with a title, a cancel label and a container
 * that can be shown or hidden. onCreate builds OptionAdapter, then sizes the ListView to fit every
 * row so the list never scrolls inside itself. Tapping a row's label dismisses the dialog. It then
 * reports the row position and the selection field to the OnPairSelectedListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iHealth.AiJiaKang.MI.R;

public class OptionsDialog extends Dialog {

    private Context context;
    private ListView listView;
    private RelativeLayout container;
    private TextView titleView;
    private TextView cancelView;
    private OptionAdapter adapter;
    /**
     * Each value is passed to TextView.setText(int), so each must be a string resource id.
     */
    private int[] values;
    /**
     * Sent as the second argument of onPicked.
     */
    private int selection;
    private String title = "";
    /**
     * When false, op_container is set to GONE. onCreate reads this flag only once.
     */
    private Boolean showContainer = false;
    private OnPairSelectedListener listener;
    /**
     * Only the options_cancel view uses this listener. It closes the dialog without calling the
     * pair listener.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.options_cancel:
                    dismiss();
                    break;
            }
        }
    };

    public OptionsDialog(Context context, OnPairSelectedListener listener, int[] values) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        this.listener = listener;
        this.values = values;
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_options);
        window.setGravity(Gravity.BOTTOM);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);
        cancelView = window.findViewById(R.id.options_cancel);
        cancelView.setOnClickListener(cancelListener);
        titleView = window.findViewById(R.id.options_title);
        titleView.setText(title);
        container = window.findViewById(R.id.op_container);
        if (showContainer) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        listView = window.findViewById(R.id.option_list);

        adapter = new OptionAdapter(context, values);
        listView.setAdapter(adapter);

        // Size the list to the summed height of all its rows
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh, with a null convertView, only for measuring; these views
            // are not kept.
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                // A divider is added after every row, the last one included. For example, three 48
                // px rows with 1 px dividers give 147 px.
                totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // This fixed pixel height replaces the layout's own height for the list.
        params.height = totalHeight;
        listView.setLayoutParams(params);

        window.setWindowAnimations(R.style.bottom_dialog_animation_style);
    }

    private class OptionViewHolder {
        TextView label;
    }

    private class OptionAdapter extends BaseAdapter {
        private Context context;
        private int[] values;
        private LayoutInflater inflater;

        public OptionAdapter(Context c, int[] v) {
            context = c;
            values = v;
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            // One row per array entry; an empty array gives zero rows and a height of 0.
            return values.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the resource id, boxed.
            return values[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            OptionViewHolder holder;
            // A new row gets a holder stored as its tag, and a recycled row reuses that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_options, null);
                holder = new OptionViewHolder();
                holder.label = convertView.findViewById(R.id.label);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder)convertView.getTag();
            }

            if (holder != null) {
                holder.label.setText(values[position]);
                // A new click listener is attached on each bind so that it captures this row's
                // position.
                holder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before reporting, so the listener runs after the dialog
                        // closes.
                        dismiss();
                        listener.onPicked(position, selection);
                    }
                });
            }

            return convertView;
        }
    }
}
