package com.ellelor.communication.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable ID of this install: made once and kept in the "openudid_prefs" preferences that
 * OpenUDID_service shares with other apps.
 */
public class AppIDFactory {
	private final Context context;

	public AppIDFactory(Context context) {
		this.context = context;
	}

	public String getAppID() {
		SharedPreferences preferences = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		String id = preferences.getString("openudid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("openudid", id).apply();
		}
		return id;
	}
}
