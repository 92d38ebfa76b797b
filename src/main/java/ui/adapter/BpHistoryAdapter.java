/*
 * Renders a history list of DownloadSpoResult.SpoDataBean rows, each with time, value, heart rate,
 * an alarm icon and an optional date header. bindHolder looks up the row views into the
 * BpViewHolder made by createHolder, and bindItem fills them for one position. The row background
 * depends on whether the row starts a date group and whether the next row starts one. Row clicks
 * are passed by position to the BpItemClickListener given to the constructor.
 */
package ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.response.DownloadSpoResult;

import java.util.ArrayList;
import java.util.List;

import app.bp.list.HolderListAdapter;
import app.util2.DateUtils;

public class BpHistoryAdapter extends HolderListAdapter<DownloadSpoResult.SpoDataBean, BpHistoryAdapter.BpViewHolder> {
    private List<DownloadSpoResult.SpoDataBean> records;
    private Context context;
    private final String tag = "BpListAdapter";
    private BpItemClickListener listener;

    public BpHistoryAdapter(Context context, ArrayList<DownloadSpoResult.SpoDataBean> records, BpItemClickListener listener) {
        super(context, records, R.layout.bp_item_history);
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    @Override
    protected void bindHolder(View convertView, BpViewHolder holder) {
        // Looks up each view of bp_item_history by id once per holder, so bindItem can set the
        // views without searching again.
        holder.container = convertView.findViewById(R.id.rlt_list);
        holder.timeText = convertView.findViewById(R.id.list_time);
        holder.valueText = convertView.findViewById(R.id.list_value);
        holder.heartRateText = convertView.findViewById(R.id.list_beat);
        holder.alarmIcon = convertView.findViewById(R.id.list_alarm);
        holder.dateHeader = convertView.findViewById(R.id.list_rltdate);
        holder.dateText = convertView.findViewById(R.id.list_txvdate);
        holder.indicator = convertView.findViewById(R.id.list_bottom_indicator);
    }

    @Override
    protected void bindItem(Context context, final int position, View view, ViewGroup parent, BpViewHolder holder, ArrayList<DownloadSpoResult.SpoDataBean> list) {
        // A row whose showDate is true opens a date group and shows its sortBy text as the header;
        // other rows hide the header with GONE, so it takes no space.
        if (list.get(position).getShowDate()) {
            holder.dateHeader.setVisibility(View.VISIBLE);
            holder.dateText.setText(list.get(position).getSortBy());
        } else {
            holder.dateHeader.setVisibility(View.GONE);
        }

        // The background follows the row's place in its group, using the next row's showDate or
        // the end of the list: for rows A(date), B, C, then D(date) as the last row, A gets
        // f_item_header_btm_selector, B f_item_center_selector, C f_item_btm_selecter and D
        // f_item_selecter.
        if (list.get(position).getShowDate()) {
            // The last-position test comes first, so the || short-circuits and list.get(position +
            // 1) is never read past the end.
            if (position == list.size() - 1 || list.get(position + 1).getShowDate()) {
                holder.container.setBackgroundResource(R.drawable.f_item_selecter);
            } else {
                holder.container.setBackgroundResource(R.drawable.f_item_header_btm_selector);
            }
        } else {
            if (position == list.size() - 1 || list.get(position + 1).getShowDate()) {
                holder.container.setBackgroundResource(R.drawable.f_item_btm_selecter);
            } else {
                holder.container.setBackgroundResource(R.drawable.f_item_center_selector);
            }
        }

        /**Show data related info*/
        holder.timeText.setText(DateUtils.formatHourMinute(context, list.get(position).measure_time));
        holder.heartRateText.setText(list.get(position).heart_rate);
        holder.valueText.setText(list.get(position).value);
        // value must parse as an integer, or parseInt throws NumberFormatException; values from 1
        // to 95 get the blue label, while 0 and 96 or above get pom_record_label_selector.
        if (Integer.parseInt(list.get(position).value) < 96 && Integer.parseInt(list.get(position).value) != 0) {
            holder.indicator.setBackgroundResource(R.drawable.pom_history_label_blue);
        } else {
            holder.indicator.setBackgroundResource(R.drawable.pom_record_label_selector);
        }

        // Only the exact string "1" shows the alarm icon; null or any other value hides it.
        if (TextUtils.equals("1", list.get(position).alarm)) {
            holder.alarmIcon.setVisibility(View.VISIBLE);
        } else {
            holder.alarmIcon.setVisibility(View.GONE);
        }

        /**OnItemClickListener*/
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    protected BpViewHolder createHolder() {
        return new BpViewHolder();
    }

    static class BpViewHolder {
        LinearLayout container;
        TextView valueText, heartRateText, dateText, timeText;
        ImageView alarmIcon;
        RelativeLayout dateHeader;
        View indicator;
    }

    public interface BpItemClickListener {
        void onItemClick(int position);
    }
}
