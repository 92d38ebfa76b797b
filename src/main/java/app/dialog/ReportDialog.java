/*
 * A dialog summarizing a RecordList. It shows a header value and message, a color bar for the
 * level, a RecordAdapter list of records, and close and call buttons. setData stores the list and
 * level, and show copies them into the views each time the dialog opens. The call button starts
 * AlarmRegisterThread, dismisses the dialog and opens the phone dialer with the contact_number
 * resource.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialog2.BaseDialog;
import app.cloud.AlarmRegisterThread;
import app.util2.AppUtils;
import iHealth.AiJiaKang.MI.R;
import com.ellelor.aijiakang.temporary.MeasureRecord;
import com.ellelor.aijiakang.temporary.RecordList;

public class ReportDialog extends BaseDialog {
    private Activity activity;
    private ImageView closeButton;
    private TextView callButton;
    /**
     * The same list object is handed to RecordAdapter, so show refills it in place instead of
     * replacing it.
     */
    private ArrayList<MeasureRecord> items = new ArrayList<>();
    private RecordAdapter adapter;
    private RecordList list;
    private ListView listView;
    private TextView titleText;
    private TextView valueText;
    private TextView unitText;
    private TextView subtitleText;
    private FrameLayout colorBar;
    /**
     * Picks the color bar's color in show.
     */
    private int level;
    private int index;
    /**
     * 0 shows the raw values with the BPM unit. Any other value converts them with mmHgToKPa and
     * shows the kPa unit.
     */
    private int unitMode = 0;

    public ReportDialog(Activity activity) {
        super(activity, R.layout.dialog_report);
        this.activity = activity;
    }

    @Override
    protected void initViews(Window window) {
        adapter = new RecordAdapter(activity, items);

        listView = window.findViewById(R.id.report_list);
        listView.setAdapter(adapter);

        titleText = window.findViewById(R.id.title_label);
        valueText = window.findViewById(R.id.value_label);
        unitText = window.findViewById(R.id.unit_label);
        subtitleText = window.findViewById(R.id.subtitle_label);

        callButton = window.findViewById(R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thread gets the activity, "1" and a fixed label string, and it is started
                // before the dialer opens.
                AlarmRegisterThread alarmRegisterThread = new AlarmRegisterThread(activity, "1", "双十一电话医生打电话");
                alarmRegisterThread.start();
                dismiss();
                Uri uri = Uri.parse("tel:" + activity.getResources().getString(R.string.contact_number));

                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                activity.startActivity(intent);
            }
        });

        closeButton = window.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        colorBar = window.findViewById(R.id.color_bar);
    }

    /**
     * Must be called before show, because show reads list without a null check.
     */
    public void setData(RecordList l, int level, int index) {
        list = l;
        this.level = level;
        this.index = index;
    }

    @Override
    public void show() {
        // The views used below are assigned in initViews, so they must exist once super.show()
        // returns.
        super.show();

        // Refilled on every show, so a new setData call takes effect the next time the dialog
        // opens.
        items.clear();
        items.addAll(list.getItems());
        adapter.notifyDataSetChanged();
        titleText.setText(list.getTitle());
        subtitleText.setText(list.getMessage());
        if(unitMode == 0){
            // The header pair is built from the page index and the total count; for example, 3 and
            // 10 give "3/10".
            valueText.setText(list.getPageIndex()+"/"+list.getTotalCount());
            unitText.setText(activity.getResources().getString(R.string.unit_BPM));
        } else{
            valueText.setText(AppUtils.mmHgToKPa(list.getPageIndex())+"/"+AppUtils.mmHgToKPa(list.getTotalCount()));
            unitText.setText(activity.getResources().getString(R.string.unit_KPa));
        }
        // Levels 0 and 1 share the first color and 2 uses the second. Any other value, negative
        // ones included, gets the third.
        switch (level) {
            case 0:
            case 1:
                colorBar.setBackgroundColor(0xffe55958);
                break;
            case 2:
                colorBar.setBackgroundColor(0xfff09056);
                break;
            default:
                colorBar.setBackgroundColor(0xfff6c660);
                break;
        }
    }
}
