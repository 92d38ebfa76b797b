package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import lib.bpm.core.Drawables;
import lib.bpm.core.Layouts;
import lib.bpm.core.Logger;
import lib.bpm.core.Strings;
import lib.bpm.core.TokenCipher;
import lib.bpm.core.ViewIds;
import lib.bpm.core.image.ImageHelper;
import lib.bpm.core.service.ReminderCallback;
import lib.bpm.core.service.net.QrCodeApi;
import lib.bpm.core.user.UserManager;

import com.ellelor.bpm1_plugin.aijiakang.widgets.ClickAlphaTextView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.LoadingDialog;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.MessageDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ScanActivity extends BaseActivity {
    private String shareUrl = "https://act.vendor-cn.example/actFront/qrcode/index.html";

    private IWXAPI wxApi;
    private String wxAppId = "YOUR_WECHAT_APP_ID";

    private ImageView qrCodeView;
    private ClickAlphaTextView shareButton;
    private ImageView returnButton;

    private MessageDialog errorDialog;
    private LoadingDialog loadingDialog;

    private Context context;

    private void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        wxApi.registerApp(wxAppId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(Layouts.activity_scan_plugin);
        initViews();
        registerWxApi();
        loadQrCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private ReminderCallback reminderCallback = new ReminderCallback() {
        @Override
        public void onSuccess(final String str) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        return;
                    }
                    loadingDialog.cancel();
                    ImageHelper.getInstance().init(context);
                    ImageHelper.getInstance().displayImage(str, qrCodeView);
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
                    errorDialog =
                            new MessageDialog(context, getResources().getString(Strings.I_Know_plugin),
                                    "获取设备二维码失败，请检查您的网络。", new MessageDialog.ButtonListener() {
                                @Override
                                public void onButtonClick() {
                                    goBack();
                                }
                            });
                    errorDialog.show();
                    errorDialog.setCanceledOnTouchOutside(false);
                }
            });

        }
    };

    private void loadQrCode() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        QrCodeApi.getInstance().requestQrCode(context, reminderCallback);
    }

    private void initViews() {
        qrCodeView = (ImageView) findViewById(ViewIds.qrcode_pic_plugin);
        shareButton = (ClickAlphaTextView) findViewById(ViewIds.share_to_friend_plugin);
        returnButton = (ImageView) findViewById(ViewIds.scan_return_plugin);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareToWeChat(0);
            }
        });
    }

    private void shareToWeChat(int scene) {
        String username = UserManager.getInstance().getUserName(context);
        String verifyToken = "";
        try {
            verifyToken = TokenCipher.decrypt(UserManager.getInstance().getToken(context),
                    username, "changeme".getBytes());
        } catch (Exception e) {
            Logger.log("ScanActivity","token decrypt fail");
        }
        String Did = UserManager.getInstance().getDeviceId(context);
        String Mac = UserManager.getInstance().getMac(context).replace(":", "");

        StringBuilder sb = new StringBuilder(shareUrl);
        sb.append("?Un=" + username);
        sb.append("&VerifyToken=" + verifyToken);
        sb.append("&Did=" + Did);
        sb.append("&Mac=" + Mac);

        if (!MainActivity.isBpm1Device) {
            sb.append("&deviceModel=ihealth.bpm.kd5907");
        }
        // the full URL carries the verify token, so only the base address is logged
        Logger.log("ScanActivity", "url = " + shareUrl);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = sb.toString();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = getString(Strings.scan_title_plugin);
            msg.description = getResources().getString(Strings.scan_tip_plugin);

            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    Drawables.share_thumb_plugin);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            wxApi.sendReq(req);
        }
    }
}
