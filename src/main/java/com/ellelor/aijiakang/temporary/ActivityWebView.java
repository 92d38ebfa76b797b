/*
 * Shows a web page in a WebView, taking the URL, a title and a hide-share flag from the "webUrl",
 * "webTitle" and "hideshare" intent extras. The WebViewClient keeps webUrl and webTitle on the
 * page currently shown, and the share dialog's listener reads them to share through WeChat chat,
 * WeChat timeline, SMS or a chooser limited to mail apps. The on-screen back button and the
 * hardware back key both step through page history before finishing. Page script reaches the
 * activity through an interface named "ihealthaijiakangmi", and file uploads go out with request
 * code 1 and return through onActivityResult to FileChooserHelper.
 */
package com.ellelor.aijiakang.temporary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.LoadingDialog;
import app.dialog.ShareDialog2;
import app.dialog.ShareSelectionListener;
import log.Logger2;
import app.logic.AppConfig;
import app.logic.EventTaskLogic;
import app.logic.ShaPreferLogic;
import app.share.WeChatShare;
import app.util2.FontLoader;
import app.web.FileChooserHelper;
import app.web.WebChromeClientWrapper;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import iHealth.AiJiaKang.MI.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityWebView extends BaseActivity {
    ProgressBar progressBar;
    WebView webView;
    FileChooserHelper fileChooserHelper = new FileChooserHelper();
    /**
     * When true the share button starts hidden and is hidden again after every back step, though
     * page script can reveal it through showShare.
     */
    boolean hideShare = false;
    TextView titleText;

    ImageView shareButton;
    ShareDialog2 shareDialog;

    /**
     * Replaced by each URL passed to shouldOverrideUrlLoading, so sharing uses the latest link
     * followed rather than only the starting URL.
     */
    String webUrl = "";
    /**
     * Starts as the "webTitle" extra and is overwritten with the page title in onPageFinished.
     */
    String webTitle = "";
    private ImageView backButton;
    private LoadingDialog shareManager;
    private String unusedText = "";

    /**
     * Dialog positions map to targets: 0 WeChat chat, 1 WeChat timeline, 2 SMS, 3 mail-app
     * chooser; other positions and onConfirm do nothing.
     */
    private ShareSelectionListener shareListener = new ShareSelectionListener() {
        @Override
        public void onConfirm(int selectedIndex) {
        }

        @Override
        public void onItemSelected(int Position, int flag) {
            switch (Position) {
                case 0:
                    IWXAPI api = WXAPIFactory.createWXAPI(ActivityWebView.this, AppsDeviceParameters.getInstance().getWechatAppId(),
                            false);
                    // Proceeds only if WeChat is installed and reports an API level of at least
                    // the SDK's MIN_SDK_INT; the app id is registered before shareWebpage is
                    // called.
                    boolean isPaySupported = api.isWXAppInstalled()
                            && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
                    if (isPaySupported) {
                        api.registerApp(AppsDeviceParameters.getInstance().getWechatAppId());
                        Logger2.log("path", "微信注册AppKey完成");
                    } else {
                        Toast.makeText(ActivityWebView.this, "没有安装微信或者微信版本不符合", Toast.LENGTH_LONG).show();
                        // This break leaves the whole switch, so shareWebpage is skipped when the
                        // check fails.
                        break;
                    }

                    // Sends the current webTitle and webUrl with an empty description; case 1
                    // repeats the same check but targets TYPE_TIMELINE.
                    WeChatShare.shareWebpage(ActivityWebView.this,
                            WeChatShare.TYPE_SESSION,
                            webTitle,
                            "", null, webUrl);

                    break;
                case 1:
                    IWXAPI api2 = WXAPIFactory.createWXAPI(ActivityWebView.this, AppsDeviceParameters.getInstance().getWechatAppId(),
                            false);
                    boolean isPaySupported2 = api2.isWXAppInstalled()
                            && api2.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
                    if (isPaySupported2) {
                        api2.registerApp(AppsDeviceParameters.getInstance().getWechatAppId());
                        WeChatShare.shareWebpage(ActivityWebView.this,
                                WeChatShare.TYPE_TIMELINE,
                                webTitle,
                                "", null, webUrl);
                    } else {
                        Toast.makeText(ActivityWebView.this, "没有安装微信或者微信版本不符合", Toast.LENGTH_LONG).show();
                        break;
                    }

                    break;
                case 2:
                    shareBySms(ActivityWebView.this.getResources().getString(R.string.app_name), webTitle, webUrl);
                    break;
                case 3:
                    // 一般转发
                    shareToTargetedApps(ActivityWebView.this,
                            ActivityWebView.this.getResources().getString(R.string.app_name), webTitle, webUrl);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Saves five static AppsDeviceParameters values so they survive the activity being recreated;
     * the keys differ from the field names (isLoggedIn under "usbflag", deviceCount under
     * "whichopen", retryCount under "testUserId") and must match those read in
     * onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {

        oldInstanceState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        oldInstanceState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        oldInstanceState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        oldInstanceState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        oldInstanceState.putInt("testUserId", AppsDeviceParameters.retryCount);


        super.onSaveInstanceState(oldInstanceState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key yields 0 or false from getInt and getBoolean.
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");

        FontLoader.loadFonts(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        Intent getIntent = getIntent();

        webUrl = getIntent.getStringExtra("webUrl");

        // Defaults to false when the extra is absent, so the share button shows unless the caller
        // asks otherwise.
        hideShare = getIntent.getBooleanExtra("hideshare", false);

        webTitle = getIntent.getStringExtra("webTitle");

        backButton = (ImageView) findViewById(R.id.webView_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logic as onKeyDown: go back in page history if possible, otherwise close
                // the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                    // Re-hides the button in case page script called showShare on the page being
                    // left.
                    if (hideShare) {
                        shareButton.setVisibility(View.GONE);
                    }
                } else {
                    finish();
                }
            }
        });
        titleText = (TextView) findViewById(R.id.activity_webview_back_txt);
        titleText.setText("");

        shareButton = (ImageView) findViewById(R.id.activity_webview_share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts the click in MiStat only when an AppConfig instance exists and reports
                // stats enabled; shareDialog is assigned further down in onCreate.
                if (AppConfig.getInstance() != null) {
                    if (AppConfig.getInstance().isMiStateEnabled(ActivityWebView.this)) {
                        MiStatInterface.recordCountEvent(
                                "分享活动", "活动页面分享点击");
                    }
                }

                if (shareDialog != null) {
                    shareDialog.show();
                }
            }
        });

        if (hideShare) {
            shareButton.setVisibility(View.GONE);
        }

        shareManager = new LoadingDialog(this,
                "");
        shareDialog = new ShareDialog2(this, shareListener);
        webView = (WebView) findViewById(R.id.activity_webview);
        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        // Clearing the cache and setting LOAD_NO_CACHE makes each page come from the network
        // instead of the WebView cache.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus();
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows loads in this same WebView and is recorded in
                // webUrl; returning true tells the WebView the load was handled here.
                webUrl = url;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // The page's own title replaces the intent's title, so both the header and later
                // shares show it.
                webTitle = webView.getTitle();
                titleText.setText(webTitle);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each load shows the bar again from 0; onProgressChanged advances it and
                // onPageFinished hides it.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

        });

        // The openFileChooser overloads serve WebView versions that call these methods by name for
        // file inputs.
        webView.setWebChromeClient(new WebChromeClientWrapper(
                new WebChromeClient()) {

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                openFileChooser(uploadFile, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {

                // acceptType is ignored; request code 1 is the value onActivityResult checks to
                // hand the result back to fileChooserHelper.
                startActivityForResult(fileChooserHelper.createChooserIntent(uploadMsg), 1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                // Drops capture and acceptType and reuses the two-argument path, as the
                // one-argument form does.
                openFileChooser(uploadMsg, "");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        // Page script calls ihealthaijiakangmi.showShare() or ihealthaijiakangmi.closeWebView();
        // on API 17 and above only methods annotated with @JavascriptInterface are reachable.
        webView.addJavascriptInterface(new WebJavaScriptInterface(this), "ihealthaijiakangmi");
        webView.loadUrl(webUrl);

    }

    /**
     * 通过短信分享标题与链接
     **/
    public final void shareBySms(String name, String mess,
                                 String url) {
        Uri uri;
        // Example: name "A", mess "B", url "C" give the body "A\nB\nC".
        String message = name + "\n" + mess + "\n" + url;
        uri = Uri.parse("smsto:");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("sms_body", message);
        intent.setType("vnd.android-dir/mms-sms");
        // onActivityResult has no branch for 1002, so the SMS result is not acted on.
        startActivityForResult(intent, 1002);
    }

    /**
     * 原生系统弹出转发列表
     **/
    public final void shareToTargetedApps(Context context, String name,
                                          String mess, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Lists every activity that accepts plain-text ACTION_SEND; if the list is empty the
        // method returns without any message.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            String content = name + "\n" + mess + "\n" + url;
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("text/plain");
                ActivityInfo activityInfo = info.activityInfo;
                targeted.putExtra(Intent.EXTRA_TEXT, content);
                Logger2.logMessage("Act_BP3M_Result", "activityInfo.packageName=" + activityInfo.packageName);
                // Only the three listed mail packages are kept, each with its own intent pinned to
                // its package; the list holds the same object, so the EXTRA_EMAIL put after add
                // still travels with it.
                if (activityInfo.packageName.equals("com.htc.android.mail")
                        || activityInfo.packageName.equals("com.google.android.gm")
                        || activityInfo.packageName.equals("com.android.email")) {
                    targeted.setPackage(activityInfo.packageName);
                    targetedShareIntents.add(targeted);
                    targeted.putExtra(Intent.EXTRA_EMAIL, "");
                }
            }
            Intent chooserIntent;
            // With no mail app among the results, a share_error_2 toast is shown and the null
            // chooserIntent ends the method below.
            if (targetedShareIntents.size() == 0) {
                Logger2.logMessage("",
                        "targetedShareIntents size is 0");
                Toast.makeText(this,
                        getResources().getString(R.string.share_error_2),
                        Toast.LENGTH_SHORT).show();
                chooserIntent = null;
            } else {
                Logger2.logMessage("",
                        "targetedShareIntents size is not 0");
                // The first kept intent becomes the chooser's main target and leaves the list;
                // with two mail apps found, the other is passed through EXTRA_INITIAL_INTENTS.
                chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), getResources()
                                .getString(R.string.share_title));
            }
            if (chooserIntent == null) {
                return;
            }
            // 将剩余的targetedShareIntents加入到chooserIntent中
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[]{}));
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this,
                        getResources().getString(R.string.share_error_2),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            fileChooserHelper.onChooserResult(resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is always consumed; any other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                if (hideShare) {
                    shareButton.setVisibility(View.GONE);
                }
            } else {
                finish();
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Methods of this bridge are called by page script on a WebView background thread, not the UI
     * thread.
     */
    final class WebJavaScriptInterface {
        private Context context;

        WebJavaScriptInterface(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public final void showShare() {
            // View changes must happen on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareButton.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public final void closeWebView() {

            // Records the event state for the current user id with the fixed arguments shown, then
            // closes the activity.
            EventTaskLogic.getInstance(ActivityWebView.this).updateEventState(ShaPreferLogic.getCurrentUserId(ActivityWebView.this), "2", "4", 0L);
            ActivityWebView.this.finish();

        }

    }


}
