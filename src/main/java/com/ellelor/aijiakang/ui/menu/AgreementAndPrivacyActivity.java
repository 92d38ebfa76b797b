/*
 * Shows entries for the user agreement, the privacy statement and, for logged-in users only, a
 * data-permission page. The agreement and privacy rows open fixed pages in WebViewActivity through
 * openWebPage. The data-permission row instead sends a request through sendRequest, and the
 * outcome arrives in onRequestSuccess or onRequestFailure. A response code of "2000" opens the
 * returned URL in the web view, "4100" shows a toast, and any other code does nothing. Closing the
 * screen always slides it out to the right.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.api2.ApiUrls;
import common.AppLog;
import log.Logger2;
import app.network.ApiClient;
import app.util2.UserSessionHelper;

import com.ellelor.aijiakang.cloud.request.GetUserDataPowerRequest;
import com.ellelor.aijiakang.cloud.response.GetDataPowerResult;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AgreementAndPrivacyActivity extends BaseActivity {
    private static final String TAG = "AgreementAndPrivacyActivity";

    private ImageView backButton;
    private RelativeLayout userAgreementLayout;//用户协议
    private RelativeLayout privacyPolicyLayout;///隐私声明
    private RelativeLayout dataPowerLayout;//数据权限

    /**
     * 数据权限入口
     */
    private void initDataPowerEntry() {
        dataPowerLayout = (RelativeLayout) findViewById(R.id.agreeAndPrivacy_data_power_intro);
        // Logged-out users never see the data-permission row, so the request is only ever sent
        // when a session exists.
        if (!UserSessionHelper.isLoggedIn(this)) {
            dataPowerLayout.setVisibility(View.GONE);
            return;
        }
        dataPowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                GetUserDataPowerRequest request = GetUserDataPowerRequest.getUserDataPowerRequest(AgreementAndPrivacyActivity.this);
                String url = ApiUrls.v2UserGetDataPowerUrl;
                // The request tag GetUserDataPowerRequest.TAG goes with the request into the
                // shared success and failure callbacks below.
                sendRequest(request, url, GetUserDataPowerRequest.TAG);
            }
        });
    }

    /**
     * 隐私声明入口
     */
    private void initPrivacyEntry() {
        privacyPolicyLayout = (RelativeLayout) findViewById(R.id.aia_rl_privacy_policy);
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webTitle = getResources().getString(R.string.privacy_policy_title);
                String webUrl = "https://files.example/reg-user-profile/PrivacyPolicy.html";
                openWebPage(webTitle, webUrl);
            }
        });
    }

    /**
     * 用户协议入口
     */
    private void initAgreementEntry() {
        userAgreementLayout = (RelativeLayout) findViewById(R.id.aia_rl_user_agreement);
        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webTitle = getResources().getString(R.string.user_agreement_title);
                String webUrl = "https://files.example/reg-user-profile/UserAgreement.html";
                openWebPage(webTitle, webUrl);
            }
        });
    }

    /**
     * 返回按钮初始化
     */
    private void initBackButton() {
        backButton = (ImageView) findViewById(R.id.aia_image_view_arrow_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
     * 公共方法，自家进入web页
     */
    private void openWebPage(String webTitle, String webUrl) {
        // This helper is shared by all three entries. Pages opened through it always hide sharing
        // and ask for the slide-in-from-right open animation through the OPEN_PAGE_ANIM extra.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webTitle", webTitle);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("hideshare", true);
        intent.putExtra("OPEN_PAGE_ANIM", "SLIDE_IN_FROM_RIGHT");
        startActivity(intent);
    }

    protected void initViews() {
        initBackButton();
        initAgreementEntry();
        initPrivacyEntry();
        initDataPowerEntry();
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_and_privacy);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.log(TAG, "onDestroy");
    }

    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);
        // The toast is posted through runOnUiThread so that it runs on the main thread, whatever
        // thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every request failure shows this same message, whatever the cause.
                showToast(getString(R.string.data_power_quota_exceeded));
            }
        });
    }

    @Override
    protected void onRequestSuccess(com.squareup.okhttp.Request request, Response response) {
        super.onRequestSuccess(request, response);
        try {
            // The body is read once as a string. An I/O error, a JSON parse error or a null
            // iHValue in the success branch all end in the catch block, where they are only
            // logged.
            String json = response.body().string();
            Logger2.log(TAG, json);
            GetDataPowerResult result = ApiClient.getGson().fromJson(json, GetDataPowerResult.class);
            if (result != null) {
                // The codes are compared as strings. "2000" opens the data-permission URL, "4100"
                // shows the activate message, and any other code leaves the screen unchanged with
                // no feedback.
                if ("2000".equals(result.iHCode)) {
                    //请求成功
                    openWebPage(getResources().getString(R.string.data_power_title), result.iHValue.dataPowerUrl);
                } else if (TextUtils.equals("4100", result.iHCode)) {
                    //请求失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.data_power_activate));
                        }
                    });
                }
            }
        } catch (Exception e) {
            //捕获异常
            Logger2.log(TAG, e.toString());
        }
    }

}
