/*
 * Base adapter that leaves row binding to subclasses. For a new row it calls createHolder, then
 * bindHolder to fill the holder from the inflated view, then stores the holder in the tag; every
 * call ends with bindItem for the position.
 */
package app.bp.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class HolderListAdapter<E, T> extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int layoutResId;
    private ArrayList<E> items = new ArrayList<>();

    public HolderListAdapter(Context context, ArrayList<E> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        T holder;
        if (view == null) {
            view = inflater.inflate(layoutResId, null);
            holder = createHolder();
            bindHolder(view, holder);
            view.setTag(holder);
        } else {
            // Unchecked cast; it holds only when the tag was set by this adapter as above.
            holder = (T) view.getTag();
        }
        bindItem(context, i, view, viewGroup, holder, items);
        return view;
    }

    protected abstract void bindHolder(View view, T holder);

    /**
     * Receives the whole list and the index; it must set every view state each time, because rows
     * are recycled.
     */
    protected abstract void bindItem(Context context, int i, View view, ViewGroup viewGroup, T holder, ArrayList<E> items);

    protected abstract T createHolder();
}
