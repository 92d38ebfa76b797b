/*
 * Fills report list rows from MeasureRecord items. bindViews looks up a row's four views into a
 * RecordViewHolder. bindView picks an icon from the first value and writes the second and third
 * values as a pair. The pair is shown raw with the BPM unit when the record id is 0. For any other
 * id, both values go through AppUtils.mmHgToKPa and the unit_KPa string is shown.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.ui.list.BaseListAdapter;
import iHealth.AiJiaKang.MI.R;
import app.util2.AppUtils;
import com.ellelor.aijiakang.temporary.MeasureRecord;

class RecordAdapter extends BaseListAdapter<MeasureRecord, RecordViewHolder> {
    private Context context;
    private ArrayList<MeasureRecord> items;

    public RecordAdapter(Context context, ArrayList<MeasureRecord> items) {
        super(context, items, R.layout.item_trend_tem_report);
        this.context = context;
        this.items = items;
    }

    @Override
    protected void bindViews(View v, RecordViewHolder holder) {
        holder.icon = v.findViewById(R.id.icon);
        holder.valueText = v.findViewById(R.id.item_value_label);
        holder.unitText = v.findViewById(R.id.item_unit_label);
        holder.detailText = v.findViewById(R.id.item_detail_label);
    }

    @Override
    protected void bindView(Context context, int position, View v, ViewGroup parent, RecordViewHolder holder, ArrayList<MeasureRecord> items) {
        // Cleared first so a recycled row does not keep its old icon. A first value other than -1
        // or 1 leaves the row with no icon.
        holder.icon.setImageDrawable(null);

        // -1 picks the low icon and 1 picks the high icon.
        if(items.get(position).getFirstValue() == -1) {
            holder.icon.setImageResource(R.mipmap.ic_history_low);
        } else if (items.get(position).getFirstValue() == 1) {
            holder.icon.setImageResource(R.mipmap.ic_history_high);
        }

        // Id 0 shows the values as they are; for example, 120 and 80 become "120/80". Any other id
        // converts both values with mmHgToKPa.
        if (items.get(position).getId() == 0) {
            // Both values must be above 0 for the pair and label to show. Otherwise, the date
            // placeholders fill the value and detail fields.
            if (items.get(position).getSecondValue() > 0 && items.get(position).getThirdValue() > 0) {
                holder.valueText.setText(items.get(position).getSecondValue() + "/" + items.get(position).getThirdValue());
                holder.detailText.setText(items.get(position).getLabel());
            } else {
                holder.valueText.setText(items.get(position).getDatePlaceholder());
                holder.detailText.setText(items.get(position).getDateTimePlaceholder());
            }
            holder.unitText.setText(context.getResources().getString(R.string.unit_BPM));
        } else {
            if (items.get(position).getSecondValue() > 0 && items.get(position).getThirdValue() > 0) {
                holder.valueText.setText(AppUtils.mmHgToKPa(items.get(position).getSecondValue()) + "/" + AppUtils.mmHgToKPa(items.get(position).getThirdValue()));
                holder.detailText.setText(items.get(position).getLabel());
            } else {
                holder.valueText.setText(items.get(position).getDatePlaceholder());
                holder.detailText.setText(items.get(position).getDateTimePlaceholder());
            }
            holder.unitText.setText(context.getResources().getString(R.string.unit_KPa));
        }
    }

    @Override
    protected RecordViewHolder createHolder() {
        return new RecordViewHolder();
    }
}
