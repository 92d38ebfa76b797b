package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import res.StyleIds;

public abstract class BaseDialog extends Dialog {
	private int layoutId;
	
	/**
	 * -1 means unset, and the window is then centred.
	 */
	private int gravity=-1;
	private int animation =-1;
	
	public BaseDialog(Context context, int layoutId, Boolean isCancelable) {
		super(context, StyleIds.dialogStyle);
		this.layoutId = layoutId;
		setCancelable(isCancelable);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Window window=getWindow();
	    // The content must be set before setupWindow runs, so subclasses can find their views in
	    // it.
	    window.setContentView(layoutId);
	    
	    if(gravity!=-1)
	    	window.setGravity(gravity);
		else
			window.setGravity(Gravity.CENTER);
	    
	    setupWindow(window);
	    // Animation keeps the style default unless it is set to something other than -1.
	    if(animation!=-1){
	        window.setWindowAnimations(animation);
	    }
	    
	}
	
	protected abstract void setupWindow(Window w);

}
