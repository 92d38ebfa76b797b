/*
 * Cancelable dialog that shows the progress layout as it is; initViews binds nothing, so no view
 * setup or callback exists.
 */
package app.dialog2;

import android.content.Context;
import android.view.Window;

import resourceids.LayoutIds;

public class ProgressDialog2 extends BaseDialog {
	private Context context;

	public ProgressDialog2(Context context) {
		super(context, LayoutIds.progressLayout, true);
		this.context = context;
	}

	@Override
	protected void initViews(Window w) {

	}
}
