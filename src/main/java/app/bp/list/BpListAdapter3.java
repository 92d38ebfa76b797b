/*
 * Shows ResultListItem rows in the item_list_bp3 layout through the holder-based base adapter.
 * createHolder supplies an empty BpListHolder2, bindHolder fills its view references, and bindItem
 * fills those views for one position. Each row shows a date header only when the item asks for
 * one, plus the time, the pulse and a flag icon. Whether items are in edit mode decides what a tap
 * on the content does. In edit mode a tap flips the item's selection and redraws the list.
 * Otherwise the tap's position goes to the OnItemCheckListener.
 */
package app.bp.list;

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

public class BpListAdapter3 extends HolderListAdapter<ResultListItem, BpListHolder2> {
    private final String logTag = "BpListAdapter";
    private Context context;
    private ArrayList<ResultListItem> items;
    /**
     * Both drawables are loaded once in the constructor and shared by every row, so binding only
     * swaps which one the checkbox shows.
     */
    private Drawable checkedDrawable = null;
    private Drawable uncheckedDrawable = null;
    /**
     * Used only by rows that are not in edit mode; it may be null, and then those taps do nothing.
     */
    private OnItemCheckListener checkListener;


    public BpListAdapter3(Context context, ArrayList<ResultListItem> items, OnItemCheckListener listener) {
        super(context, items, R.layout.item_list_bp3);
        this.context = context;
        this.items = items;
        this.checkListener = listener;
        checkedDrawable = context.getResources().getDrawable(R.drawable.radio_button_blue);
        uncheckedDrawable = context.getResources().getDrawable(R.drawable.radio_button_off_grey);
    }

    @Override
    protected void bindHolder(View convertView, BpListHolder2 viewHolder) {
        viewHolder.layoutHeader = (RelativeLayout)convertView.findViewById(R.id.layout_item_list_bp_header);
        viewHolder.textLabel = (TextView)convertView.findViewById(R.id.text_item_list_bp_label);
        viewHolder.layoutContent = (LinearLayout)convertView.findViewById(R.id.layout_item_list_bp_content);
        viewHolder.frameCheck = (FrameLayout)convertView.findViewById(R.id.frame_item_list_bp_check);
        // The check frame does not handle taps itself; selection is changed only through
        // layoutContent's listener set in bindItem.
        viewHolder.frameCheck.setClickable(false);
        viewHolder.imageCheckbox = (ImageView)convertView.findViewById(R.id.image_item_list_bp_checkbox);
        viewHolder.imageFlag = (ImageView)convertView.findViewById(R.id.image_item_list_bp_flag);
        viewHolder.textValue = (TextView)convertView.findViewById(R.id.text_item_list_bp_value);
        viewHolder.textSubtitle = (TextView)convertView.findViewById(R.id.text_item_list_bp_subtitle);
    }

    @Override
    protected void bindItem(final Context context, final int position, View convertView, ViewGroup parent, BpListHolder2 viewHolder, final ArrayList<ResultListItem> items) {
        // The header is set to GONE explicitly for items without a date, because a recycled row
        // may still show the header from an earlier item.
        if (items.get(position).isShowDate()) {
            viewHolder.layoutHeader.setVisibility(View.VISIBLE);
            viewHolder.textLabel.setText(items.get(position).getSortBy());
        } else {
            viewHolder.layoutHeader.setVisibility(View.GONE);
        }
        viewHolder.textValue.setText(items.get(position).getTime());
        viewHolder.textSubtitle.setText(items.get(position).getPulse() + "");
        // Edit mode shows the checkbox and turns a content tap into a selection toggle instead of
        // a call to checkListener.
        if (items.get(position).isEdit()) {
            viewHolder.imageCheckbox.setVisibility(View.VISIBLE);
            if (items.get(position).isSelect()) {
                viewHolder.imageCheckbox.setImageDrawable(checkedDrawable);
            } else {
                viewHolder.imageCheckbox.setImageDrawable(uncheckedDrawable);
            }
            viewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection flag is flipped on the item itself, and notifyDataSetChanged
                    // rebinds the rows so the checkbox drawable matches the new state.
                    items.get(position).setSelect(!items.get(position).isSelect());
                    notifyDataSetChanged();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
            // shift between edit and normal mode.
            viewHolder.imageCheckbox.setVisibility(View.INVISIBLE);
            viewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != checkListener) {
                        checkListener.onItemCheck(position);
                    }
                }
            });
        }
        // Only an getIhb value of exactly 1 gives the red flag; any other value, including 0 or
        // negatives, gives the green one.
        if (items.get(position).getIhb() == 1) {
            viewHolder.imageFlag.setImageResource(R.drawable.power_flag_red);
        } else {
            viewHolder.imageFlag.setImageResource(R.drawable.power_flag_green);
        }
    }

    @Override
    protected BpListHolder2 createHolder() {
        return new BpListHolder2();
    }

    /**
     * Receives the adapter position of a row tapped while it is not in edit mode.
     */
    public interface OnItemCheckListener {
        void onItemCheck(int position);
    }
}
