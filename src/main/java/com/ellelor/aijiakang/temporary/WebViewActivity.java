/*
 * Shows a web page in a WebView screen whose URL, title, share text, icon and hex title-bar
 * colours come from Intent extras. onCreate reads the extras, and initUi then styles the title bar
 * and progress bar, configures the WebView and its clients, registers a JavaScript bridge and
 * loads the URL. Page scripts call WebJavaScriptInterface to close the page, open native screens,
 * log out, start sharing or set pressBackFlag, which handleBack checks before it goes back in
 * history or finishes. Sharing uses either the share dialog, with the current URL or a downloaded
 * bitmap, or a WebView screenshot saved as a PNG file.
 */
package com.ellelor.aijiakang.temporary;

import device.DeviceInfo2;
import app.dialog.MessageDialog2;
import app.dialog.ShareDialog;
import image.ImageLoader2;
import log.Logger2;
import app.logic.EventTaskLogic;
import app.logic.ShaPreferLogic;
import app.share.WeChatShare;
import app.util2.AppUtils;
import app.util2.FontLoader;
import app.util2.NavigationHelper;
import app.util2.UserSessionHelper;
import app.utils.TimeUtils;
import app.web.FileChooserHelper;
import app.web.WebChromeClientWrapper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.miot.service.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = WebViewActivity.class.getSimpleName();
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private RelativeLayout webContainer;
    private TextView titleView;
    /**
     * The fields below start empty, but readIntentExtras overwrites them with getStringExtra, so
     * they are null when the Intent lacks an extra. webUrl and webTitle are later updated by
     * navigation and page loads, and the share methods use their latest values.
     */
    private String webUrl = "";
    private String webTitle = "";
    private String webContent = "";
    private String webIcon = "";
    /**
     * Hex colours without a leading '#', such as "1E90FF". Each one gets a '#' prefix before
     * Color.parseColor, which throws IllegalArgumentException if the text is not a valid colour.
     */
    private String titleBackgroundColor;
    private String titleTextColor;
    private String titleButtonColor;
    /**
     * Stays white unless a title background colour is supplied, in which case
     * initStatusAndTitleColor copies that colour here so the page area matches the bar.
     */
    private String webViewBackgroundColor = "FFFFFF";
    private ShareDialog shareDialog;
    private MessageDialog2 expiredDialog;
    /**
     * "1" means the page has asked to swallow the next back press. Only setPressBack, called from
     * page script, sets it, and handleBack resets it to "0" after one swallowed press.
     */
    private String pressBackFlag = "0";
    private boolean hideShare;

    private ImageView shareButton;

    /**
     * Builds the file-chooser Intent for page uploads and receives its result in onActivityResult
     * under request code 1.
     */
    private FileChooserHelper fileChooserHelper = new FileChooserHelper();
    private RelativeLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.info(logTag, "webview activity on create");

        // 无title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before any WebView is created. It makes the WebView draw the whole document
        // rather than only the visible part, which a full-page capture needs.
        if (Build.VERSION.SDK_INT >= 21)
            WebView.enableSlowWholeDocumentDraw();
        applyOpenAnimation();
        setTranslucentStatus(true);

        uploadPushClick();
        setContentView(R.layout.act_webview);

        // The extras have to be read before initUi, because every init step reads these fields.
        readIntentExtras();
        initUi();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
        // The flag defaults to false, so the share button shows unless the caller asks to hide it.
        hideShare = intent.getBooleanExtra("hideshare", false);
        webTitle = intent.getStringExtra("webTitle");
        webContent = intent.getStringExtra("webContent");
        webIcon = intent.getStringExtra("webIcon");
        titleBackgroundColor = intent.getStringExtra("titleBackgroundColor");
        titleTextColor = intent.getStringExtra("titleTextColor");
        titleButtonColor = intent.getStringExtra("titleButtonColor");
    }

    private void applyOpenAnimation() {
        // Only the exact value "SLIDE_IN_FROM_RIGHT" changes the opening transition. Any other
        // value, or none, keeps the default.
        String openPageAnim = getIntent().getStringExtra("OPEN_PAGE_ANIM");
        if ("SLIDE_IN_FROM_RIGHT".equals(openPageAnim))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    protected void initUi() {
        // This step must run first, because it may replace webViewBackgroundColor, which
        // initWebView reads.
        initStatusAndTitleColor();
        initTitleAndButtons();
        initProgressBar();
        initWebView();
    }

    private void initStatusAndTitleColor() {
        // With no colour the bar turns black ("000000") and the WebView stays white. With a colour
        // such as "1E90FF", the root, the bar and the WebView all become #1E90FF.
        if (TextUtils.isEmpty(titleBackgroundColor))
            titleBackgroundColor = "000000";
        else
            webViewBackgroundColor = titleBackgroundColor;

        LinearLayout root = (LinearLayout) findViewById(R.id.webview_root_layout);
        root.setBackgroundColor(Color.parseColor("#" + titleBackgroundColor));
        titleBar = (RelativeLayout) findViewById(R.id.title_bar_layout);
        titleBar.setBackgroundColor(Color.parseColor("#" + titleBackgroundColor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A transparent status bar lets the root layout's colour show behind it, together with
            // the translucent status set in onCreate.
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    private void initTitleAndButtons() {
        initTitleText();
        initShareButtons();
    }

    private void initShareButtons() {
        shareButton = (ImageView) findViewById(R.id.titlebar_sharebutton);
        ImageView backButton = (ImageView) findViewById(R.id.titlebar_backbutton);
        backButton.setOnClickListener(this);

        // Both icons are swapped for variants that NavigationHelper picks for the parsed colour.
        // With no button colour, the layout's own icons stay.
        if (!TextUtils.isEmpty(titleButtonColor)) {
            int colorFilter = Color.parseColor("#" + titleButtonColor);

            int backIcon = NavigationHelper.getBackIcon(this, colorFilter);
            backButton.setImageResource(backIcon);

            int shareIcon = NavigationHelper.getShareIcon(this, colorFilter);
            shareButton.setImageResource(shareIcon);
        }

        // A hidden button gets no click listener here. Page script can still make it visible
        // through showShare.
        if (hideShare)
            shareButton.setVisibility(View.GONE);
        else
            shareButton.setOnClickListener(this);
    }

    private void initTitleText() {
        titleView = (TextView) findViewById(R.id.titlebar_title);
        if (!TextUtils.isEmpty(titleTextColor)) {
            titleView.setTextColor(Color.parseColor("#" + titleTextColor));
        }
        // A missing title shows as blank. onPageFinished later replaces it with the loaded
        // document's title.
        if (!TextUtils.isEmpty(webTitle))
            titleView.setText(webTitle);
        else
            titleView.setText("");
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // The default progress drawable is kept when the colour is missing or exactly "FFFFFF".
        // Any other colour becomes a solid bar.
        if (TextUtils.isEmpty(titleTextColor) || "FFFFFF".equals(titleTextColor))
            return;
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#" + titleTextColor));
        // Clipping horizontally from the left means the visible part grows with the progress
        // level. At 40% progress, for example, the left 40% of the bar is filled.
        ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(clipDrawable);
    }

    private void initWebView() {
        webContainer = (RelativeLayout) findViewById(R.id.webview_layout);
        webView = (WebView) findViewById(R.id.wv);
        webView.setBackgroundColor(Color.parseColor("#" + webViewBackgroundColor));
        // Clearing the cache and history and loading with LOAD_NO_CACHE makes each opening fetch
        // the page fresh, with no back stack from an earlier session.
        webView.clearCache(true);
        webView.clearHistory();
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with setSupportMultipleWindows below, this lets page script ask to open
        // windows; window creation itself is left to the chrome client wrapper.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus();
        webView.setDrawingCacheEnabled(true);
        //text-zoom
        webSettings.setTextZoom(100);
        //col-LocalStorage
        webSettings.setDomStorageEnabled(true);
        // 设置是否调整至适合webview：
        webSettings.setUseWideViewPort(true);
        // 是否缩放至屏幕大小，根据HTML设定
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 不保存密码
        webSettings.setSavePassword(false);
        // 是否使用js
        webSettings.setJavaScriptEnabled(true);
        // 禁止文件访问
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // Both clients are attached before loadUrl, so progress, title and link handling already
        // apply to the first page.
        initWebViewClient();
        initWebChromeClient();

        WebJavaScriptInterface wjsi = new WebJavaScriptInterface();
        // Every @JavascriptInterface method of the bridge becomes callable from page script
        // through a global object with this name. It is registered before loadUrl so the first
        // page can see it.
        webView.addJavascriptInterface(wjsi, "ihealthaijiakangmi");
        webView.loadUrl(webUrl);

        // Any download link is handed to NavigationHelper, a toast is shown, and the screen
        // closes.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                NavigationHelper.downloadFile(WebViewActivity.this, url);
                showToast(getResources().getString(R.string.start_blood_ng_loadpage));
                finish();
            }
        });
    }

    private void initWebChromeClient() {
        // The wrapper forwards to a plain WebChromeClient and overrides only progress, title and
        // the file-chooser hooks.
        WebChromeClientWrapper webChromeClientWrapper = new WebChromeClientWrapper(new WebChromeClient()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Feeds the 0–100 load progress into the bar that onPageStarted resets and
                // onPageFinished hides.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                // The three chooser overloads all end here. Request code 1 must match the check in
                // onActivityResult so that the result reaches fileChooserHelper.
                Intent intent = fileChooserHelper.createChooserIntent(valueCallback);
                startActivityForResult(intent, 1);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // The accept type and capture hints are dropped, and an empty type is passed on.
                openFileChooser(valueCallback, "");
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "");
            }

        };

        webView.setWebChromeClient(webChromeClientWrapper);
    }

    private void initWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden when loading ends. onPageStarted shows it again on the next
                // navigation.
                progressBar.setVisibility(View.GONE);
                if (!webView.getSettings().getLoadsImagesAutomatically())
                    webView.getSettings().setLoadsImagesAutomatically(true);

                // The document title replaces the title shown from the extras, and it also becomes
                // the title used for later shares.
                webTitle = webView.getTitle();
                titleView.setText(webTitle);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边
                // 非 http(s) 链接交给 Intent.ACTION_VIEW 处理
                try {
                    if (!url.toLowerCase().startsWith("https://") && !url.toLowerCase().startsWith("http://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    Logger2.info(logTag, "未安装活动页面对应的第三方客户端");
                    return true;
                }
                // webUrl is kept in step with the page in view, so shareWithUrl shares the current
                // link rather than the first one.
                webUrl = url;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every load error shows the same "cannot connect" toast, with no retry.
                showToast(getString(R.string.unable_connect_server));
            }

        };
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Static values in AppsDeviceParameters are saved under keys that differ from the field
        // names. Each key must stay paired with the same field in onRestoreInstanceState.
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This mirrors onSaveInstanceState key by key, refilling the static values that may be
        // lost when the process is recreated, and then reloads fonts.
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");

        FontLoader.loadFonts(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the file chooser started by the chrome client, is routed to
        // fileChooserHelper.
        if (requestCode == 1) {
            fileChooserHelper.onChooserResult(resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView that onStop pauses. Pausing is tied to onStop, not onPause.
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy while the activity and its views still
        // exist.
        releaseWebView();
        super.onDestroy();
    }

    private void releaseWebView() {
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        // The WebView is detached from its parent before destroy(), so no view still holds it once
        // it is destroyed.
        webContainer.removeView(webView);
        webView.destroy();
    }

    private void showLoginExpiredDialog() {
        // The dialog is built once and then reused, so repeated calls show the same instance
        // instead of stacking dialogs.
        if (null != expiredDialog) {
            expiredDialog.show();
            return;
        }
        expiredDialog = new MessageDialog2(WebViewActivity.this, getResources().getString(R.string
                .need_login_again));

        expiredDialog.setConfirmListener(new MessageDialog2.OnConfirmListener() {
            @Override
            public void onClickConfirm() {
                // Confirming opens the login screen and closes this page. Because the dialog is
                // not cancelable, confirming is the only way to leave it.
                startActivity(new Intent(WebViewActivity.this, User_Login.class));
                finish();
            }
        });

        expiredDialog.setCancelable(false);
        expiredDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        webView.onPause();
    }

    private void shareWithUrl() {
        // The dialog is created lazily and shared with shareWithBitmap. Each call reconfigures it
        // with the current title, content, URL and icon.
        if (shareDialog == null)
            shareDialog = new ShareDialog(this);

        // The SMS body puts the app name, the page title and the page URL on three lines.
        String smsContent = getString(com.umeng.umzid.R.string.app_name) + "\n" + webTitle + "\n" + webUrl;
        shareDialog.setTitle(webTitle).setText(webContent).setLinkUrl(webUrl).setImageUrl(webIcon).setShareType("SHARE_TYPE_URL").setShowShareButton(true).setSmsBody(smsContent);
        // If the dialog is already visible, it is only reconfigured and not shown a second time.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private void shareWithBitmap(Bitmap bitmap) {
        if (shareDialog == null)
            shareDialog = new ShareDialog(this);

        String smsContent = getString(com.umeng.umzid.R.string.app_name) + "\n" + webTitle + "\n" + webUrl;
        // This works like shareWithUrl but shares the given bitmap, and the dialog's share button
        // is turned off.
        shareDialog.setTitle(webTitle).setText(webContent).setBitmap(bitmap).setShareType("SHARE_TYPE_BITMAP").setShowShareButton(false).setSmsBody(smsContent);
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }
    private void loadShareImage(String imageUrl) {
        // If the image loader was never initialised, the call returns at once with no toast or
        // dialog.
        if (!ImageLoader2.getInstance().getImageLoader().isInited()) {
            return;
        }
        ImageLoader2.getInstance().getImageLoader().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger2.error(logTag, "弹卡图片下载失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // Both branches use runOnUiThread, so the dialog or toast is built on the UI
                // thread whichever thread delivers this callback.
                if (loadedImage != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareWithBitmap(loadedImage);
                        }
                    });
                    Logger2.info(logTag, "load  success");
                } else {
                    Logger2.error(logTag, "loadedImage == null");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getResources().getString(R.string.bomb_image_unavailable));
                        }
                    });
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * The share bridge's posted capture writes this field, which holds the screenshot before it is
     * saved.
     */
    Bitmap screenshotBitmap;
    
    /**
     * The page script calls these methods on a WebView background thread, so any method that
     * touches views posts its work with runOnUiThread or webView.post.
     */
    private final class WebJavaScriptInterface {
        @JavascriptInterface
        public void closeWebView() {
            // Records an event state for the current user and then closes the page.
            EventTaskLogic.getInstance(WebViewActivity.this).updateEventState(ShaPreferLogic.getCurrentUserId(WebViewActivity.this), "2", "4", 0L);
            finish();
        }

        @JavascriptInterface
        public void jumpNativePage(final String page) {
            Logger2.info(logTag, "pagename " + page);
            // Opening the native page by name, with an empty argument Bundle, and then closing
            // this one both run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle elseArgs = new Bundle();
                    NavigationHelper.openPage(WebViewActivity.this, page, elseArgs);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void deleteUserSuccess() {
            // The logout runs right away on the bridge thread. Only the dialog that forces a new
            // login is posted to the UI thread.
            UserSessionHelper.logout(WebViewActivity.this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginExpiredDialog();
                }
            });
        }

        @JavascriptInterface
        public String getAndroidVersionValue() {
            Logger2.info(logTag, " getAndroidVersionValue");
            return DeviceInfo2.getAndroidVersion();
        }

        @JavascriptInterface
        public String getAndroidPhoneNameValue() {
            Logger2.info(logTag, " getAndroidPhoneNameValue");
            return DeviceInfo2.getPhoneName();
        }

        @JavascriptInterface
        public String getAndroidAppVersion() {
            Logger2.info(logTag, " getAndroidAppVersion");
            // Returns AppsDeviceParameters.channelId as the value of this call.
            return AppsDeviceParameters.channelId;
        }


        @JavascriptInterface
        public void setShareImageUrl(String imageUrl) {
            Logger2.info(logTag, imageUrl);
            // Shows the progress toast, then downloads the image. On success the bitmap share
            // dialog opens; on a null bitmap a toast appears.
            showGetPictureProgress();
            loadShareImage(imageUrl);
        }

        @JavascriptInterface
        public void setPressBack(String pressBack) {
            // The page should pass "1" to make handleBack swallow the next back press. Any other
            // value lets the press navigate normally.
            pressBackFlag = pressBack;
        }

        @JavascriptInterface
        public void share(final String screenshotsType, final String title) {
            showGetPictureProgress();
            // The file name comes from the current time, so each call normally targets a new PNG
            // under AppUtils.photoDir. An existing file with that name is not captured again.
            final String imageName = "act_img" + TimeUtils.formatNow();
            String imagePath = AppUtils.photoDir + "/" + imageName + ".png";
            if (!new File(imagePath).exists()) {
                // Capturing and saving are posted to the UI thread. The capture type given by the
                // page is passed on to captureWebView.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        screenshotBitmap = AppUtils.getInstance(WebViewActivity.this).captureWebView(screenshotsType, webView);
                        // If the capture fails, the toast is shown and no file is written, so the
                        // delayed check below finds nothing and skips the share.
                        if (screenshotBitmap == null) {
                            showToast(getString(R.string.ss_WebCaptureFailed));
                            return;
                        }
                        AppUtils.getInstance(WebViewActivity.this).saveAndRecycle(imagePath, screenshotBitmap);
                    }
                });
            }
            final String shareImgPath = imagePath;
            // The share runs only if the PNG exists when this check fires, 100 ms after being
            // queued. It then sends the image file and title to the timeline share type.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!new File(shareImgPath).exists()) {
                        return;
                    }
                    WeChatShare.shareImageFileWithText(WebViewActivity.this, WeChatShare.TYPE_TIMELINE, title, shareImgPath);
                }
            }, 100L);
        }

        @JavascriptInterface
        public void showGetPictureProgress() {
            // Posting through the WebView lets this be called both from page script and from the
            // bridge's own methods without touching views off the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.getPictureProgress));
                }
            });
        }

        @JavascriptInterface
        public void showShare() {
            Runnable  showButtonTask = new Runnable() {
                @Override
                public void run() {
                    // The button becomes visible even if hideShare had hidden it in
                    // initShareButtons.
                    shareButton.setVisibility(View.VISIBLE);
                }
            };

            runOnUiThread(showButtonTask);
        }

    }


    @Override
    public void finish() {
        // Every exit path goes through here: the back press, the script close, a download, a
        // native jump and login expiry. So the exit transition and the optional main-page jump
        // always apply.
        super.finish();

        String openPageAnim = getIntent().getStringExtra("OPEN_PAGE_ANIM");
        // A page opened with the slide animation also closes with it. All other pages use
        // push_right_out with no enter animation.
        if ("SLIDE_IN_FROM_RIGHT".equals(openPageAnim))
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        else
            overridePendingTransition(0, R.anim.push_right_out);

        // When the caller asks for it, the main menu is started with CLEAR_TOP, so an existing
        // menu instance comes to the front and the activities above it are cleared.
        if (getIntent().getBooleanExtra("NEED_JUMP_MAIN_PAGE", false)) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setClass(this, Act_Menu.class);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_sharebutton:
                shareWithUrl();
                break;
            case R.id.titlebar_backbutton:
                handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Other keys return false without calling super, so the
        // base class never handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return false;
        }
    }

    private void handleBack() {
        // Asks the page to run callSetPressBack(). The flag checked below is whatever the page
        // last passed to setPressBack.
        webView.loadUrl("javascript:callSetPressBack()");
        // A "1" swallows exactly one press: the flag resets to "0", so the next press navigates.
        if ("1".equals(pressBackFlag)) {
            pressBackFlag = "0";
            return;
        }

        // Walks back through the WebView history first, and finishes the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
