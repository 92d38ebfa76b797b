/*
 * Edits one short text value for a member and, depending on mode, saves it as a remark on the
 * server, updates a family member record, or just hands it back. onClick checks the text, starts
 * the LoadingDialog and runs SaveUserTask for mode 0 or UpdateMemberTask for mode 1. On success
 * each task's onPostExecute updates local data, calls the ValueListener, dismisses and sends two
 * refresh broadcasts. Mode 2 skips the network and returns the value at once. The value field is
 * shared: onClick overwrites it with the input and the tasks read it later.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import app.account.Bp3mCloudApi;
import log.Logger2;
import app.logic.FamilyManager;
import app.logic.FriendLogic;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.FamilyMember;
import app.model3.UserInfo;
import app.util2.AppUtils;
import com.ellelor.aijiakang.R;
import org.apache.http.conn.ConnectTimeoutException;

public class EditDialog extends Dialog implements View.OnClickListener {

    public interface ValueListener {
        void onValueConfirmed(String value);
    }

    private Context context;

    /**
     * Used for the server calls and to look up local member and user records.
     */
    private int memberId;
    private String title;
    /**
     * Initial text for onCreate; it must be non-null because its length places the cursor. On
     * confirm it is replaced by the typed text.
     */
    private String value;
    private ValueListener listener;

    /**
     * 0, 1 or 2 picks the confirm path in onClick; with any other value confirm does nothing and
     * the dialog stays open.
     */
    private int mode;

    private TextView titleView;
    private EditText input;

    private ImageView cancelButton;
    private ImageView confirmButton;

    /**
     * Started in onClick for modes 0 and 1 and stopped in the tasks' onPostExecute.
     */
    private LoadingDialog progress;

    public EditDialog(Context ctx, int memberId, int mode, String title, String value, ValueListener listener) {
        super(ctx, R.style.CommonDialog);

        context = ctx;
        this.memberId = memberId;
        this.mode = mode;
        this.title = title;
        this.value = value;
        this.listener = listener;

        setCancelable(true);

        progress = new LoadingDialog(ctx, "");
    }

    private void hideKeyboard(View v) {
        InputMethodManager iMm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide only while it is active, using the window token of the
        // given view.
        if (iMm.isActive()) {
            iMm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the input is still attached to the dialog window.
        hideKeyboard(input);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.dia_edit_cancel:
            dismiss();
            break;

        case R.id.dia_edit_confirm:
            String validate = input.getText().toString();
            value = validate;

            // Input longer than 25 characters, for example 26, is rejected with a warning; an
            // empty string passes.
            if (validate == null || validate.length() > 25) {
                hideKeyboard(input);
                new ToastHelper(getContext(), context.getResources().getString(R.string.edit_value_empty), 300).show();
            } else {
                if (mode == 0) {
                    progress.startSpinner();
                    new SaveUserTask().execute();
                } else if (mode == 1) {
                    progress.startSpinner();

                    // Expects local member and user records for memberId. Both are edited in
                    // memory here but are only saved locally after the server accepts them in
                    // UpdateMemberTask.
                    FamilyMember fMember = FamilyManager.getInstance().getMemberByUser(context, memberId);
                    fMember.setFamilyRemark(value);

                    UserInfo user = UserLogic.getInstance(context).getUserById(memberId);
                    user.setName(value);

                    new UpdateMemberTask(fMember, user).execute();
                } else if (mode == 2) {
                    // Mode 2 makes no server call and shows no spinner.
                    if (listener != null) {
                        listener.onValueConfirmed(value);
                    }

                    dismiss();
                }

            }

            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setContentView(R.layout.dialog_edit);
        window.setGravity(Gravity.CENTER);
        // Resize keeps the input above the keyboard, and state-visible opens the keyboard when the
        // dialog appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        cancelButton = (ImageView) window.findViewById(R.id.dia_edit_cancel);
        confirmButton = (ImageView) window.findViewById(R.id.dia_edit_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        titleView = (TextView) window.findViewById(R.id.dia_edit_title);
        titleView.setText(title);

        input = (EditText) window.findViewById(R.id.dia_edit_input);
        input.setText(value);
        // Puts the cursor after the existing text; for the value "Ann" it goes to index 3.
        input.setSelection(value.length());
        input.requestFocus();
    }

    /**
     * Sends the edited member and user to the server with the credentials stored on the member
     * record for memberId, then saves both locally if the upload succeeds.
     */
    private class UpdateMemberTask extends AsyncTask<Void, Boolean, Boolean> {
        private FamilyMember familyMember;
        private UserInfo userInfo;

        public UpdateMemberTask(FamilyMember familyMember, UserInfo userInfo) {
            this.familyMember = familyMember;
            this.userInfo = userInfo;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            Boolean flag = false;
            Bp3mCloudApi api = Bp3mCloudApi.getInstance(context);
            try {
                FamilyMember currentUser = FamilyManager.getInstance().getMemberByUser(context, memberId);
                String userName = currentUser.getFamilyUserName();
                String password = currentUser.getFamilyToken();
                String passwd = currentUser.getFamilyRefreshToken();
                Logger2.d("", "current user " + userName);
                Logger2.d("", "current user " + familyMember.getFamilyRemark());
                Logger2.d("", "current user " + userInfo.getUserName());
                // Any exception leaves flag false, which onPostExecute treats as failure.
                flag = api.uploadFamilyMember(userName, password, passwd, 2, familyMember, userInfo, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean isOk) {
            // Runs on the main thread, so view and toast work is allowed here.
            progress.stopSpinner();

            if (isOk) {
                new ToastHelper(context, context.getResources().getString(R.string.edit_value_invalid)).show();

                if (listener != null) {
                    listener.onValueConfirmed(value);
                }

                dismiss();

                // Local saves happen only after the server succeeds, so a failed upload leaves the
                // stored records as they were, even though onClick already edited the in-memory
                // objects.
                FamilyManager.getInstance().saveMember(context, familyMember);

                UserLogic logic = UserLogic.getInstance(context);
                List<UserInfo> users = new ArrayList<UserInfo>();
                users.add(userInfo);
                logic.saveUserList(users);

                Logger2.info("devuser", "更新 成功 ");

                // These two broadcasts let other screens reload member data; the action strings
                // must match the receivers' filters.
                Intent intent = new Intent();
                intent.setAction("LoveFamily_Update_UI_Action");
                context.sendBroadcast(intent);

                Intent careRefreshIntent = new Intent();
                careRefreshIntent.setAction("Refresh_Care_Action_Result");
                context.sendBroadcast(careRefreshIntent);

            }
            else {

                // On failure the dialog stays open, so the user can try again.
                new ToastHelper(context, context.getResources().getString(R.string.edit_value_out_of_range)).show();
            }

        }

    }

    /**
     * Updates the remark for memberId on the server with the current user's stored token pair, and
     * copies it into local friend data on success.
     */
    private class SaveUserTask extends AsyncTask<Void, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Starts true but is always replaced, either by the API result or by false when an
            // exception is caught.
            boolean result = true;
            Bp3mCloudApi api = Bp3mCloudApi.getInstance(context);
            try {
                String userEmail = ShaPreferLogic.getCurrentUser(context);
                String token = AppUtils.getInstance(context).getUserToken(userEmail).getAccessToken();
                String deviceId = AppUtils.getInstance(context).getUserToken(userEmail).getRefreshToken();

                result = api.updateMemberRemark(userEmail, token, deviceId, memberId, value);
            } catch (ConnectTimeoutException e) {
                result = false;
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                result = false;
                e.printStackTrace();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean isOk) {

            progress.stopSpinner();

            Resources resources = context.getResources();

            if (isOk) {
                // The local remark changes only after the server reports success.
                FriendLogic.getInstance(context).updateRemark(memberId, value);

                new ToastHelper(context, resources.getString(R.string.edit_value_invalid)).show();

                if (listener != null) {
                    listener.onValueConfirmed(value);
                }

                dismiss();

                Intent intent = new Intent();
                intent.setAction("LoveFamily_Update_UI_Action");
                context.sendBroadcast(intent);

                Intent careRefreshIntent = new Intent();
                careRefreshIntent.setAction("Refresh_Care_Action_Result");
                context.sendBroadcast(careRefreshIntent);

                progress.stopSpinner();
            } else {

                new ToastHelper(context, resources.getString(R.string.edit_value_out_of_range)).show();
            }

        }
    }
}
