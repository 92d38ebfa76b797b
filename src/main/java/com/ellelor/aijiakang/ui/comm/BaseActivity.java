/*
 * Provides shared behavior for the app's screens. Each screen is registered with EventBus for its
 * lifetime, and runtime permission results are handed to EasyPermissions. The soft keyboard is
 * hidden when a touch lands outside the focused text field, and loading, progress and toast UI are
 * wrapped here. Network calls go through buildRequest and an asynchronous OkHttp call, whose
 * callbacks reach onRequestFailure or onRequestSuccess on a background thread. A few app-wide
 * static values are copied into the saved-instance bundle and read back from it.
 */
package com.ellelor.aijiakang.ui.comm;

import app.dialog.LoadingDialog;
import app.dialog.ToastHelper;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.api2.ApiUrls;
import app.network.ApiClient;
import app.util2.AppUtils;

import base.ihealth.library.cloud.BaseRequest;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.cloud.request.PushClickReportRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import iHealth.AiJiaKang.MI.R;

import event.BusEvent;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;

import log.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base for screens. Permission results are routed through EasyPermissions back to the callbacks
 * below. Requests are sent as JSON POSTs, and their outcome arrives on onRequestFailure and
 * onRequestSuccess.
 */
public abstract class BaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

	/**
	 * Simple name of the runtime subclass, set in the constructor, so log lines carry the concrete
	 * screen's name rather than BaseActivity.
	 */
	private final String className;
	private final String appPackage = "Example.DemoApp.MI";

	protected AppsDeviceParameters app;
	public Vibrator vibrator;
	protected Context context;
	protected ProgressDialog progressDialog;

	private ActivityManager activityManager;
	protected LoadingDialog loadingDialog;

	public BaseActivity() {
		className = this.getClass().getSimpleName();
	}

	/**
	 * Serializes the request with Gson and wraps it in a POST. A null request is replaced by an
	 * empty BaseRequest, so a JSON body is always sent. The tag travels with the OkHttp request
	 * and is how onRequestFailure and subclasses tell calls apart.
	 */
	private Request buildRequest(String url, BaseRequest request, String tag) {
		BaseRequest baseRequest = null;
		if (null == request) {
			baseRequest = new BaseRequest();
		} else {
			baseRequest = request;
		}

		Gson gson = new Gson();
		String json = gson.toJson(baseRequest);
		Logger2.info(className, "url = " + url + "  params = " + json);

		RequestBody body = RequestBody.create(ApiClient.JSON, json);
		return new Request.Builder().url(url).tag(tag).post(body).build();
	}

	/**
	 * Sends a report only when the MESSAGE_TYPE extra is non-empty, with event name pushClick. It
	 * is tagged so that onRequestFailure can recognize its failure.
	 */
	public void uploadPushClick() {
		String type = getIntent().getStringExtra("MESSAGE_TYPE");
		Logger2.info(className, "upload push action messageType" + type);
		if (!TextUtils.isEmpty(type)) {
			PushClickReportRequest.ReportContent reportContent = new PushClickReportRequest.ReportContent(type);
			PushClickReportRequest.ReportParams reportParams = new PushClickReportRequest.ReportParams("pushClick", reportContent);
			PushClickReportRequest request = new PushClickReportRequest(reportParams);
			sendRequest(request, ApiUrls.ajkCommonReportUrl, PushClickReportRequest.TAG);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
		Log.d(className, "onPermissionsDenied \u6388\u6743\u88ab\u62d2\u7edd:" + requestCode + ":" + list.size());
		// Once the user has refused to be asked again, the system prompt no longer appears, so the
		// only route left is the app settings screen that AppSettingsDialog opens.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
			new AppSettingsDialog.Builder(this).setTitle("\u9700\u8981\u6743\u9650").setRationale("\u793a\u4f8b\u5e94\u7528\u6b63\u5e38\u8fd0\u884c\u9700\u8981\u60a8\u7684\u6388\u6743\uff0c\u70b9\u51fb\u786e\u8ba4\u8fdb\u5165\u8bbe\u7f6e\u754c\u9762").build().show();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, so a drag or a lift never hides the keyboard. The
		// event always continues to super so that views still receive it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (AppUtils.isTouchOutsideEditText(v, ev)) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (null != inputMethodManager) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Only the value 2 selects sensor landscape; every other value, including the default used
	 * when the extra is missing, gives portrait.
	 */
	protected void applyOrientation() {
		int orientation = getIntent().getIntExtra("CURRENT_ACTIVITY_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (orientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(className, "onCreate");
		this.context = this;
		this.app = (AppsDeviceParameters) getApplicationContext();
		this.activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Paired with the unregister in onDestroy. EventBus accepts the registration because
		// onMessageEvent gives every subclass a subscriber method.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		Log.d(className, "onDestroy");
		if (vibrator != null) {
			vibrator.cancel();
		}

		// Unregistering before super.onDestroy stops events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this only when a saved bundle exists, so these statics come back after the
		// process was recreated. Each key must match onSaveInstanceState; for example, accountName
		// is read from macBP3M.
		AppsDeviceParameters.isSyncing = savedInstanceState
				.getBoolean("isUsbConnected");
		AppsDeviceParameters.isForeground = savedInstanceState
				.getBoolean("isBleConnected");
		AppsDeviceParameters.accountName = savedInstanceState
				.getString("macBP3M");
		AppsDeviceParameters.accountToken = savedInstanceState
				.getString("macBP3L");
		Logger2.isDebug = savedInstanceState.getBoolean("isDebug");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isUsbConnected", AppsDeviceParameters.isSyncing);
		outState.putBoolean("isBleConnected", AppsDeviceParameters.isForeground);
		outState.putString("macBP3M", AppsDeviceParameters.accountName);
		outState.putString("macBP3L", AppsDeviceParameters.accountToken);
		outState.putBoolean("isDebug", Logger2.isDebug);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The menu activity may not exist yet. When it does, starting any screen cancels its
		// disconnect timer and calls its onRecordIdle.
		if (null != app.getMenuActivity()) {
			app.getMenuActivity().cancelDisconnectTimer();
			app.getMenuActivity().onRecordIdle();
		}
	}

	/**
	 * Dismisses only a showing dialog and then drops the reference, so the next showProgressDialog
	 * builds a fresh one. Any exception from dismissing is printed and ignored.
	 */
	public void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets 3000 ms connect, read and write timeouts and HTTP/1.1 only on the client from
	 * ApiClient, then enqueues the call. OkHttp runs the callbacks on its worker thread. Only
	 * network failures reach onRequestFailure; every HTTP response, error statuses included, goes
	 * to deliverResponse.
	 */
	protected final void sendRequest(final BaseRequest request, String url, final String tagStr) {
		Request okRequest = buildRequest(url, request, tagStr);
		final Request finalOkRequest = okRequest;
		OkHttpClient okHttpClient = ApiClient.getHttpClient2();
		okHttpClient.setConnectTimeout(3000L, TimeUnit.MILLISECONDS);
		okHttpClient.setReadTimeout(3000L, TimeUnit.MILLISECONDS);
		okHttpClient.setWriteTimeout(3000L, TimeUnit.MILLISECONDS);
		Protocol token = Protocol.HTTP_1_1;
		okHttpClient.setProtocols(Collections.singletonList(token)).newCall(finalOkRequest).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				onRequestFailure(request);
				Logger2.error(className, e.toString());
			}

			@Override
			public void onResponse(Response response) {
				deliverResponse(finalOkRequest, response);
			}
		});

	}

	/**
	 * Same client settings and callbacks as sendRequest, but for a Request the caller built, so
	 * the caller chooses the URL, method, body and tag.
	 */
	protected final void enqueueRequest(Request request) {
		final Request finalOkRequest = request;
		OkHttpClient okHttpClient = ApiClient.getHttpClient2();
		okHttpClient.setConnectTimeout(3000L, TimeUnit.MILLISECONDS);
		okHttpClient.setReadTimeout(3000L, TimeUnit.MILLISECONDS);
		okHttpClient.setWriteTimeout(3000L, TimeUnit.MILLISECONDS);
		Protocol token = Protocol.HTTP_1_1;
		okHttpClient.setProtocols(Collections.singletonList(token)).newCall(finalOkRequest).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				onRequestFailure(request);
				Logger2.error(className, e.toString());
			}

			@Override
			public void onResponse(Response response) {
				deliverResponse(finalOkRequest, response);
			}
		});

	}

	/**
	 * Hands the response to onRequestSuccess and closes its body once the handler returns.
	 */
	private void deliverResponse(Request request, Response response) {
		try {
			onRequestSuccess(request, response);
		} finally {
			try {
				// The finally block closes the body even when onRequestSuccess throws, so
				// overrides must read the body before they return.
				response.body().close();
			} catch (IOException e) {
				Logger2.error(className, e.toString());
			}
		}
	}

	/**
	 * The spinner is stopped through runOnUiThread because this is also reached from the OkHttp
	 * worker thread.
	 */
	protected void hideLoading() {
		if (null == loadingDialog) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.stopSpinner();
			}
		});
	}

	protected void loadImage2(Context context, ImageView view, String url) {
		// A null url is not caught here and still goes to Glide, which then shows the fallback
		// image. Loading through the application context ties the request to the app rather than
		// to this activity.
		if ("".equals(url) || null == context) {
			return;
		}
		Logger2.debug(className, "\u52a0\u8f7d\u56fe\u7247\u5730\u5740\u4e3a:" + url);
		Glide.with(context.getApplicationContext())
				.load(url).centerCrop()
				.placeholder(R.drawable.loading)
				.error(R.drawable.loading)
				.fallback(R.drawable.loading)
				.into(view);
	}

	/**
	 * Runs on the OkHttp worker thread. An override that skips super leaves the loading spinner
	 * running.
	 */
	protected void onRequestFailure(Request request) {
		hideLoading();
		if (PushClickReportRequest.TAG.equals(request.tag())) {
			Logger2.info(className, "push click report request failure ");
		}
	}

	/**
	 * The base version only hides the spinner.
	 */
	protected void onRequestSuccess(Request request, Response response) {
		hideLoading();
	}

	protected void showLoading() {
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(this, "");
		}
		if (loadingDialog.isShowing()) {
			return;
		}
		loadingDialog.startSpinner();
	}

	/**
	 * A showing dialog is replaced by a new one, while a hidden one left from earlier is reused
	 * with the new texts. Outside touches never cancel it; cancelable only decides whether the
	 * back key does. A BadTokenException from a dead window is printed and ignored.
	 */
	public void showProgressDialog(String title, String message, boolean cancelable) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}

		progressDialog.setMessage(message);
		progressDialog.setTitle(title);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(cancelable);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	protected void showToast(String text) {
		new ToastHelper(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
		Log.d(className, "onRationaleAccepted:" + requestCode);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
		Log.d(className, "onPermissionsGranted \u88ab\u6388\u6743:" + requestCode + ":" + list.size());
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		Log.d(className, "onRationaleDenied:" + requestCode);
	}

	protected void clearTranslucentStatus() {
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	/**
	 * 公共的 msgHandleCenter
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BusEvent event) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * Passing false leaves the window unchanged; clearTranslucentStatus is what removes the flag.
	 */
	protected void setTranslucentStatus(boolean on) {
		Window window = getWindow();
		if (on) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
