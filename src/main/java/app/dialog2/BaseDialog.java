/*
 * Base for dialogs that share one dialog theme, put a layout id into their window and hand that
 * window to a subclass's initViews to bind views. The window is filled in onCreate, so subclass
 * views exist only once the dialog has been created, for example by show().
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import resourceids.StyleIds;

public abstract class BaseDialog extends Dialog {
	private int layoutId;
	
	/**
	 * -1 means not given: gravity then falls back to center, and no window animation is set, so
	 * the theme's own applies.
	 */
	private int gravity=-1;
	private int animation =-1;
	
	public BaseDialog(Context context, int layoutId) {
		this(context, layoutId, true);
	}

	public BaseDialog(Context context, int layoutId, Boolean isCancelable) {
		super(context, StyleIds.dialogStyle);
		this.layoutId = layoutId;
		setCancelable(isCancelable);
	}

	/**
	 * Only this constructor sets gravity and animation; the other two leave both at -1.
	 */
	public BaseDialog(Context context, int layoutId, Boolean isCancelable, int gravity, int animation) {
		this(context, layoutId, isCancelable);
		this.gravity = gravity;
		this.animation = animation;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Window window=getWindow();
	    // The content must be set before initViews runs, so subclasses can find their views in
	    // it.
	    window.setContentView(layoutId);
	    
	    if(gravity!=-1)
	    	window.setGravity(gravity);
		else
			window.setGravity(Gravity.CENTER);
	    
	    initViews(window);
	    if(animation!=-1){
	        window.setWindowAnimations(animation);
	    }
	    
	}
	
	/**
	 * Called during each onCreate with the window that already holds the layout; subclasses look
	 * up and wire their views here.
	 */
	protected abstract void initViews(Window w);

}
