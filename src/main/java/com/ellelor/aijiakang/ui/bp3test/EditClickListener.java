package com.ellelor.aijiakang.ui.bp3test;

import android.view.View;

/**
 * The edit button of Act_BP3M_List: switches the list in and out of edit mode (delete buttons on the bound BP3L
 * rows) and shows "cancel" while editing.
 */
public class EditClickListener implements View.OnClickListener {
	private final Act_BP3M_List activity;

	public EditClickListener(Act_BP3M_List activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.adapter == null) {
			return;
		}
		boolean editing = !activity.adapter.isEditMode();
		activity.adapter.setEditMode(editing);
		activity.editButton.setText(editing ? activity.cancelLabel : activity.editLabel);
		activity.adapter.notifyDataSetChanged();
	}
}
