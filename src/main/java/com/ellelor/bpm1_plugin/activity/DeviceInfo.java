/*
 * Shows a device details screen with its serial number, battery level, firmware version and a
 * voice on/off switch. Each resume shows a loading dialog and starts two asynchronous VoiceManager
 * queries for the current user's MAC. Their callbacks move to the UI thread, cancel the dialog and
 * fill the views. Tapping the switch sends the opposite state through setVoiceState and flips the
 * switch only after that call succeeds. onDestroy nulls the context field, and the callbacks check
 * it and stop when it is null, so late replies leave the finished screen alone.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import resourceids.DrawableIds;
import resourceids.ViewIds;
import resourceids.LayoutIds;
import core.common.base.Logger;
import resourceids.StringIds;
import core.common.base.user.UserManager;
import core.common.base.service.ReminderCallback;
import core.common.base.service.manager.VoiceManager;

import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchImageView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.LoadingDialog;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.MessageDialog;

public class DeviceInfo extends BaseActivity{
	
	/**
	 * Shared by onResume and toggleVoice. It is created lazily once and reused, and whichever
	 * callback finishes first cancels it.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Built only on the first device-info failure and then kept, so later failures on the same
	 * screen show no second dialog.
	 */
	private MessageDialog errorDialog;
	
	private Context context;
	private RelativeLayout voiceLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=DeviceInfo.this;
		setContentView(LayoutIds.activity_deviceinfo_plugin);
		initViews();
	}
	
	@Override
	public void onDestroy() {
		// Cancelled before super.onDestroy so no loading dialog stays showing over the finishing
		// activity.
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.cancel();
		}
		super.onDestroy();
		errorDialog=null;
		context=null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on every return to the screen, so one dialog is reused instead of a new
		// one being created each time.
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(context);
		}
		loadingDialog.show();
		// Both queries run at once. The first reply to arrive cancels the shared loading dialog,
		// so it can close before the other reply has filled its views.
		VoiceManager.getInstance().queryVoiceState(context,UserManager.getInstance().getMac(context), new ReminderCallback() {
			
			@Override
			public void onSuccess(final String result) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(context==null){
							return;
						}
						if(loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.cancel();
						}
	                    Logger.log("DeviceInfo", "result = " + result);
						// The reply is read as an integer switch state, for example "50" for on
						// and "0" for off. A reply that is not a number throws
						// NumberFormatException on the UI thread.
						voiceSwitch.setSwitchState(Integer.parseInt(result));
						voiceSwitch.setVisibility(View.VISIBLE);
					}
				});
			}
			
			@Override
			public void onFailure(String errorCode, String message) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(context==null){
							return;
						}
						if(loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.cancel();
						}
						Toast.makeText(context, "获取设备语音状态失败", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		VoiceManager.getInstance().queryDeviceInfo(context,UserManager.getInstance().getMac(context), new ReminderCallback() {
			
			@Override
			public void onSuccess(final String result) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(context==null){
							return;
						}
						if(loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.cancel();
						}
						Logger.log("DeviceInfo", "onSuccess");
						showVersion(result);
					}
				});
			}
			
			@Override
			public void onFailure(String errorCode, String message) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(context==null){
							return;
						}
						if(loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.cancel();
						}
						Logger.log("DeviceInfo", "onFailure");
						if(errorDialog==null){
							// The single button returns to the previous page. Outside taps are
							// disabled, so the dialog cannot be dismissed by tapping elsewhere.
							errorDialog=new MessageDialog(context, getResources().getString(StringIds.I_Know_plugin), "获取设备信息失败,请检查您的网络环境", new MessageDialog.ButtonListener() {
								@Override
								public void onButtonClick() {
									backToLastPage();
								}
							});
							errorDialog.setCanceledOnTouchOutside(false);
							errorDialog.show();
						}
					}
				});
			}
		});
	}

	private void initViews() {
		voiceLayout=(RelativeLayout) findViewById(ViewIds.plugin_device_voice);
		// The voice row is shown only when MainActivity reports a BPM1 device.
		if(!MainActivity.isBpm1Device){
			voiceLayout.setVisibility(View.GONE);
		}
		
	  	backButton=(ImageView)findViewById(ViewIds.return_pic_plugin);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						backToLastPage();
						}
		});
		
		serialNumberText=(TextView)findViewById(ViewIds.serial_number_context_plugin);
		// Colons are stripped from the serial, so "AB:CD:EF" is shown as "ABCDEF".
		serialNumberText.setText(UserManager.getInstance().getSerialNumber(context).replace(":", ""));
		
		batteryImage = (ImageView) findViewById(ViewIds.battery_context_plugin);
		firmwareText=(TextView)findViewById(ViewIds.firmWare_context_plugin);
		voiceSwitch = (SwitchImageView) findViewById(ViewIds.prefer_result_voice_switch_plugin);
		// Starts in the off state (0) until a successful voice query replaces it and makes the
		// switch visible.
		voiceSwitch.setSwitchState(0);
		voiceSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleVoice();
			}
		});
	}
	
	private void toggleVoice() {
		// The switch uses 0 for off and 50 for on. Any non-zero current state counts as on, so the
		// target becomes 0.
		int targetState = -1;
		if(voiceSwitch.getCurrentState()==0){
			targetState=50;
		}else {
			targetState=0;
		}
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(context);
		}
		loadingDialog.show();
		VoiceManager.getInstance().setVoiceState(context,UserManager.getInstance().getMac(context), targetState, new ReminderCallback() {
			
			@Override
			public void onSuccess(String result) {
				if(context==null){
					return;
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadingDialog.cancel();
						// The switch is flipped locally instead of being read from the result, so
						// the new look matches the targetState that was sent.
						if(voiceSwitch.getCurrentState()==0){
							voiceSwitch.setSwitchState(50);
						}else {
							voiceSwitch.setSwitchState(0);
						}
					}
				});
				Logger.log("DeviceInfo", "设置成功");
			}
			
			@Override
			public void onFailure(String errorCode, String message) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadingDialog.cancel();
						if(context==null){
							return;
						}
						Toast.makeText(context, "设置失败", Toast.LENGTH_LONG).show();
					}
				});
				
			}
		});
	}
	
	private void showVersion(String result){
		// Expects "battery;version", so "3;V1.2" sets battery 3 and firmware "V1.2". A lone "3",
		// or more than two fields, leaves the firmware blank. The first field must parse as an
		// integer.
		String[] mySplit=result.split(";");
		updateBattery(Integer.parseInt(mySplit[0]));
		if(mySplit.length==2){
			String version = mySplit[1];
			Logger.log("DeviceInfo", "mcu_ver = " + version);
			if(version==null){
				version="";
			}
			firmwareText.setText(version);
		}else{
			firmwareText.setText("");
		}
	}
	
	private void updateBattery(int batteryLeavel){
		// Levels 0 to 4 each map to a drawable. Any other value leaves the current image
		// unchanged.
		switch (batteryLeavel) {
			case 4:
				batteryImage.setImageResource(DrawableIds.power_4_plugin);
				break;
			case 3:
				batteryImage.setImageResource(DrawableIds.power_3_plugin);
				break;
			case 2:
				batteryImage.setImageResource(DrawableIds.power_2_plugin);
				break;
			case 1:
				batteryImage.setImageResource(DrawableIds.power_1_plugin);
				break;
			case 0:
				batteryImage.setImageResource(DrawableIds.power_0_plugin);
				break;
			default:
				break;
		}
	}
	private ImageView backButton;
	private TextView serialNumberText;
	private ImageView batteryImage;
	private TextView firmwareText;
	/**
	 * Package-private. Read by initViews, toggleVoice and the voice-query callbacks.
	 */
	SwitchImageView voiceSwitch;
}
