package com.ellelor.communication.app;

import com.ellelor.communication.user.dao.CurrentUser;

/**
 * Static holder of the device layer's session and cloud state: the signed-in account, its
 * tokens, the cloud addresses and the last known place and weather that readings are stamped
 * with.
 */
public class AppsDeviceParameters {
	/** true: the official cloud host; false: the test host (CommCloudCenter). */
	public static boolean isOfficial = false;
	/** Data API base, e.g. host + "/api5/", set by CommCloudCenter from the host list. */
	public static String Address = "";
	/** Sign-in host, used for verify and token_refresh. */
	public static String RegionHost = "";
	public static String AccessToken = "";
	public static String RefreshToken = "";
	/** The signed-in account name (the cloud's "Un"). */
	public static String CurrentUser = "";
	public static String CurrentUser_Pwd = "";
	public static String CurrentUser_Name = "";
	public static int CurrentUser_UserID = 0;
	public static CurrentUser currentUser = new CurrentUser();

	public static double lat = 0;
	public static double lon = 0;
	public static String temp = "";
	public static String humidity = "";
	public static String pressure = "";
	public static String code = "";
}
