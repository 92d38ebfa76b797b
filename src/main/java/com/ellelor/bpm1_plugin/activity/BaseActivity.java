/*
 * Base screen for the plugin's activities: onCreate drops the title bar and creates a Handler, and
 * startActivity and finishWithAnimation add transition animations. Permission results go through
 * EasyPermissions; a permanently denied permission opens an app-settings dialog. Touches outside a
 * focused EditText hide the soft keyboard. sendRequest posts a request body serialized to JSON
 * with OkHttp and reports the outcome through onRequestResponse or onRequestFailure, both of which
 * by default end in onRequestFinished.
 */
package com.ellelor.bpm1_plugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import base.ihealth.library.cloud.BaseRequest;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import common.BaseDevice;
import common.JsonParser;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;

import log.Logger2;

/**
 * base activity
 */
public abstract class BaseActivity extends Activity implements
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Set to this activity in onCreate; it is null until then.
     */
    protected Context activityContext;
    protected final String logTag = getClass().getSimpleName();

    public BaseActivity() {
    }

    /**
     * Created in onCreate, so it is bound to the looper of the thread running onCreate, which is
     * the main thread for an activity.
     */
    public Handler handler = null;


    /**
     * Whether the touch falls outside the focused EditText.
     */
    private boolean isTouchOutsideEditText(View currentFocus, MotionEvent ev) {
        boolean isOutOfEditView = false;
        if ((currentFocus != null) && (currentFocus instanceof EditText)) {
            int[] location = {0, 0};
            currentFocus.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + currentFocus.getHeight();
            int right = left + currentFocus.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside: with left
            // 10 and width 100, right is 110 and x = 110 hides the keyboard.
            isOutOfEditView = !((ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top) && (ev.getY() < bottom));
        }
        return isOutOfEditView;
    }

    /**
     * The transition animation is only added when the given context is this activity, since only
     * then does the call reach the startActivity override below.
     */
    public void openActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so subclasses call
        // setContentView only after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        handler = new Handler();
        activityContext = this;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // 请求了权限开始授权后的回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(logTag, "onPermissionsGranted 被授权:" + requestCode + ":" + perms.size());
    }

    // 授权被拒绝后回调
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(logTag, "onPermissionsDenied 授权被拒绝:" + requestCode + ":" + perms.size());
        // 从app 权限中跳转到Setting 中 修改权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("需要权限")
                    .setRationale("云测宝正常运行需要您的授权，点击确认进入设置界面")
                    .build()
                    .show();
        }
    }

    // 以下为权限申请描述弹窗发
    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(logTag, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(logTag, "onRationaleDenied:" + requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(BaseDevice.START_ENTER_ANIM, BaseDevice.START_EXIT_ANIM);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hide the soft keyboard when touching outside the focused EditText
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            // This is true only when the focus is a non-null EditText, so currentFocus cannot be
            // null inside this branch.
            if (isTouchOutsideEditText(currentFocus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    currentFocus.clearFocus();
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        }
        // The event is always passed on, so the touched view still gets it after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    public void finishWithAnimation() {
        this.finish();
        // The animation override is called right after finish so that it applies to this
        // activity's closing transition.
        overridePendingTransition(BaseDevice.FINISH_ENTER_ANIM, BaseDevice.FINISH_EXIT_ANIM);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            // Back is consumed here, so the default back handling does not run as well.
            return true;
        }
        // Any other key is reported as not handled by this activity.
        return false;
    }

    private Request buildRequest(String url, BaseRequest request, String requestID) {
        // A null request is replaced by a default BaseRequest, so the body is never empty JSON
        // from null.
        BaseRequest baseRequest = request == null ? new BaseRequest() : request;
        Gson g = new Gson();
        String s = g.toJson(baseRequest);
        Logger2.log(logTag, "url = " + url + "  params = " + s);
        RequestBody requestBody = RequestBody.create(JsonParser.mediaType, s);
        // The requestID becomes the request's tag, which identifies the call in the callbacks.
        return new Request.Builder().url(url).tag(requestID).post(requestBody).build();
    }

    protected final void sendRequest(BaseRequest request, String url, String tag) {
        Request requestt = buildRequest(url, request, tag);
        OkHttpClient httpClient =
                JsonParser.getHttpClient();
        // Each timeout is 30 * 1000 = 30000 ms. They are set on the client returned by
        // JsonParser.getHttpClient before every call.
        httpClient.setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        httpClient.setWriteTimeout(30 * 1000, TimeUnit.MILLISECONDS);

        // enqueue runs the call asynchronously, and OkHttp delivers both callbacks on a background
        // thread. Overrides that touch views must post to handler or the main thread.
        httpClient.setProtocols(Collections.singletonList(Protocol.HTTP_1_1)).newCall(requestt).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onRequestFailure(request);
                Logger2.log(logTag, e.toString());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The built request is passed on, not the callback's own argument, so its tag
                    // is the requestID given to sendRequest.
                    onRequestResponse(requestt, response);
                } finally {
                    try {
                        // The body is closed in finally, so it is released even when
                        // onRequestResponse throws; a failure to close is only logged.
                        response.body().close();
                    } catch (IOException e) {
                        Logger2.log(logTag, e.toString());
                    }
                }
            }
        });

    }

    /**
     * request response
     */
    protected void onRequestResponse(Request request, Response response) {
        // Overrides that skip super.onRequestResponse also skip onRequestFinished.
        onRequestFinished();
    }

    /**
     * request failure
     */
    protected void onRequestFailure(Request request) {
        // As with the response hook, an override must call super to keep onRequestFinished running
        // after a failure.
        onRequestFinished();
    }

    /**
     * request finished
     */
    protected void onRequestFinished() {
        /* default impl no-op */
    }
}
