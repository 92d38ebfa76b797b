package task;

import android.content.Context;

import com.ellelor.aijiakang.baseview.myadapter.data.ResultListItem;

import java.util.ArrayList;

import app.logic.BpDataListLogic;

/**
 * Downloads the member's newest readings (measured before the given time, 0 for any) from the
 * cloud and then hands the first page of list rows to the callback (on this thread).
 */
public class FetchTask extends Thread {

    public interface Callback {
        void onLoaded(ArrayList<ResultListItem> items);
    }

    private final Context context;
    private final int userId;
    private final long timestamp;
    private final Callback callback;

    public FetchTask(Context context, int userId, long timestamp, Callback callback) {
        this.context = context;
        this.userId = userId;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void run() {
        BpDataListLogic.getInstance().pullBpDataBlocking(context, userId, timestamp);
        callback.onLoaded(BpDataListLogic.getInstance().loadBpListItems(context, userId, "11", 0));
    }
}
