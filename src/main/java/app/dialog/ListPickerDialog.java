/*
 * A centered dialog listing five fixed icon-and-title entries in a RecyclerView. initViews builds
 * the entries and attaches ItemListAdapter. A row tap goes to the selection listener with its
 * position, and then the dialog dismisses. setSelectionListener can be called at any time, because
 * the tap handler reads the field when the click happens.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.BaseDialog;
import model.list.IconItem;
import ui.adapter.ItemListAdapter;
import ui.adapter.ItemListAdapter.OnItemClickListener;

import iHealth.AiJiaKang.MI.R;

public class ListPickerDialog extends BaseDialog {
    private Context context;
    private RecyclerView recyclerView;
    private ItemListAdapter adapter;
    private List<IconItem> items;
    private OnItemClickListener selectionListener;

    public ListPickerDialog(Context context) {
        super(context, R.layout.dialog_list_picker, Boolean.TRUE, Gravity.CENTER, 0);
        this.context = context;
    }

    /**
     * Rebuilds the list from scratch on every call. The add order fixes the positions 0 to 4 that
     * the selection listener receives; for example, position 3 is the fourth entry.
     */
    private void loadItems() {
        items = new ArrayList<>();
        items.add(new IconItem(R.mipmap.ic_task_center_wk, context.getString(R.string.title_switch_cups)));
        items.add(new IconItem(R.mipmap.ic_task_center_classroom, context.getString(R.string.switch_video_video)));
        items.add(new IconItem(R.mipmap.ic_task_center_health, context.getString(R.string.title_healthy_science)));
        items.add(new IconItem(R.mipmap.ic_task_center_doctor, context.getString(R.string.switch_video_doctor)));
        items.add(new IconItem(R.mipmap.ic_task_center_df, context.getString(R.string.title_portal)));
    }

    @Override
    protected void initViews(Window window) {
        loadItems();
        recyclerView = findViewById(R.id.center_item_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ItemListAdapter(context, items);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (selectionListener != null) {
                    selectionListener.onItemClick(position);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setSelectionListener(OnItemClickListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
