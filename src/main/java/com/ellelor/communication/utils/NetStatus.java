/*
 * Maps the active connection to one of the constants below: -1 with no active network, WIFI for
 * Wi-Fi, and for mobile data CMNET when the extra info equals "cmnet" ignoring case, otherwise
 * CMWAP.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetStatus {
	
	public static final int NoNet = -1;
	public static final int WIFI = 1;
	public static final int CMWAP = 2;
	public static final int CMNET = 3;
	
	
	/**
	 * 判断网络类型：wifi，移动cmwap，cmnet
	 * @param context
	 * @return
	 */
	public static int getAPNType(Context context){
		
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        // Connection types other than mobile and Wi-Fi fall through and keep -1.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
        	
        	Log.e("networkInfo.getExtraInfo()", "networkInfo.getExtraInfo() is " + networkInfo.getExtraInfo());
        	
            String extraInfo = networkInfo.getExtraInfo();
            // A null extra info is treated as CMWAP.
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                netType = CMNET;
            } else {
                netType = CMWAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = WIFI;
        }
        return netType;
	}
	
}
