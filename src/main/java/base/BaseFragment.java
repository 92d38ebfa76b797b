/*
 * Base for fragments that inflate a layout chosen by a subclass, post JSON requests over OkHttp
 * and receive EventBus events while the fragment exists. A request object is serialized by Gson,
 * tagged with a caller flag and sent asynchronously. The outcome comes back through
 * onRequestFailed or onRequestSucceeded, which subclasses override. Runtime permission results are
 * passed on to EasyPermissions, which calls the denial, grant and rationale hooks here.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import event.BusEvent;

import base.ihealth.library.cloud.BaseRequest;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.request.PushClickReportRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import app.network.ApiClient;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;

import log.Logger2;


public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Simple name of the concrete subclass, so log lines show which screen wrote them.
     */
    private final String tag = this.getClass().getSimpleName();
    protected View rootView;
    protected Context context;

    /**
     * A null request object is replaced by a fresh BaseRequest, so a JSON body is still posted.
     * The flag becomes the OkHttp tag, which is how onRequestFailed tells requests apart.
     */
    private Request buildRequest(String path, BaseRequest requestBody, String requestFlag) {
        if (requestBody == null) {
            requestBody = new BaseRequest();
        }
        // 将实体对象转成json，用于请求
        String json = new Gson().toJson(requestBody);
        Logger2.d(tag, "url = " + path + "  params = " + json);

        // 创建请求体
        final RequestBody body = RequestBody.create(ApiClient.JSON, json);
        Request request = new Request.Builder()
                .url(path)
                .tag(requestFlag)
                .post(body)
                .build();
        return request;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //app需要权限
        Log.d(tag, "onPermissionsDenied 授权被拒绝:" + requestCode + ":" + perms.size());
        // Only a permanent denial leads to the settings dialog, since the system no longer shows
        // its own prompt; other denials are just logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // ask the user to grant the permissions in the app settings
            String desc = "示例应用正常运行需要您的授权，点击确认进入设置界面";
            new AppSettingsDialog.Builder(this).setTitle("需要权限").setRationale(desc).build().show();
        }

    }

    /**
     * Returns at once. Connect, read and write each time out after 3000 ms, and only HTTP/1.1 is
     * offered. The hooks run on OkHttp's worker thread, so UI work inside them must be posted to
     * the main thread.
     */
    protected final void sendRequest(BaseRequest requestBody, String path, String requestFlag) {
        final Request request = buildRequest(path, requestBody, requestFlag);
        OkHttpClient client = ApiClient.getHttpClient2();
        client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(3000, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(3000, TimeUnit.MILLISECONDS);
        client.setProtocols(Collections.singletonList(Protocol.HTTP_1_1)).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                onRequestFailed(request);
                Logger2.e(tag, e.toString());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is closed in finally right after this call, so a subclass must read
                    // it inside onRequestSucceeded; the close still happens if that hook throws.
                    onRequestSucceeded(request, response);
                } finally {
                    try {
                        response.body().close();
                    } catch (IOException e) {
                        Logger2.e(tag, e.toString());
                    }
                }
            }
        });
    }

    /**
     * Does nothing until onCreateView has set context. Loading through the application context
     * keeps the request from following this fragment's lifecycle.
     */
    public void loadImage(ImageView itemView, String path) {
        if (context == null) return;
        Glide.with(context.getApplicationContext())
                .load(path)
                .centerCrop()
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .fallback(R.drawable.loading)
                .into(itemView);
    }

    /**
     * By default this only logs a failed push click report, recognised by its tag.
     */
    protected void onRequestFailed(Request request) {
        if (PushClickReportRequest.TAG.equals(request.tag())) {
            Logger2.d(tag, "push click report request failure ");
        }
    }

    protected void onRequestSucceeded(Request request, Response response) {
    }

    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register this fragment so that onMessageEvent receives bus events
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Set only here, so loadImage ignores calls made before onCreateView.
        this.context = getContext();
        return rootView;
    }

    /**
     * Delivered on the main thread. EventBus rejects registering a class that has no subscriber
     * method, so this empty method lets onCreate register every subclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus keeps delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(tag, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(tag, "onPermissionsGranted 被授权:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(tag, "onRationaleDenied:" + requestCode);
    }


}
