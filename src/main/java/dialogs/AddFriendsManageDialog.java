package dialogs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.util2.ItemClickListener;
import iHealth.AiJiaKang.MI.R;

/**
 * Result of a friend search by phone number: avatar, account, the number searched and a status
 * line. Status 1 (an account that can be added) shows the add button, which reports to the
 * callback; 0 (no account) and 2 (already a friend, or the user's own number) only close.
 */
public class AddFriendsManageDialog extends BaseDialog {
    private int addStatus;
    private String userId;
    private Drawable avatar;
    private String keyword;
    private String statusMessage;
    private ItemClickListener callback;

    public AddFriendsManageDialog(Activity activity, int addStatus, String userId, Drawable avatar,
                                  String keyword, String statusMessage, ItemClickListener callback) {
        super(activity, R.layout.dialog_add_friends_manage);
        this.addStatus = addStatus;
        this.userId = userId;
        this.avatar = avatar;
        this.keyword = keyword;
        this.statusMessage = statusMessage;
        this.callback = callback;
    }

    @Override
    protected void initViews(Window window) {
        ImageView avatarView = (ImageView) window.findViewById(R.id.add_friend_avatar);
        if (avatar != null) {
            avatarView.setImageDrawable(avatar);
        }
        ((TextView) window.findViewById(R.id.add_friend_account)).setText(userId);
        ((TextView) window.findViewById(R.id.add_friend_keyword)).setText(keyword);
        ((TextView) window.findViewById(R.id.add_friend_status)).setText(statusMessage);
        TextView addButton = (TextView) window.findViewById(R.id.add_friend_add);
        addButton.setVisibility(addStatus == 1 ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onItemClick(0);
                }
            }
        });
        window.findViewById(R.id.add_friend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
