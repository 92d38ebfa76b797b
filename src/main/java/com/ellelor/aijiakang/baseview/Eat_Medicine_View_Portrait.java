/*
 * Shows a medicine-taking selector of two icons with captions under a title and divider, drawn in
 * a 720-wide design space scaled to the screen width. setRecord stores the record and user and
 * starts LoadTask, which decodes the icons off the UI thread and seeds the static
 * Act_BP3M_Result.sPendingCount from the record's takePill. onDraw draws the labels and then the
 * icon pair matching sPendingCount. A tap on an icon toggles that value, redraws, and saves it
 * through updateTakePill to TB_BPResult and, for users who are not friends, to TB_BPResult_up.
 * destroyDrawingCache frees the icons and onDraw reloads them on the next pass.
 */
package com.ellelor.aijiakang.baseview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Result;

import app.cloud.UploadBpTimer;

import app.database2.DatabaseManager;

import app.logic.FriendLogic;

import app.model3.BpRecord;

import app.util2.AppUtils;

import log.Logger2;

public class Eat_Medicine_View_Portrait extends View implements View.OnTouchListener {

	private String tag = "Eat_Medicine_View_Portrait";

	private AppsDeviceParameters appParams;
	private DatabaseManager dbManager;

	/**
	 * Design-to-screen factor set in onMeasure from the screen width; scaleY takes the same value
	 * so the layout keeps its proportions.
	 */
	private float scaleX = 0;
	private float scaleY = 0;
	/**
	 * The design space is 720 by 1280, but only its width is used for scaling.
	 */
	private Rect bounds;
	/**
	 * Touch-down position converted into design units, read again on touch-up for the hit test.
	 */
	private float touchX = 0, touchY = 0;

	/**
	 * Each icon's centre sits offset units left or right of x 330, so at 150 and 510; iconTop is
	 * the top edge of both icons.
	 */
	private int offset = 180;
	private int iconTop = 200;
	/**
	 * Read from the loaded bitmap and used both for drawing and for the touch hit boxes; it is 0
	 * until loadBitmaps has run.
	 */
	private int iconWidth = 0;

	private Bitmap left_selected = null;
	private Bitmap left_normal = null;
	private Bitmap right_selected = null;
	private Bitmap right_normal = null;
	/**
	 * Set by destroyDrawingCache so the next onDraw decodes the icons again.
	 */
	private boolean destroyed = false;
	private Paint left_l_p, right_l_p;

    int userId;
    BpRecord record;

    private Context context;

    private AppUtils appUtils;



    public Eat_Medicine_View_Portrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bounds = new Rect(0, 0, 720, 1280);

        appParams = (AppsDeviceParameters) context.getApplicationContext();
        dbManager = DatabaseManager.getInstance(context);
        setOnTouchListener(this);
        this.context = context;
        appUtils = AppUtils.getInstance(context);


        left_l_p = new Paint(Paint.ANTI_ALIAS_FLAG);
        left_l_p.setTextAlign(Paint.Align.LEFT);
        left_l_p.setAlpha(100);
        left_l_p.setTypeface(Typeface.DEFAULT);
        left_l_p.setStyle(Paint.Style.FILL_AND_STROKE);
        left_l_p.setTextSize(27f);

        right_l_p = new Paint(Paint.ANTI_ALIAS_FLAG);
        right_l_p.setTextAlign(Paint.Align.LEFT);
        right_l_p.setAlpha(100);
        right_l_p.setTypeface(Typeface.DEFAULT);
        right_l_p.setStyle(Paint.Style.FILL_AND_STROKE);
        right_l_p.setTextSize(27f);
    }

	/**
	 * Decodes the four icons and scales each through AppUtils.scaleBitmap; it runs from LoadTask
	 * off the UI thread, and from onDraw after the cache was destroyed.
	 */
	private void loadBitmaps() {
		left_selected = BitmapFactory.decodeResource(getResources(), R.drawable.eating_blue);
        left_selected =  AppUtils.scaleBitmap(left_selected, 80, 80);
        left_normal = BitmapFactory.decodeResource(getResources(), R.drawable.eating_gray);
        left_normal =  AppUtils.scaleBitmap(left_normal, 80, 80);
        right_selected = BitmapFactory.decodeResource(getResources(), R.drawable.medicine_blue);
        right_selected =  AppUtils.scaleBitmap(right_selected, 80, 80);
        right_normal = BitmapFactory.decodeResource(getResources(), R.drawable.medicine_gray);
        right_normal =  AppUtils.scaleBitmap(right_normal, 80, 80);

		iconWidth = left_selected.getWidth();
	}

	/**
	 * Needs record to be set before execute, which setRecord does. onPostExecute runs on the UI
	 * thread and invalidates so the icons appear once loaded, since the draw methods skip the
	 * selector while any bitmap is null.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... param) {
			loadBitmaps();
			// Seeds the shared selection state from the stored record; onDraw and onTouch both
			// read and write this static value rather than a field of the view.
			Act_BP3M_Result.sPendingCount = record.getTakePill();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			invalidate();
		}
	}

	/**
	 * Writes the new takePill value and a lastChangeTime in epoch seconds to the TB_BPResult row
	 * with this record's bpDataID. Only when that update succeeds and the user is not a friend
	 * does it touch the upload table: an existing TB_BPResult_up row is updated, otherwise the
	 * record itself, with the new values set on it, is inserted. The upload timer is then stopped
	 * and started again.
	 */
	private void updateTakePill(int eat) {
		long lastchangetime = System.currentTimeMillis() / 1000;
		boolean asd = dbManager.updateRecords("TB_BPResult", "bpDataID = '" + record.getBpDataId() + "' ",
				"takePill= " + eat + " ,lastChangeTime= " + lastchangetime + " ");
		if (asd) {

			if (FriendLogic.getInstance(context).hasFriend(userId)) {
				Logger2.debug(tag, "是好友数据不需要上云");
			} else {
				Cursor cur_up = dbManager.queryTable("TB_BPResult_up", null, "bpDataID = '" + record.getBpDataId() + "' ");
				Logger2.debug(tag, "cur_up = null");
				boolean asd_up;
				if (cur_up != null && cur_up.getCount() > 0) {
					asd_up = dbManager.updateRecords("TB_BPResult_up",
							"bpDataID = '" + record.getBpDataId() + "' ",
							"takePill= " + eat + " ,lastChangeTime= " + lastchangetime + " ");
					if (asd_up) {
						Logger2.debug(tag, "asd_up = " + asd_up + "  待上传库成功");
					}
				} else {
					record.setTakePill(eat);
					record.setLastChangeTime(lastchangetime);
					asd_up = dbManager.insertRecord("TB_BPResult_up", record);
					Logger2.debug(tag, asd_up + "云数据库增加==心情");
				}
				// The cursor is closed whether or not a matching row was found.
				if (cur_up != null) {
					cur_up.close();
				}
				UploadBpTimer.getInstance().stopTimer();
                UploadBpTimer.getInstance().startTimer(context);
				Logger2.debug(tag, asd_up + "云数据库结果==心情");
			}

		}
		Logger2.debug(tag, "eat = " + eat);
		Logger2.info(tag, "界面更新eat字段结果=" + asd);
	}

	/**
	 * State 1 highlights the left icon, 0 the right one and -1 neither; any other value draws no
	 * selector at all.
	 */
	private void drawState(Canvas canvas, int state) {
		switch (state) {
		case -1:
			drawBothNormal(canvas);
			break;
		case 1:
			drawLeftSelected(canvas);
			break;

		case 0:
			drawRightSelected(canvas);
			break;
		}
	}

	/**
	 * All three selector methods share this layout and differ only in which bitmaps and caption
	 * colours they use. Each returns early while any bitmap is missing, and wraps its own scale in
	 * save and restore so it does not compound with drawLabel's scale. With an 80-unit icon the
	 * left icon's left edge is 330 - 180 - 40 = 110 and its caption starts at 150 + 53 = 203.
	 */
	private void drawBothNormal(Canvas canvas) {
		if (left_normal == null || right_normal == null || left_selected == null || right_selected == null) {
			return;
		}

		canvas.save();
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(left_normal, bounds.left + 330 - offset - iconWidth / 2, bounds.top + iconTop, null);
		canvas.drawBitmap(right_normal, bounds.left + 330 + offset - iconWidth / 2, bounds.top + iconTop, null);
		left_l_p.setColor(Color.parseColor("#626262"));
		right_l_p.setColor(Color.parseColor("#626262"));


		canvas.drawText(context.getResources().getString(R.string.str_not_ea_medicine), bounds.left + 330 - offset + iconWidth * 2 / 3, bounds.top + iconTop + 50, left_l_p);
		canvas.drawText(context.getResources().getString(R.string.str_eat_medicine), bounds.left + 330 + offset + iconWidth * 2 / 3, bounds.top + iconTop + 50, right_l_p);
		canvas.restore();
	}

	private void drawLeftSelected(Canvas canvas) {
		if (left_normal == null || right_normal == null || left_selected == null || right_selected == null) {
			return;
		}

		canvas.save();
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(left_selected, bounds.left + 330 - offset - iconWidth / 2, bounds.top + iconTop, null);
		canvas.drawBitmap(right_normal, bounds.left + 330 + offset - iconWidth / 2, bounds.top + iconTop, null);
		left_l_p.setColor(Color.parseColor("#f27522"));
		right_l_p.setColor(Color.parseColor("#626262"));


		canvas.drawText(context.getResources().getString(R.string.str_not_ea_medicine), bounds.left + 330 - offset + iconWidth * 2 / 3, bounds.top + iconTop + 50, left_l_p);
		canvas.drawText(context.getResources().getString(R.string.str_eat_medicine), bounds.left + 330 + offset + iconWidth * 2 / 3, bounds.top + iconTop + 50, right_l_p);
		canvas.restore();
	}

	private void drawRightSelected(Canvas canvas) {
		if (left_normal == null || right_normal == null || left_selected == null || right_selected == null) {
			return;
		}

		canvas.save();
		canvas.scale(scaleX, scaleY);

		canvas.drawBitmap(left_normal, bounds.left + 330 - offset - iconWidth / 2, bounds.top + iconTop, null);
		canvas.drawBitmap(right_selected, bounds.left + 330 + offset - iconWidth / 2, bounds.top + iconTop, null);
		left_l_p.setColor(Color.parseColor("#626262"));
		right_l_p.setColor(Color.parseColor("#f27522"));


		canvas.drawText(context.getResources().getString(R.string.str_not_ea_medicine), bounds.left + 330 - offset + iconWidth * 2 / 3, bounds.top + iconTop + 50, left_l_p);
		canvas.drawText(context.getResources().getString(R.string.str_eat_medicine), bounds.left + 330 + offset + iconWidth * 2 / 3, bounds.top + iconTop + 50, right_l_p);
		canvas.restore();
	}

	/**
	 * Draws the title at y 60, a full-width divider at y 97 and the state caption at y 150, all in
	 * design units.
	 */
	private void drawLabel(Canvas canvas) {
		canvas.save();
		canvas.scale(scaleX, scaleY);

		Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(Color.parseColor("#666666"));
		titlePaint.setTextAlign(Paint.Align.LEFT);
		titlePaint.setTypeface(Typeface.DEFAULT);
		titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		titlePaint.setTextSize(35f);
		canvas.drawText(getResources().getString(R.string.str_medicine_condition), bounds.left + 50, bounds.top + 60, titlePaint);

		Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(Color.parseColor("#edf1f2"));
		dividerPaint.setTextAlign(Paint.Align.LEFT);
		dividerPaint.setTypeface(Typeface.DEFAULT);
		dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dividerPaint.setTextSize(35f);
		dividerPaint.setStrokeWidth(3.0f);

		canvas.drawLine(bounds.left, bounds.top + 97, bounds.right, bounds.top + 97, dividerPaint);

		Paint statePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		statePaint.setColor(Color.parseColor("#888888"));
		statePaint.setTextAlign(Paint.Align.LEFT);
		statePaint.setTypeface(Typeface.DEFAULT);
		statePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		statePaint.setTextSize(27f);
		canvas.drawText(getResources().getString(R.string.str_current_medicine_state), bounds.left + 53, bounds.top + 150, statePaint);

		canvas.restore();
	}

    /**
     * Starts the asynchronous load each time it is called; until the load finishes only the labels
     * are drawn.
     */
    public void setRecord(BpRecord record, int userId) {
        this.record = record;
        this.userId = userId;
        new LoadTask().execute();
    }


	/**
	 * Recycles the four icons and raises the destroyed flag; without the flag the selector would
	 * stay blank after this call, because the draw methods skip null bitmaps.
	 */
	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		if (left_selected != null && !left_selected.isRecycled()) {
			left_selected.recycle();
		}
		left_selected = null;

		if (left_normal != null && !left_normal.isRecycled()) {
			left_normal.recycle();
		}
		left_normal = null;

		if (right_selected != null && !right_selected.isRecycled()) {
			right_selected.recycle();
		}
		right_selected = null;

		if (right_normal != null && !right_normal.isRecycled()) {
			right_normal.recycle();
		}
		right_normal = null;
		destroyed = true;
	}

	/**
	 * Reloading after destroyDrawingCache happens synchronously here on the UI thread.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (destroyed) {
			loadBitmaps();
			destroyed = false;
		}
		drawLabel(canvas);
		drawState(canvas, Act_BP3M_Result.sPendingCount);
	}

	/**
	 * The height is the 310-unit design height scaled by the width factor; on a 1080-wide screen
	 * scaleX is 1080 / 720 = 1.5 and the view is 465 pixels tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		scaleX = (float) AppsDeviceParameters.screenWidth / (float) bounds.width();
		scaleY = scaleX;

		setMeasuredDimension(AppsDeviceParameters.screenWidth, (int) (scaleY * 310));
	}

	/**
	 * Returning true for every event, including ACTION_DOWN, keeps the view receiving the rest of
	 * the gesture so ACTION_UP arrives. Only the up event acts, using the position saved at down,
	 * so a drag that ends elsewhere still counts where it began.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX() / scaleX;
			touchY = event.getY() / scaleY;
			break;
		case MotionEvent.ACTION_UP:
			FriendLogic friendLogic = FriendLogic.getInstance(context);
			// Records of user 0 or of a friend cannot be changed here: the tap is consumed without
			// changing state.
			if (userId == 0 || friendLogic.hasFriend(userId)) {
				return true;
			}
			// Hit boxes are the icon squares in design units; with an 80-unit icon the left box is
			// x 110 to 190 and y 200 to 280. Tapping the selected icon again clears the choice to
			// -1, tapping the other one selects it.
			if (touchX >= 330 - offset - iconWidth / 2 && touchX <= 330 - offset + iconWidth / 2) {
				if (touchY >= iconTop && touchY <= iconTop + iconWidth) {
					if (Act_BP3M_Result.sPendingCount == 1) {
						Act_BP3M_Result.sPendingCount = -1;
					} else {
						Act_BP3M_Result.sPendingCount = 1;
					}
					invalidate();
					updateTakePill(Act_BP3M_Result.sPendingCount);
					return true;
				}
			}
			// Same toggle for the right icon, which selects state 0; this branch falls through to
			// the break instead of returning, with the same result.
			if (touchX >= 330 + offset - iconWidth / 2 && touchX <= 330 + offset + iconWidth / 2) {
				if (touchY >= iconTop && touchY <= iconTop + iconWidth) {
					if (Act_BP3M_Result.sPendingCount == 0) {
						Act_BP3M_Result.sPendingCount = -1;
					} else {
						Act_BP3M_Result.sPendingCount = 0;
					}
					invalidate();
					updateTakePill(Act_BP3M_Result.sPendingCount);
				}
			}
			break;
		}
		return true;
	}

}
