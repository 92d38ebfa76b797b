/*
 * Hands out the OpenUDID stored in this app's private preferences to any bound client over a raw
 * Binder.
 */
package com.ellelor.communication.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

/**
 * This service is used to share OpenUDID across applications
 * 
 */
public class OpenUDID_service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		
		return new android.os.Binder() {
			// Every transaction, whatever its code, writes the caller's int first and then the
			// stored id, or null if none is saved, and always reports success.
			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				SharedPreferences preferences = OpenUDID_service.this.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
				
				reply.writeInt(data.readInt()); // echo the caller's int back
				
				String openUDID = preferences.getString("openudid", null);

				reply.writeString(openUDID);
				Log.i("aa", "openudid");
				return true;
			}
		};
	}

}
