package com.ellelor.aijiakang.ui.menu;

import app.dialog.DialogActionListener;

/**
 * Answer of Act_About's confirm dialog: confirming starts the log export, cancelling does nothing.
 */
public class DialogCallbackImpl implements DialogActionListener {
	private final Act_About activity;

	public DialogCallbackImpl(Act_About activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.loadingDialog.startSpinner();
		new Thread(activity.logTask).start();
	}

	@Override
	public void onCancel() {
	}
}
