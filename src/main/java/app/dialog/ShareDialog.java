/*
 * Bottom sheet offering share targets for content that chained setters fill in before the dialog
 * is shown. onCreate wires the buttons, shows or hides the SMS row by showShareButton and sets the
 * width by orientation. A chat-target click calls WeChatShare with session or timeline scope and
 * picks the call by shareType. The SMS row opens the messaging app with smsBody. Every click,
 * including cancel, ends in dismiss.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.share.WeChatShare;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private LinearLayout shareLayout;

    /**
     * Read only in onCreate, so setShowShareButton has an effect only before the first show.
     */
    private boolean showShareButton;

    /**
     * Compared as literal strings. "SHARE_TYPE_IMG" shares imagePath with text, "SHARE_TYPE_URL"
     * shares a web page built from title, text, imageUrl and linkUrl, and "SHARE_TYPE_BITMAP"
     * shares the bitmap. Any other value shares nothing.
     */
    public String shareType = "SHARE_TYPE_URL";
    public String title;
    public String text;
    public String linkUrl;
    private String smsBody;
    public String imageUrl;
    public String imagePath;
    public Bitmap bitmap;

    public ShareDialog(Activity context) {
        super(context, R.style.CommonDialog);
        activity = context;
        setCancelable(true);
    }

    private void shareToSession() {
        // Session and timeline sharing differ only in the scope constant passed.
        if ("SHARE_TYPE_IMG".equals(shareType)) {
            WeChatShare.shareImageFileWithText(activity, WeChatShare.TYPE_SESSION, text, imagePath);
        } else if ("SHARE_TYPE_URL".equals(shareType)) {
            WeChatShare.shareWebpage(activity, WeChatShare.TYPE_SESSION, title, text, imageUrl, linkUrl);
        } else if ("SHARE_TYPE_BITMAP".equals(shareType)) {
            WeChatShare.shareImage(activity, WeChatShare.TYPE_SESSION, title, text, bitmap);
        }
    }

    private void shareToTimeline() {
        if ("SHARE_TYPE_IMG".equals(shareType)) {
            WeChatShare.shareImageFileWithText(activity, WeChatShare.TYPE_TIMELINE, text, imagePath);
        } else if ("SHARE_TYPE_URL".equals(shareType)) {
            WeChatShare.shareWebpage(activity, WeChatShare.TYPE_TIMELINE, title, text, imageUrl, linkUrl);
        } else if ("SHARE_TYPE_BITMAP".equals(shareType)) {
            WeChatShare.shareImage(activity, WeChatShare.TYPE_TIMELINE, title, text, bitmap);
        }
    }

    /**
     * 分享到短信
     */
    private void shareBySms() {
        // "smsto:" with no number leaves the recipient to the user; 1002 is the request code the
        // host Activity gets in onActivityResult.
        Uri uri = Uri.parse("smsto:");
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
        shareIntent.putExtra("sms_body", smsBody);
        shareIntent.setType("vnd.android-dir/mms-sms");
        activity.startActivityForResult(shareIntent, 1002);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_at_share_wechat:
            activity.getString(R.string.share_wechat_session);
            shareToSession();
            break;
        case R.id.btn_at_share_wechat_timeline:
            activity.getString(R.string.share_wechat_timeline);
            shareToTimeline();
            break;
        case R.id.btn_at_share_sms:
            activity.getString(R.string.share_sms);
            shareBySms();
            break;

            default: break;
        }

        // Runs after every id, including share_cancel, which has no case of its own and falls to
        // default.
        dismiss();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window win = getWindow();

        win.setContentView(R.layout.dialog_share);

        win.setGravity(Gravity.BOTTOM);

        win.findViewById(R.id.share_cancel).setOnClickListener(this);
        win.findViewById(R.id.btn_at_share_wechat_timeline).setOnClickListener(this);
        win.findViewById(R.id.btn_at_share_wechat).setOnClickListener(this);

        shareLayout = (LinearLayout) win.findViewById(R.id.btn_at_share_sms);

        shareLayout.setOnClickListener(this);
        if (showShareButton) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        // Only landscape and portrait change the width; any other reported orientation keeps the
        // width from the layout.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeWidth(win);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitWidth(win);
        }

        // The animation style is applied last, after the content and size are set.
        win.setWindowAnimations(R.style.ShareDialogAnimation);
    }

    public void setLandscapeWidth(Window win) {

        WindowManager.LayoutParams wlp = win.getAttributes();

        // Landscape uses the static screenHeight value and portrait uses screenWidth, both read
        // from AppsDeviceParameters when the dialog is created.
        wlp.width = AppsDeviceParameters.screenHeight;

        win.setAttributes(wlp);
    }

    public void setPortraitWidth(Window win) {

        WindowManager.LayoutParams wlp = win.getAttributes();

        wlp.width = AppsDeviceParameters.screenWidth;

        win.setAttributes(wlp);
    }

    /**
     * Each setter returns this so calls chain, for example new
     * ShareDialog(a).setShareType("SHARE_TYPE_URL").setTitle(t).setLinkUrl(u).show().
     */
    public ShareDialog setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public ShareDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareDialog setSmsBody(String smsBody) {
        this.smsBody = smsBody;
        return this;
    }

    public ShareDialog setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ShareDialog setText(String text) {
        this.text = text;
        return this;
    }

    public ShareDialog setShareType(String shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareDialog setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public ShareDialog setShowShareButton(boolean show) {
        showShareButton = show;
        return this;
    }

}
