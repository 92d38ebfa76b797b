package task;

import android.content.Context;

import com.ellelor.aijiakang.baseview.myadapter.data.ResultListItem;

import java.util.ArrayList;

import app.logic.BpDataListLogic;

/**
 * Downloads the member's readings measured before the given time from the cloud and then hands
 * the next page of list rows, those readings, to the callback (on this thread).
 */
public class PagedFetchTask extends Thread {

    public interface Callback {
        void onLoaded(ArrayList<ResultListItem> items);
    }

    private final Context context;
    private final int userId;
    private final long timestamp;
    private final Callback callback;

    public PagedFetchTask(Context context, int userId, long timestamp, Callback callback) {
        this.context = context;
        this.userId = userId;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void run() {
        BpDataListLogic.getInstance().pullBpDataBlocking(context, userId, timestamp);
        callback.onLoaded(BpDataListLogic.getInstance().loadBpListItems(context, userId, "11", timestamp));
    }
}
