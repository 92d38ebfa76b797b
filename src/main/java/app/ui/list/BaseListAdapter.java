/*
 * Generic ListView adapter over a caller-owned ArrayList that inflates one row layout and caches a
 * subclass-defined holder per row. When no recycled view is offered, getView inflates a row and
 * has createHolder make a holder. bindViews then fills the holder with the row's child views, and
 * the holder is stored as the row's tag. Recycled rows read the holder back from that tag. In both
 * cases bindView then fills the row for the current position, so it must set every view state it
 * changes.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * @Description : BaseList
 */
public abstract class BaseListAdapter<E, T> extends BaseAdapter {

    private ArrayList<E> items;
    private LayoutInflater inflater;
    private Context context;
    private int layoutRes;

    public BaseListAdapter(Context context, ArrayList<E> items, int layoutRes) {
        new ArrayList<>();
        this.context = context;
        // The list is kept by reference, so changes the caller makes show up after a
        // notifyDataSetChanged.
        this.items = items;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with its item when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        T holder;
        if (convertView == null) {
            view = inflater.inflate(layoutRes, null);
            holder = createHolder();

            bindViews(view, holder);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (T) convertView.getTag();
        }

        bindView(context, position, view, parent, holder, items);

        return view;
    }

    protected abstract T createHolder();

    protected abstract void bindViews(View view, T holder);

    protected abstract void bindView(Context context, int position, View view, ViewGroup parent, T holder,
                                     ArrayList<E> items);

}
