/*
 * Builds a dialog without a title that lists family member names and reports the user id of the
 * tapped member. userIds and names are filled in the same loop, so one list position indexes both.
 * When there are no members, a single guest entry is added to both lists.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellelor.aijiakang.R;

import java.util.ArrayList;
import java.util.List;

import app.logic.FamilyManager;
import app.model3.FamilyMember;
import callback.DeviceCallback;

/**
 * Asks which family member is about to measure and tells the callback the member's user id
 * (0 for a guest, the only choice when there is no family).
 */
public class DeviceListDialog extends Dialog {

    public DeviceListDialog(Context context, final DeviceCallback callback) {
        super(context);
        // Android requires requestWindowFeature to run before any content is set, so this call
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final List<Integer> userIds = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        for (FamilyMember member : FamilyManager.getInstance().listFriendsFamilyMembers(context, 0)) {
            userIds.add(member.getUserId());
            // Shows the member's family remark when one is set, otherwise the family user name.
            names.add(TextUtils.isEmpty(member.getFamilyRemark()) ? member.getFamilyUserName() : member.getFamilyRemark());
        }
        if (userIds.isEmpty()) {
            userIds.add(0);
            names.add(context.getString(R.string.Act_User_Guest));
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog does not dismiss itself here, so closing it is left to the callback
                // or to the user.
                callback.onResult(userIds.get(position));
            }
        });
        setContentView(listView);
    }
}
