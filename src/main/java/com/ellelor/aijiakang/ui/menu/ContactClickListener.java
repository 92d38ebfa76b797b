/*
 * Opens the Contact_Us screen from the Act_About activity this listener is built with, each time
 * the row is clicked.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.view.View;

/**
 * The contact row of Act_About: opens Contact_Us.
 */
public class ContactClickListener implements View.OnClickListener {
	private final Act_About activity;

	public ContactClickListener(Act_About activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Contact_Us.class));
	}
}
