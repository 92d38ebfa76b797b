/*
 * Shows the mood picker on a blood pressure result screen: three mood icons with labels, a title,
 * a divider and a dashed rule, all drawn in a 720-unit-wide design space scaled to the screen
 * width. bindData hands over the record and friend id and copies the record's mood into the shared
 * static Act_BP3M_Result.sPendingStatus, which both drawing and saving read. onTouch turns a tap
 * into design units and, when it lands in one of three 80x80 boxes, sets redrawPending and
 * invalidates. The next onDraw toggles that mood, repaints and calls saveMood. saveMood writes
 * mood and change time to TB_BPResult and, for non-friend data, updates or adds a TB_BPResult_up
 * row and restarts the upload timer.
 */
package com.ellelor.aijiakang.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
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

/**
 * @Description 血压测量结果界面内,显示测量后状态
 * 
 **/
@SuppressLint({"DrawAllocation", "ClickableViewAccessibility"})
public class V1_3Beta_Mood_View_Portrait extends View implements View.OnTouchListener {

	// 资源文件
	// 图片对象
	private Bitmap leftActiveBitmap;
	// Each mood has an active bitmap for the selected state and an idle one otherwise; loadBitmaps
	// decodes all six again on every onDraw, and destroyDrawingCache recycles them.
	private Bitmap middleActiveBitmap;
	private Bitmap rightActiveBitmap;
	private Bitmap leftIdleBitmap;
	private Bitmap middleIdleBitmap;
	private Bitmap rightIdleBitmap;
	// 画笔对象

	private Paint leftPaint;
	// These label paints are rebuilt gray in onDraw; drawMoodIcons then recolors them (#f27522 for
	// the selected mood, #626262 otherwise) before drawLabels uses them, so that call order sets
	// the label colors.
	private Paint middlePaint;
	private Paint rightPaint;
	// Copied into TB_BPResult_up by saveMood when no pending-upload row exists yet; set only by
	// bindData.
	private BpRecord bpRecord;

	// 全局应用对象
	private android.content.Context context;
	private AppsDeviceParameters app;
	// 数据交互对象
	private DatabaseManager localDb;

	// 显示相关的基础信息
	private String TAG = "V1_3Beta_Mood_View_Portrait";
	// Screen width divided by the 720-unit design width, set in onMeasure; onTouch divides by it
	// and every draw method scales the canvas by it.
	private float scaleX = 0;
	private float scaleY = 0;
	// Only its width (720) feeds the scale, and its left/top (both 0) are added to every design
	// coordinate.
	private Rect bounds = new Rect(0, 0, 720, 1280);
	
	// Quoted into the WHERE clause of every update and query in saveMood.
	private String bpDataId;
	// Set by onTouch; drawMoodIcons toggles a mood only while this and redrawPending are both
	// true, then clears both.
	private boolean touchReleased = false;
	// Last ACTION_DOWN position in design units, not pixels.
	private float touchX = 0;
	private float touchY = 0;

	// While this is 0 (before bindData), drawMoodIcons never toggles a mood, so saveMood cannot
	// run with a null bpRecord.
	private int friendId = 0;
	
	
	AppUtils accountManager;

	// The view registers itself as its own touch listener, so taps go to onTouch below.
	public V1_3Beta_Mood_View_Portrait(android.content.Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		app = ((AppsDeviceParameters) context.getApplicationContext());

		localDb = DatabaseManager.getInstance(context);
		super.setOnTouchListener(this);
		this.context = context;
		accountManager = AppUtils.getInstance(context);
	}
    
	/** 测量后心情标签的坐标修改 */
	private final int leftX = 100;
	// Hit boxes are 80x80 design units at y 200..280: left x 100..180, middle x 310..390 (leftX +
	// 210), right x 520..600 (leftX + 420, equal to rightX).
	private final int rightX = 520;
	private final int topY = 200;

	/** 修改心情状态 */
	private void saveMood() {
		// Epoch seconds, stored as lastChangeTime in both tables.
		long time = System.currentTimeMillis() / 1000;
		// Both clauses are built by string concatenation; the mood value is written unquoted as a
		// number, e.g. "bpMood= 3 ,lastChangeTime= 1700000000 ".
		boolean asd = localDb.updateRecords("TB_BPResult", "bpDataID = '"
				+ bpDataId + "' ", "bpMood= "
				+ Act_BP3M_Result.sPendingStatus + " ," + "lastChangeTime= "
				+ time + " ");
		Logger2.d(TAG, "本地存储结果==心情 " + asd);
		// The pending-upload table is touched only after the main-table update reports success.
		if (asd) {
			FriendLogic friendLogic = FriendLogic.getInstance(context);
			// Friend records are saved locally but never queued for upload.
			if (friendLogic.hasFriend(friendId)) {
				Logger2.d(TAG, "是好友数据不需要上云");
			} else {
				/************** 判断是否有重复记录,有的话直接命令更新,没有的话新增 **************/
				Cursor cur_up = localDb.queryTable("TB_BPResult_up", null,
						"bpDataID = '" + bpDataId + "' ");
				Logger2.d(TAG, "SQL = bpDataID = '" + bpDataId + "' ");
				Logger2.d(TAG, "cur_up = null");
				boolean result = false;
				// An existing row for this bpDataId is updated in place; otherwise a new row is
				// inserted, so at most one row per id is added here.
				if (cur_up != null && cur_up.getCount() > 0) {
					boolean asd_up = localDb.updateRecords("TB_BPResult_up",
							"bpDataID = '" + bpDataId + "' ", "bpMood= "
									+ Act_BP3M_Result.sPendingStatus + " ,"
									+ "lastChangeTime= " + time + " ");
					result = asd_up;
					if (asd_up) {
						Logger2.d(TAG, "asd_up = " + asd_up + "  待上传库成功");
					}
				} else {
					// Mutates the bound record itself, so the caller's object also carries the new
					// mood and time.
					bpRecord.setBpMood(Act_BP3M_Result.sPendingStatus);
					bpRecord.setLastChangeTime(time);
					result = localDb.insertRecord("TB_BPResult_up", bpRecord);
					Logger2.d(TAG, result + "云数据库增加==心情");
				}
				// The cursor is closed on both branches, after the update or insert.
				if (cur_up != null) {
					cur_up.close();
				}
				// Stopping before starting restarts the upload timer instead of leaving an older
				// schedule running.
				UploadBpTimer.getInstance().stopTimer();
				UploadBpTimer.getInstance().startTimer(context);
				Logger2.d(TAG, result + "云数据库结果==心情");
			}
		}
		Logger2.d(TAG, "bpMoodChange = " + Act_BP3M_Result.sPendingStatus);
		Logger2.info(TAG, "Mood界面更新Mood字段结果=" + asd);
	}

	/**
	 * 
	 * 此函数用于绘制血压界面显示的文字
	 * 
	 */
	private void drawLabels(Canvas canvas) {
		// 设定字体大小
		if (getResources().getString(R.string.t_measure_mood_1).length() > 10
				|| getResources().getString(R.string.t_measure_mood_2).length() > 10
				|| getResources().getString(R.string.t_measure_mood_3).length() > 10
				|| getResources().getString(R.string.t_measure_mood_4).length() > 10
				|| getResources().getString(R.string.t_measure_mood_5).length() > 10) {
			// If any of the five mood strings is longer than 10 characters, all three labels use
			// size 18, even though only moods 1, 3 and 5 are drawn; otherwise they use 25.
			leftPaint.setTextSize(18);
			middlePaint.setTextSize(18);
			rightPaint.setTextSize(18);
		
		} else {
			leftPaint.setTextSize(25);
			middlePaint.setTextSize(25);
			rightPaint.setTextSize(25);
		}
		canvas.save();
		canvas.scale(scaleX, scaleY);
		// Label origins in design units: x 185 (100 + 50 + 35), 405 and 605 (520 + 85), all at
		// baseline y 250.
		canvas.drawText(getResources().getString(R.string.t_measure_mood_1),
				bounds.left + leftX + 50 + 35, bounds.top + topY + 50,
				leftPaint);
		canvas.drawText(getResources().getString(R.string.t_measure_mood_3),
				bounds.left + 405, bounds.top + topY + 50, middlePaint);
		canvas.drawText(getResources().getString(R.string.t_measure_mood_5),
				bounds.left + rightX + 85, bounds.top + topY + 50, rightPaint);
		canvas.restore();
	}

	/**
	 * 
	 * 此函数用于绘制图片
	 * 
	 */
	private void drawMoodIcons(Canvas canvas) {
		canvas.save();
		canvas.scale(scaleX, scaleY);

		// Friend data never toggles, so it always falls to the else branch and just shows the
		// stored mood.
		FriendLogic friendLogic = FriendLogic.getInstance(context);
		// 非好友数据且已点击时,切换被点中的心情并保存
		if (friendId != 0 && !friendLogic.hasFriend(friendId) && touchReleased && redrawPending) {
			// Same boxes as onTouch. Tapping the selected icon clears the mood to 0; tapping
			// another selects it. Example: status 3, tap at (150, 240) hits the left box, which
			// sets status 1, draws left active and the others idle, then saves 1.
			if (touchX >= leftX && touchX <= leftX + 80 && touchY >= topY
					&& touchY <= topY + 80) {
				if (Act_BP3M_Result.sPendingStatus == 1) {
					canvas.drawBitmap(leftIdleBitmap, bounds.left + leftX, bounds.top + topY, null);
					leftPaint.setColor(Color.parseColor("#626262"));
					Act_BP3M_Result.sPendingStatus = 0;
				} else {
					canvas.drawBitmap(leftActiveBitmap, bounds.left + leftX, bounds.top + topY, null);
					leftPaint.setColor(Color.parseColor("#f27522"));
					Act_BP3M_Result.sPendingStatus = 1;
				}
				canvas.drawBitmap(middleIdleBitmap, bounds.left + 310, bounds.top + topY, null);
				canvas.drawBitmap(rightIdleBitmap, bounds.left + rightX, bounds.top + topY, null);
				middlePaint.setColor(Color.parseColor("#626262"));
				rightPaint.setColor(Color.parseColor("#626262"));
				Logger2.d("OnDraw", "点击心情1");
				// The database write runs during the drawing pass, inside onDraw.
				saveMood();
			} else if (touchX >= leftX + 210 && touchX <= leftX + 290
					&& touchY >= topY && touchY <= topY + 80) {
				if (Act_BP3M_Result.sPendingStatus == 3) {
					canvas.drawBitmap(middleIdleBitmap, bounds.left + 310, bounds.top + topY, null);
					middlePaint.setColor(Color.parseColor("#626262"));
					Act_BP3M_Result.sPendingStatus = 0;
				} else {
					canvas.drawBitmap(middleActiveBitmap, bounds.left + 310, bounds.top + topY, null);
					middlePaint.setColor(Color.parseColor("#f27522"));
					Act_BP3M_Result.sPendingStatus = 3;
				}
				canvas.drawBitmap(leftIdleBitmap, bounds.left + leftX, bounds.top + topY, null);
				canvas.drawBitmap(rightIdleBitmap, bounds.left + rightX, bounds.top + topY, null);
				leftPaint.setColor(Color.parseColor("#626262"));
				rightPaint.setColor(Color.parseColor("#626262"));
				Logger2.d("OnDraw", "点击心情3");
				saveMood();
			} else if (touchX >= leftX + 420 && touchX <= leftX + 500
					&& touchY >= topY && touchY <= topY + 80) {
				if (Act_BP3M_Result.sPendingStatus == 5) {
					canvas.drawBitmap(rightIdleBitmap, bounds.left + rightX, bounds.top + topY, null);
					rightPaint.setColor(Color.parseColor("#626262"));
					Act_BP3M_Result.sPendingStatus = 0;
				} else {
					canvas.drawBitmap(rightActiveBitmap, bounds.left + rightX, bounds.top + topY, null);
					rightPaint.setColor(Color.parseColor("#f27522"));
					Act_BP3M_Result.sPendingStatus = 5;
				}
				canvas.drawBitmap(leftIdleBitmap, bounds.left + leftX, bounds.top + topY, null);
				canvas.drawBitmap(middleIdleBitmap, bounds.left + 310, bounds.top + topY, null);
				leftPaint.setColor(Color.parseColor("#626262"));
				middlePaint.setColor(Color.parseColor("#626262"));
				Logger2.d("OnDraw", "点击心情5");
				saveMood();
			}
			// Clearing both flags makes later redraws only reflect sPendingStatus without toggling
			// or saving again.
			touchReleased = false;
			redrawPending = false;
		} else {
			// Any status other than 1, 3 or 5, including 0, shows all three icons idle and gray.
			if (Act_BP3M_Result.sPendingStatus == 1) {
				canvas.drawBitmap(leftActiveBitmap, bounds.left + leftX, bounds.top + topY, null);
				canvas.drawBitmap(middleIdleBitmap, bounds.left + 310, bounds.top + topY, null);
				canvas.drawBitmap(rightIdleBitmap, bounds.left + rightX, bounds.top + topY, null);
				leftPaint.setColor(Color.parseColor("#f27522"));
				middlePaint.setColor(Color.parseColor("#626262"));
				rightPaint.setColor(Color.parseColor("#626262"));
			} else if (Act_BP3M_Result.sPendingStatus == 3) {
				canvas.drawBitmap(leftIdleBitmap, bounds.left + leftX, bounds.top + topY, null);
				canvas.drawBitmap(middleActiveBitmap, bounds.left + 310, bounds.top + topY, null);
				canvas.drawBitmap(rightIdleBitmap, bounds.left + rightX, bounds.top + topY, null);
				leftPaint.setColor(Color.parseColor("#626262"));
				middlePaint.setColor(Color.parseColor("#f27522"));
				rightPaint.setColor(Color.parseColor("#626262"));
			} else if (Act_BP3M_Result.sPendingStatus == 5) {
				canvas.drawBitmap(leftIdleBitmap, bounds.left + leftX, bounds.top + topY, null);
				canvas.drawBitmap(middleIdleBitmap, bounds.left + 310, bounds.top + topY, null);
				canvas.drawBitmap(rightActiveBitmap, bounds.left + rightX, bounds.top + topY, null);
				leftPaint.setColor(Color.parseColor("#626262"));
				middlePaint.setColor(Color.parseColor("#626262"));
				rightPaint.setColor(Color.parseColor("#f27522"));
			} else {
				canvas.drawBitmap(leftIdleBitmap, bounds.left + leftX, bounds.top + topY, null);
				canvas.drawBitmap(middleIdleBitmap, bounds.left + 310, bounds.top + topY, null);
				canvas.drawBitmap(rightIdleBitmap, bounds.left + rightX, bounds.top + topY, null);
				leftPaint.setColor(Color.parseColor("#626262"));
				middlePaint.setColor(Color.parseColor("#626262"));
				rightPaint.setColor(Color.parseColor("#626262"));
			}
		}
		
		
		
		canvas.restore();
	}

	/**
	 * 
	 * 此函数用于绘制标尺
	 * 
	 */
	private void drawScale(Canvas canvas) {
		canvas.save();
		// 设定画布的缩放比例
		canvas.scale(scaleX, scaleY);
		Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unitPaint.setColor(Color.parseColor("#666666"));
		unitPaint.setTextAlign(Align.LEFT);
		unitPaint.setTypeface(Typeface.DEFAULT);
		unitPaint.setStyle(Style.FILL_AND_STROKE);
		unitPaint.setTextSize(35);

		Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(Color.parseColor("#edf1f2"));
		dividerPaint.setTextAlign(Align.LEFT);
		dividerPaint.setTypeface(Typeface.DEFAULT);
		dividerPaint.setStyle(Style.FILL_AND_STROKE);
		dividerPaint.setTextSize(35);
		dividerPaint.setStrokeWidth(3);

		// Full-width divider at design y 97, just under the title drawn at y 60.
		canvas.drawLine(bounds.left,bounds.top + 97, bounds.right ,bounds.top + 97, dividerPaint);

		// 绘制标尺虚线
		Paint mScalePaintGray = new Paint(Paint.ANTI_ALIAS_FLAG);
		mScalePaintGray.setColor(Color.parseColor("#ffffff"));
		mScalePaintGray.setTypeface(Typeface.DEFAULT);
		mScalePaintGray.setStyle(Style.FILL_AND_STROKE);
		mScalePaintGray.setStrokeWidth(3);
		mScalePaintGray.setAlpha(50);

		int h = 60;
		int hl = 240;
		Resources res = getResources();
		canvas.drawText(res.getString(R.string.t_measure_mood), bounds.left + 50,
				bounds.top + h, unitPaint);
		// 92 dashes, each 5 units long on a 7-unit step, running from x 40 to 40 + 91*7 + 5 = 682,
		// at y 240.
		for (int i = 0; i < 92; i++) {
			canvas.drawLine(bounds.left + 40 + i * 7, bounds.top + hl, bounds.left
					+ 40 + i * 7 + 5, bounds.top + hl, mScalePaintGray);
		}
		unitPaint.setStrokeWidth(1);

		Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timePaint.setColor(Color.parseColor("#888888"));
		timePaint.setTextAlign(Align.LEFT);
		timePaint.setTypeface(Typeface.DEFAULT);
		timePaint.setStyle(Style.FILL_AND_STROKE);
		timePaint.setTextSize(27);

		// Time label at design (53, 150), between the divider and the dashed rule.
		canvas.drawText(res.getString(R.string.t_common_time0), bounds.left + 53,bounds.top + 150, timePaint);
		canvas.restore();
	}

	/*
	 * 此函数负责加载图片
	 */
	private void loadBitmaps(Canvas canvas) {
		// Idle/active pairs: left uses pic_happy_0/1, middle pic_mood_2/4, right pic_mood_3/5.
		leftIdleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_happy_0);
		leftActiveBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_happy_1);
		middleIdleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_mood_2);
		middleActiveBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_mood_4);
		rightIdleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_mood_3);
		rightActiveBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_mood_5);
	}

	/**
	 * @类描述：外界UI绑定数据 bindData()
	 * @注意事项：使用 获取数据的Bp对象来实例化
	 */
	public void bindData(BpRecord bpRecord, int friend_id) {
		Logger2.d(TAG, "GetData");
		this.friendId = friend_id;
		this.bpRecord = bpRecord;
		// Seeds the shared static status from the record, so drawing and saveMood start from the
		// stored mood.
		Act_BP3M_Result.sPendingStatus = bpRecord.getBpMood();
		Logger2.d(TAG, "bpMood" + Act_BP3M_Result.sPendingStatus);
		bpDataId = bpRecord.getBpDataId();

		// 调用父类的View更新UI界面(public void invalidate()）
		super.invalidate();
	}



	/* 此函数用于释放资源 */
	@Override
	public void destroyDrawingCache() {
		// Each bitmap is recycled only if present and not yet recycled, then nulled, so a second
		// call does nothing more; the next onDraw decodes fresh ones.
		super.destroyDrawingCache();
		// 释放位图资源
		if (null != leftActiveBitmap && !leftActiveBitmap.isRecycled()) {
			leftActiveBitmap.recycle();
		}
		leftActiveBitmap = null;
		if (null != middleActiveBitmap && !middleActiveBitmap.isRecycled()) {
			middleActiveBitmap.recycle();
		}
		middleActiveBitmap = null;
		if (null != rightActiveBitmap && !rightActiveBitmap.isRecycled()) {
			rightActiveBitmap.recycle();
		}
		rightActiveBitmap = null;

		if (null != leftIdleBitmap && !leftIdleBitmap.isRecycled()) {
			leftIdleBitmap.recycle();
		}
		leftIdleBitmap = null;
		if (null != middleIdleBitmap && !middleIdleBitmap.isRecycled()) {
			middleIdleBitmap.recycle();
		}
		middleIdleBitmap = null;
		if (null != rightIdleBitmap && !rightIdleBitmap.isRecycled()) {
			rightIdleBitmap.recycle();
		}
		rightIdleBitmap = null;
	}

	/* 此函数用于绘制图片 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters: paints are created, bitmaps loaded, the static parts drawn, icons drawn
		// (which may toggle and save, and which set the paint colors), then labels. The alpha of
		// 100 set here is replaced when drawMoodIcons calls setColor with an opaque parsed color.
		super.onDraw(canvas);
		Logger2.d("Ondraw", "调用onDraw");
		leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		leftPaint.setColor(Color.parseColor("#626262"));
		leftPaint.setTextAlign(Align.LEFT);
		leftPaint.setAlpha(100);
		leftPaint.setTypeface(Typeface.DEFAULT);
		leftPaint.setStyle(Style.FILL_AND_STROKE);

		middlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		middlePaint.setColor(Color.parseColor("#626262"));
		middlePaint.setTextAlign(Align.LEFT);
		middlePaint.setAlpha(100);
		middlePaint.setTypeface(Typeface.DEFAULT);
		middlePaint.setStyle(Style.FILL_AND_STROKE);

		rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rightPaint.setColor(Color.parseColor("#626262"));
		rightPaint.setTextAlign(Align.LEFT);
		rightPaint.setAlpha(100);
		rightPaint.setTypeface(Typeface.DEFAULT);
		rightPaint.setStyle(Style.FILL_AND_STROKE);

		// 加载需要用到的图片
		loadBitmaps(canvas);
		// 绘制标尺
		drawScale(canvas);
		// 绘制、调整图片
		drawMoodIcons(canvas);
		// 绘制文字
		drawLabels(canvas);
	}

	// The view always takes the full screen width and 300 design units of height, whatever the
	// parent's measure specs ask for.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		scaleX = (float) AppsDeviceParameters.screenWidth / (float) bounds.width();
		// Equal scales keep the 720-unit design undistorted.
		scaleY = scaleX;
		// 设定本控件的大小
		int width = AppsDeviceParameters.screenWidth;
		// The height is 300 design units after scaling; for example, if AppsDeviceParameters.screenWidth is
		// 1080, the scale is 1.5 and the height is 450.
		int height = (int) (scaleX * 300);
		setMeasuredDimension(width, height);
	}
	
	
	// True only between an ACTION_UP inside a mood box and the onDraw that handles it.
	private boolean redrawPending = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only DOWN and UP are handled; the hit test on UP uses the DOWN position, so where the
		// finger lifts does not matter.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			Logger2.d("onTouch", "ACTION_DOWN");
			// Example: on a 1080-pixel-wide screen (scale 1.5), a tap at pixel x 225 becomes 150,
			// inside the left box.
			touchX = event.getX() / scaleX;
			touchY = event.getY() / scaleY;
			break;

		case MotionEvent.ACTION_UP:
			Logger2.d("onTouch", "ACTION_UP");
			touchReleased = true;
			Logger2.d("onTouch", "计算坐标 重绘");
			if (touchX >= leftX && touchX <= leftX + 80
					&& touchY >= topY && touchY <= topY + 80) {
				
				redrawPending = true;
				Logger2.d("onTouch", "计算坐标后刷新");
				invalidate();
			} else if (touchX >= leftX + 210 && touchX <= leftX + 210
					+ 80 && touchY >= topY && touchY <= topY + 80) {
				
				redrawPending = true;
				Logger2.d("onTouch", "计算坐标后刷新");
				invalidate();
			} else if (touchX >= leftX + 420 && touchX <= leftX + 420
					+ 80 && touchY >= topY && touchY <= topY + 80) {
				
				redrawPending = true;
				Logger2.d("onTouch", "计算坐标后刷新");
				invalidate();
			} else {

				// A miss clears the flag and does not invalidate, so the next draw cannot toggle
				// or save.
				redrawPending = false;
			}
			break;
		}

		// Set on every event, including DOWN, so redrawPending is what actually gates a toggle.
		touchReleased = true;
		// Returning true for every event, DOWN included, is what lets the later ACTION_UP reach
		// this listener.
		return true;
	}

}
