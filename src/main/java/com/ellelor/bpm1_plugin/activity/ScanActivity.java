/*
 * Shows a device QR code fetched through DeviceControl and lets the user share a link to a web
 * page through the WeChat SDK. onCreate inflates the layout, wires the buttons, registers the SDK
 * client and then starts the QR request, so wxApi exists before any share click can reach
 * shareToWeChat. The request's result arrives on reminderCallback. That callback moves to the UI
 * thread, closes the progress dialog, and then either loads the image or shows an error dialog
 * that closes the screen. The context field also serves as an alive flag: onDestroy clears it, and
 * callbacks that arrive later return without touching views.
 */
package com.ellelor.bpm1_plugin.activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import resourceids.DrawableIds;
import resourceids.LayoutIds;
import log.Logger2;
import resourceids.StringIds;
import resourceids.ViewIds;
import image.ImageLoader2;
import bpm.ResultCallback;
import app.control.DeviceControl;
import session.UserSession;

import com.ellelor.bpm1_plugin.activity.main.MainActivity;
import com.ellelor.bpm1_plugin.aijiakang.widgets.ClickAlphaTextView;
import app.dialog2.ProgressDialog2;
import app.dialog2.OneKeyDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ScanActivity extends BaseActivity {
    /**
     * Base address of the shared page; shareToWeChat appends the user and device query parameters
     * to it.
     */
    private String shareUrl = "https://act.vendor-cn.example/actFront/qrcode/index.html";

    /**
     * Created in registerWxApi during onCreate; shareToWeChat dereferences it without a null
     * check, so registration must come first.
     */
    private IWXAPI wxApi;
    private String wxAppId = "YOUR_WECHAT_APP_ID";

    private ImageView qrCodeView;
    private ClickAlphaTextView shareButton;
    private ImageView returnButton;

    private OneKeyDialog errorDialog;
    private ProgressDialog2 loadingDialog;

    /**
     * Set in onCreate and cleared in onDestroy; the async callbacks test it for null to skip work
     * once the screen is gone.
     */
    private Context context;

    /**
     * URL-encodes one query value as UTF-8, e.g. "a b&c" becomes "a+b%26c". A null input returns
     * null, which the string concatenation in shareToWeChat then writes as the text null. If the
     * charset is reported unsupported, the raw value is returned unencoded.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void registerWxApi() {
        // Creates the SDK client bound to this activity and app id, then registers the app id with
        // it so later isWXAppInstalled and sendReq calls can go through.
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        wxApi.registerApp(wxAppId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutIds.activity_scan_plugin);
        // Views are looked up before loadQrCode so the callback has qrCodeView to load into.
        initViews();
        registerWxApi();
        loadQrCode();
    }

    @Override
    public void onDestroy() {
        // Clearing the reference before the superclass tears down lets pending callbacks see that
        // the screen is gone.
        context = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call sets the whole soft-input mode, so the always-hidden state from the second
        // call is the one that stays in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Receives the outcome of getDeviceQrCode; both branches post their view work through
     * runOnUiThread rather than touching views on the calling thread.
     */
    private ResultCallback reminderCallback = new ResultCallback() {
        @Override
        public void onSuccess(final String str) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        return;
                    }
                    loadingDialog.cancel();
                    // The loader is initialised with the context before every load, then the
                    // callback string is handed to it as the image source for qrCodeView.
                    ImageLoader2.getInstance().init(context);
                    ImageLoader2.getInstance().loadImage(str, qrCodeView);
                }
            });

        }

        @Override
        public void onFailure(String errNo, String errMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        return;
                    }
                    loadingDialog.cancel();
                    // Outside touches cannot dismiss this dialog, so the only way out is the
                    // confirm button, which closes the screen.
                    errorDialog =
                            new OneKeyDialog(context, getResources().getString(StringIds.I_Know_plugin),
                                    "获取设备二维码失败，请检查您的网络。", new OneKeyDialog.OneKeyListener() {
                                @Override
                                public void onConfirm() {
                                    finishWithAnimation();
                                }
                            });
                    errorDialog.show();
                    errorDialog.setCanceledOnTouchOutside(false);
                }
            });

        }
    };

    private void loadQrCode() {
        // The progress dialog is created once and reused; the callback cancels it on both success
        // and failure.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(context);
        }
        loadingDialog.show();
        DeviceControl.getInstance().getDeviceQrCode(context, reminderCallback);
    }

    private void initViews() {
        qrCodeView = (ImageView) findViewById(ViewIds.qrcode_pic_plugin);
        shareButton = (ClickAlphaTextView) findViewById(ViewIds.share_to_friend_plugin);
        returnButton = (ImageView) findViewById(ViewIds.scan_return_plugin);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishWithAnimation();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The scene value is copied into the request unchanged.
                shareToWeChat(0);
            }
        });
    }

    /**
     * Builds the share link from the stored session and sends it as a web page message. Example: a
     * MAC of AA:BB:CC becomes AABBCC. The URL takes the form
     * base?Un=...&VerifyToken=...&Did=...&Mac=..., with &deviceModel=ihealth.bpm.kd5907 added only
     * when MainActivity.isBpm1Device is false.
     */
    private void shareToWeChat(int scene) {
        String username = UserSession.getInstance().getUserName(context);
        // If reading the token throws, the failure is logged and the empty string is sent instead,
        // so sharing still proceeds.
        String verifyToken = "";
        try {
            verifyToken = UserSession.getInstance().getToken(context);
        } catch (Exception e) {
            Logger2.log("ScanActivity","token decrypt fail");
        }
        String Did = UserSession.getInstance().getDeviceId(context);
        String Mac = UserSession.getInstance().getMacAddress(context).replace(":", "");

        StringBuilder sb = new StringBuilder(shareUrl);
        sb.append("?Un=" + encodeParam(username));
        sb.append("&VerifyToken=" + encodeParam(verifyToken));
        sb.append("&Did=" + encodeParam(Did));
        sb.append("&Mac=" + encodeParam(Mac));

        if (!MainActivity.isBpm1Device) {
            sb.append("&deviceModel=ihealth.bpm.kd5907");
        }
        // the full URL carries the verify token, so only the base address is logged
        Logger2.log("ScanActivity", "url = " + shareUrl);
        // Without the client app installed, only a toast is shown and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = sb.toString();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = getString(StringIds.scan_title_plugin);
            msg.description = getResources().getString(StringIds.scan_tip_plugin);

            // The thumbnail comes from a bundled drawable and is attached to the message before
            // sending.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    DrawableIds.share_thumb_plugin);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id that identifies this
            // request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            wxApi.sendReq(req);
        }
    }
}
