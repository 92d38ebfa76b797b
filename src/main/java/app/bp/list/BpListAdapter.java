/*
 * Binds blood pressure readings to list rows, one ResultListItem per row. bindHolder looks up a
 * row's views once into a BpListHolder, and bindItem then writes a reading into those fields: an
 * optional section header, the time, the systolic/diastolic pair in mmHg or kPa, a marker whose
 * background follows the reading's level, and a check icon in edit mode. In edit mode a tap
 * toggles the item's selection and redraws the list; otherwise the tap goes to the
 * ItemClickListener.
 */
package app.bp.list;

import app.util2.BpLevelUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.myadapter.data.ResultListItem;

import java.util.ArrayList;

public class BpListAdapter extends HolderListAdapter<ResultListItem, BpListHolder> {
    private final String tag = "BpListAdapter";

    private Context context;
    private ArrayList<ResultListItem> items3;

    /**
     * Both drawables are loaded once in the constructor and shared by every row, so binding only
     * swaps references instead of loading resources for each row.
     */
    private Drawable checkedIcon = null;
    private Drawable uncheckedIcon = null;

    private ItemClickListener clickListener;

    public BpListAdapter(Context context, ArrayList<ResultListItem> items, ItemClickListener listener) {
        // Rows are built from R.layout.bp_list_rows, whose view ids bindHolder looks up.
        super(context, items, R.layout.bp_list_rows);

        this.context = context;
        items3 = items;
        clickListener = listener;

        checkedIcon = context.getResources().getDrawable(R.drawable.bp_list_checked);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.bp_list_unchecked);
    }

    @Override
    protected BpListHolder createHolder() {
        return new BpListHolder();
    }

    @Override
    protected void bindHolder(View view, BpListHolder holder) {
        holder.rowLayout = (RelativeLayout)view.findViewById(R.id.bplist_item_units_relat);
        holder.titleView = (TextView)view.findViewById(R.id.bplist_item_title_text);

        holder.clickContainer = (LinearLayout)view.findViewById(R.id.bplist_status_play_img);
        holder.checkFrame = (FrameLayout)view.findViewById(R.id.bplist_view_unit_relat);
        // The frame is made non-clickable so it does not consume taps itself.
        holder.checkFrame.setClickable(false);
        holder.checkIcon = (ImageView)view.findViewById(R.id.bplist_view_unit_ical);

        holder.valueView = (TextView)view.findViewById(R.id.bplist_list_time_tv);
        holder.divider = view.findViewById(R.id.bplist_title_circle);
        holder.countView = (TextView)view.findViewById(R.id.bplist_units_nums);
        holder.unitView = (TextView)view.findViewById(R.id.bplist_item_units_mmhg);
    }

    @Override
    protected void bindItem(Context context, final int position, View view, ViewGroup parent, BpListHolder holder, ArrayList<ResultListItem> items) {
        // Only items flagged isShowDate show the header with their getSortBy text; GONE removes
        // the header from the layout rather than leaving blank space.
        if (items.get(position).isShowDate()) {
            holder.rowLayout.setVisibility(View.VISIBLE);
            holder.titleView.setText(items.get(position).getSortBy());
        } else {
            holder.rowLayout.setVisibility(View.GONE);
        }

        holder.valueView.setText(items.get(position).getTime());

        // Unit 1 shows both values converted by convertMmHgToKpa with a kPa label; any other unit
        // shows the stored numbers unchanged as mmHg, e.g. sys 120 and dia 80 give "120/80".
        if (items.get(position).getUnit() == 1) {
            holder.countView.setText(BpLevelUtils.getInstance().convertMmHgToKpa(items.get(position).getSys()) + "/" + BpLevelUtils.getInstance().convertMmHgToKpa(items.get(position).getDia()));
            holder.unitView.setText(context.getResources().getString(R.string.unit_kpa));
        } else {
            holder.countView.setText(items.get(position).getSys() + "/" + items.get(position).getDia());
            holder.unitView.setText(context.getResources().getString(R.string.unit_mmhg));
        }

        // BpLevelUtils picks the marker's background resource from the item's level.
        holder.divider.setBackgroundResource(BpLevelUtils.getInstance().getLevelBackground(context, items.get(position).getBpLevel()));

        // The click listener is set again on every bind because it captures this call's position;
        // edit mode and normal mode give the same container different behaviour.
        if (items.get(position).isEdit()) {
            holder.checkIcon.setVisibility(View.VISIBLE);

            if (items.get(position).isSelect()) {
                holder.checkIcon.setImageDrawable(checkedIcon);
            } else {
                holder.checkIcon.setImageDrawable(uncheckedIcon);
            }

            holder.clickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped on the item itself, and notifyDataSetChanged rebinds the
                    // rows so the icon switches between the checked and unchecked drawable.
                    items.get(position).setSelect(!items.get(position).isSelect());
                    notifyDataSetChanged();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when edit mode is switched.
            holder.checkIcon.setVisibility(View.INVISIBLE);

            holder.clickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; with none set, taps outside edit mode do nothing.
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Receives the list position of a row tapped outside edit mode.
     */
    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
