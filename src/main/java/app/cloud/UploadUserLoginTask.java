/*
 * Sends a user's login details to the cloud on a background thread, using the tokens stored for
 * that user id and the channel, value range and unit held in AppsDeviceParameters.
 */
package app.cloud;

import android.content.Context;

import com.ellelor.aijiakang.AppsDeviceParameters;

import app.account.Bp3mCloudApi;
import app.model3.UserToken;
import app.util2.AppUtils;

/**
 * 上传登录信息
 * 
 */
public class UploadUserLoginTask extends Thread {

	private String tag = "UploadUserLoginInfo";

	private Context context;
	private int loginType;
	private String userId;
	private AppUtils accountHelper;

	public UploadUserLoginTask(Context context, int loginType, String userId) {
		this.context = context;
		this.loginType = loginType;
		this.userId = userId;
		this.accountHelper = AppUtils.getInstance(context);
	}

	@Override
	public void run() {
		try {
			// Any exception is printed and the thread ends without retrying.
			UserToken userToken = accountHelper.getUserToken(userId);
			Bp3mCloudApi.getInstance(context).uploadUserInfo(userId,
					userToken.getAccessToken(), userToken.getRefreshToken(),
					loginType, AppsDeviceParameters.channelId, AppsDeviceParameters.minValue,AppsDeviceParameters.maxValue,
					AppsDeviceParameters.unitText, "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
