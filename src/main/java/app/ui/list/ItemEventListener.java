package app.ui.list;

import android.view.View;

/**
 * Told of a tap or a long press on a row of ClickableAdapter, with the row's position.
 */
public interface ItemEventListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}
