/*
 * Draws a portrait trend chart of up to seven blood pressure readings for one user. setData
 * queries the user's records up to a given measure date, keeps the newest ones in time order,
 * finds the highest systolic and lowest diastolic values to scale the vertical axis, and sizes the
 * coordinate arrays. onMeasure derives one scale factor from the screen width, and onDraw calls
 * drawChart, which draws in a fixed 1080-wide design space under that scale. Each reading is drawn
 * as a systolic and a diastolic dot, joined vertically and linked to the next reading by lines,
 * with its values labelled in mmHg or kPa.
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
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

import app.database2.DatabaseManager;
import log.Logger2;
import app.logic.UnitLogic;
import app.util2.AppUtils;

import java.util.ArrayList;

/**
 * 趋势中竖屏折线图
 */

public class Trends_MoveView_Portrait extends View {
	
	AppUtils settings;
	private AppsDeviceParameters appParams;//获取Application中的一些变量
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**
	 * Fixed 1080x1920 design space that all drawing coordinates refer to; onMeasure scales it to
	 * the real screen width.
	 */
	private Rect canvasBounds;//画布可用范围
	/**
	 * Static, so every instance shares the unit read by the most recently constructed one; 0
	 * selects mmHg labels and any other value selects kPa.
	 */
	private static int unitType;
	private Bitmap cacheBitmap;
	private Bitmap dotBitmap;
	private int[] sysX;//收缩压点的坐标
	private int[] sysY;//收缩压-纵向位置
	private int[] diaX;//舒张压点的坐标
	private int[] diaY;//舒张压-纵向位置
	private int[] labelX;//标签横向位置
	private int[] sysLabelY;//收缩压标签纵向位置
	private int[] diaLabelY;//舒张压标签纵向位置
	private int[] pulseY;//脉率纵向位置
	private float scaleX = 0;
	private float scaleY = 0;
	float textSize = 40;
	/**
	 * Only index 0 is ever loaded; its width is used as the column width for placing points and
	 * centering labels.
	 */
	private Bitmap[] bitmaps = new Bitmap[12];
	private int sys;
	private int dia;
	private int pulse;
	private int bpLevel;
	private int maxSys = 0;
	private int minDia = 0;
	private boolean dataLoaded = false;
	private boolean destroyed = false;
	private int sysTextWidth = 0;
	private int diaTextWidth = 0;
	private int sysTextX = 0;
	private int diaTextX = 0;
	
	Rect[] dotRects = new Rect[7];
	Rect[] labelRects = new Rect[7];
	private DatabaseManager dbHelper;			//数据库
	private ArrayList<BpRecord> loadedRecords;	//从数据库中读取到的原始数据记录
    private ArrayList<BpRecord> records;		//需要绘制的点的数据（最多7个）
	private BpRecord bpRecord;					//单个血压记录对象 收缩压、舒张压、脉搏、血压分级
	private boolean drawEnabled = true;
	/**
	 * Upper bound for the query: only records measured at or before this date are read.
	 */
	private long maxMeasureDate;
	private int userId;
	
	/**
	 * The application context must be an AppsDeviceParameters, or the cast throws.
	 */
	public Trends_MoveView_Portrait(Context context, AttributeSet attrs) {
		super(context, attrs);
		appParams = (AppsDeviceParameters)context.getApplicationContext();
		screenWidth = AppsDeviceParameters.screenWidth;
		screenHeight = AppsDeviceParameters.screenHeight;
		
		canvasBounds = new Rect(0, 0, 1080, 1920);

		dbHelper = DatabaseManager.getInstance(context);
		loadedRecords = new ArrayList<BpRecord>();
		records = new ArrayList<BpRecord>();
		settings = AppUtils.getInstance(context);
		unitType = UnitLogic.getInstance(context).getBpUnit();
		loadBitmaps();
	}
	
	private void loadBitmaps(){
		bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.trend_light_ye);
		dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tub_p);			
		dotRects[0] = new Rect(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight());
	}
	
	//界面画折线图的内容
	public void drawChart(Canvas canvas){
		// destroyDrawingCache releases the bitmaps and sets this flag, so they are decoded again
		// before bitmaps[0].getWidth() is used below.
		if (destroyed) {
			loadBitmaps();
			destroyed = false;
		}
		// All coordinates below are design units; the save/restore pair keeps the scale from
		// leaking into later drawing on this canvas.
		canvas.save();
		canvas.scale(scaleX, scaleY);

		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setColor(Color.parseColor("#696969"));	
		paintText.setTextSize(45);
		paintText.setStrokeWidth(3);
		
		Paint paintTextRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintTextRed.setColor(-0x10000);	
		paintTextRed.setTextSize(45);
		paintTextRed.setStrokeWidth(1);
		
		Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLine.setColor(Color.parseColor("#ef9057"));	
		paintLine.setTextSize(45);
		paintLine.setStrokeWidth(5);
		
		//垂直的白色点画笔
		Paint paintInnerRect= new Paint(Paint.ANTI_ALIAS_FLAG);
		paintInnerRect.setColor(Color.parseColor("#ffffff"));	
		paintInnerRect.setTextSize(45);
		paintInnerRect.setStrokeWidth(3);	
		
		Paint paintrect = new Paint();
		paintrect.setAntiAlias(true);
		
		Paint paintXAxis = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintXAxis.setColor(Color.parseColor("#edf1f2"));
		paintXAxis.setTextAlign(Paint.Align.LEFT);
		paintXAxis.setTypeface(Typeface.DEFAULT);
		paintXAxis.setStyle(Paint.Style.FILL_AND_STROKE);
		paintXAxis.setTextSize(35);
		paintXAxis.setStrokeWidth(3);
		
		// Two guide lines at y 870 and 1120 follow; the second has alpha 125, so it is drawn more
		// faintly than the first.
		canvas.drawLine(canvasBounds.left, canvasBounds.top+150, canvasBounds.right, canvasBounds.top + 150, paintXAxis);//横向线
		
		// 画矩线
		paintXAxis.setColor(Color.parseColor("#cccccc"));
		canvas.drawLine(canvasBounds.left + 55, canvasBounds.top + 870, canvasBounds.left + 1030, canvasBounds.top + 870, paintXAxis);//横向线
		//绘制矩线1
		paintXAxis.setAlpha(125);
		canvas.drawLine(canvasBounds.left + 55, canvasBounds.top + 1120, canvasBounds.left + 1030, canvasBounds.top + 1120, paintXAxis);//横向线
		
		paintText.setStrokeWidth(1);
		paintText.setTextSize(40);
	    paintText.setTypeface(appParams.getRegularFont());
		// Before setData, records is empty and the loop is skipped, so the still-null coordinate
		// arrays are never touched.
		for(int i=0;i<records.size();i++){//records保存的是要绘制的点的数据
			// The dot colour follows the level of each reading; a level outside 1 to 6 keeps
			// whatever colour the previous reading set.
			switch(records.get(i).getBpLevel()){
			case 1:
				paintTextRed.setColor(Color.parseColor("#e55959"));
				break;
			case 2:
				paintTextRed.setColor(Color.parseColor("#ef9057"));
				break;
			case 3:
				paintTextRed.setColor(Color.parseColor("#f6c660"));
				break;
			case 4:
				paintTextRed.setColor(Color.parseColor("#d3dc71"));
				break;
			case 5:
				paintTextRed.setColor(Color.parseColor("#97cb70"));
				break;
			case 6:
				paintTextRed.setColor(Color.parseColor("#5c9875"));
				break;
			}
			Logger2.debug("Trends_View_Portrait", "15%==89.55");
			// Values are mapped linearly so maxSys lands at y 300.8 and minDia at y 770; e.g. with
			// minDia 70 and maxSys 150, a systolic reading of 110 gives 770 - 469.2*40/80 = 535.
			sysY[i] = (int) (canvasBounds.top+(770-(469.2*(records.get(i).getSys()-minDia)/(maxSys-minDia))));//sysY[i]是收缩压小圆点的坐标
			diaY[i] = (int) (canvasBounds.top+(770-(469.2*(records.get(i).getDia()-minDia)/(maxSys-minDia))));//diaY[i]是舒张压小圆点的坐标
			// Columns are 129 units apart starting at 108, shifted by half the bitmap width to the
			// column centre.
			sysX[i] = canvasBounds.left +(108+129*i) + bitmaps[0].getWidth()/2;//横向中间大点的x坐标
			diaX[i] = canvasBounds.left +(108+129*i) + bitmaps[0].getWidth()/2;
			// The next point is computed ahead so the connecting segment can be drawn now; the
			// next iteration recomputes the same values.
			if(i != records.size()-1){
				//下面的画法是最关键的地方
				sysY[i+1] = (int) (canvasBounds.top + (770-(469.2*(records.get(i+1).getSys()-minDia)/(maxSys-minDia))));//收缩压间隔高度
				diaY[i+1] = (int) (canvasBounds.top + (770-(469.2*(records.get(i+1).getDia()-minDia)/(maxSys-minDia))));//舒张压间隔高度
				sysX[i+1] = canvasBounds.left +(108+129*(i+1)) + bitmaps[0].getWidth()/2;
				diaX[i+1] = canvasBounds.left +(108+129*(i+1)) + bitmaps[0].getWidth()/2;
				
				//折线
				canvas.drawLine(sysX[i], sysY[i], sysX[i+1], sysY[i+1], paintLine);
				canvas.drawLine(diaX[i], diaY[i], diaX[i+1], diaY[i+1], paintLine);
			}
			
			// Vertical bar from the systolic to the diastolic dot in the level colour, drawn
			// before the dots so they cover its ends.
			canvas.drawLine(sysX[i],sysY[i], diaX[i], diaY[i], paintTextRed);//垂直大点之间的连线
			//1.这是画大圆
			canvas.drawCircle(sysX[i],sysY[i],15,paintTextRed);//收缩压大点
			canvas.drawCircle(sysX[i],diaY[i],15,paintTextRed);//舒张压大点
			//2.小白点
			if (i != records.size() - 1) {
				canvas.drawCircle(sysX[i],sysY[i],12,paintInnerRect);//收缩压小白点
				canvas.drawCircle(sysX[i],diaY[i],12,paintInnerRect);//舒张压小白点
			}
			//收缩压与舒张压标签的纵向位置
			sysLabelY[i] = sysY[i] - 40;
			diaLabelY[i] = diaY[i] + 60;

			//按单位显示mmHg或kPa数值
			if(unitType==0){		
				sysTextWidth = (int)paintText.measureText(records.get(i).getSys()+"");
				sysTextX = (bitmaps[0].getWidth() - sysTextWidth)/2;	
				diaTextWidth = (int)paintText.measureText(records.get(i).getDia()+"");
				diaTextX = (bitmaps[0].getWidth() - diaTextWidth)/2;	
				//画字
				canvas.drawText(records.get(i).getSys()+"", canvasBounds.left+labelX[i]+sysTextX, sysLabelY[i], paintText);
				canvas.drawText(records.get(i).getDia()+"", canvasBounds.left+labelX[i]+diaTextX, diaLabelY[i], paintText);    
			}else{
				// Values are stored in mmHg and converted only for display.
				String sys = AppUtils.mmHgToKPa(records.get(i).getSys())+"";
				String dia = AppUtils.mmHgToKPa(records.get(i).getDia())+"";	
				sysTextWidth = (int)paintText.measureText(sys);
				sysTextX = (bitmaps[0].getWidth() - sysTextWidth)/2;	
				diaTextWidth = (int)paintText.measureText(dia);
				diaTextX = (bitmaps[0].getWidth() - diaTextWidth)/2;		
				//shang
				canvas.drawText(sys, canvasBounds.left+labelX[i]+sysTextX, sysLabelY[i], paintText);
				//xia
				canvas.drawText(dia,  canvasBounds.left+labelX[i]+diaTextX, diaLabelY[i], paintText);
			}
		}
		canvas.restore();
	}
	
	/**
	 * The record's measure date bounds the query; call this before the view draws data, because
	 * drawChart indexes the arrays sized here.
	 */
	public void setData(app.model3.BpRecord currentDate, int id){
		maxMeasureDate = currentDate.getBpMeasureDate();
		userId = id;
		getDataBaseData();
		dataLoaded = true;
		// findMaxSys and findMinDia read element 0, so they need a non-empty list; with no records
		// the previous bounds stay but nothing is drawn.
		if(records.size()>0){
			maxSys = findMaxSys(records, records.size());//找到最大的收缩压
			minDia = findMinDia(records, records.size());
		}
		// Must run after getDataBaseData, since every array length follows records.size().
		initArrays();
	}
	
	//初始化布局数组
	private void initArrays() {
		screenWidth = AppsDeviceParameters.screenWidth;
		screenHeight = AppsDeviceParameters.screenHeight;
		labelX = new int[records.size()];
		for (int i = 0; i < labelX.length; i++) {
			// Label columns start at 110, two units right of the point columns at 108.
			labelX[i] = canvasBounds.left + 110 + 129*i;
		}
		pulseY = new int[records.size()];
		sysY = new int[records.size()];
		diaY = new int[records.size()];
		sysX = new int[records.size()];
		diaX = new int[records.size()];
		sysLabelY = new int[records.size()];
		diaLabelY = new int[records.size()];
	}
	
	@Override
	public void destroyDrawingCache() {
		// Recycles the dot bitmap and drops the references in bitmaps, then marks the view so
		// drawChart reloads them.
		super.destroyDrawingCache();
		Logger2.write("bianbian","Trends_MoveView_Portrait --> destroyDrawingCache");
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
		}
		if (dotBitmap != null && !dotBitmap.isRecycled()) {
			dotBitmap.recycle();
		}
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = null;
		}
		destroyed = true;
	}
	
	//找出最大的收缩压
	public int findMaxSys(ArrayList<BpRecord> records,int number){
		// Also stores the result in the maxSys field; only the first number entries are scanned.
		maxSys = records.get(0).getSys();
		for(int i=1;i<number;i++){
			if(maxSys<records.get(i).getSys()){
				maxSys = records.get(i).getSys();
			}
		}
		return maxSys;
	}
	
	/**
	 * Same scan as findMaxSys for the lowest diastolic value, also stored in the minDia field.
	 */
	public int findMinDia(ArrayList<BpRecord> records,int number){
		minDia = records.get(0).dia;
		for(int i=1;i<number;i++){
			if(minDia>records.get(i).getDia()){
				minDia = records.get(i).getDia();
			}
		}
		return minDia;
	}
	
	//从数据库中取最近的血压数据（最多7条）
    public void getDataBaseData(){
    	// Both lists are cleared so a repeated call replaces the data rather than appending to it.
    	loadedRecords.clear();
    	records.clear();
        // Rows come back ordered by ascending measure date, so the newest rows are at the end of
        // the cursor.
        Cursor cursor=dbHelper.queryFiltered("TB_BPResult",null,
        		"bpUsedUserid="+userId+" And bpMeasureDate <= "+maxMeasureDate+" order by bpMeasureDate",true);
		if(cursor!=null&&cursor.getCount()>0){//判断是否获取到数据
			// With seven or fewer rows, every row is walked from last to first.
			if(cursor.getCount()<8){//数据少于8条时全部读取
                cursor.moveToLast();//光标移动到最后一条数据
                while (!cursor.isBeforeFirst()) {
                	bpRecord = new BpRecord();
					long date = cursor.getLong(cursor.getColumnIndex("bpMeasureDate"));
					// Rows whose date does not exceed this threshold are skipped; the cursor still
					// moves back, so the list can end up shorter than the row count.
					if(date>1262275200L){//过滤日期非法的血压数据
	                	sys = cursor.getInt(cursor.getColumnIndex("sys"));//从数据库读取收缩压数据
		                dia = cursor.getInt(cursor.getColumnIndex("dia"));//从数据库读取舒张压数据
		                pulse = cursor.getInt(cursor.getColumnIndex("pulse"));//从数据库读取脉搏数据
		                bpLevel = cursor.getInt(cursor.getColumnIndex("bpLevel"));//从数据库取BPLevel
	                	bpRecord.setSys(sys);
	                	bpRecord.setDia(dia);
	                	bpRecord.setPulse(pulse);
	                	bpRecord.setBpLevel(bpLevel);
	                	loadedRecords.add(bpRecord);
					}
                    cursor.moveToPrevious();
                }
            }else{
                cursor.moveToLast();
                // Walks only the last seven cursor positions; filtered rows still use up a
                // position, so fewer than seven points may be drawn.
                while(cursor.getPosition()>=(cursor.getCount()-7)){//只读取最后7条数据
                	bpRecord = new BpRecord();
					long date = cursor.getLong(cursor.getColumnIndex("bpMeasureDate"));
					if(date>1262275200L){
	                	sys = cursor.getInt(cursor.getColumnIndex("sys"));
		                dia = cursor.getInt(cursor.getColumnIndex("dia"));
		                pulse = cursor.getInt(cursor.getColumnIndex("pulse"));
		                bpLevel = cursor.getInt(cursor.getColumnIndex("bpLevel")); 
	                	bpRecord.setSys(sys);
	                	bpRecord.setDia(dia);
	                	bpRecord.setPulse(pulse);
	                	bpRecord.setBpLevel(bpLevel);
	                	loadedRecords.add(bpRecord);
					}
                    cursor.moveToPrevious();
                }
            }  
			// loadedRecords holds newest first; reversing it puts records in time order, oldest on
			// the left.
			for (int i = loadedRecords.size() -1 ; i >= 0; i-- ) {//按时间顺序填入绘制的数据集合
				records.add(loadedRecords.get(i));
			}

		}
		// Closes the cursor even when it returned no rows.
		if(cursor != null){
			cursor.close();	
		}  
  }
	
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// One factor scales the 1080-unit design width to the screen width; e.g. a 720-pixel
			// screen gives 0.667.
			scaleX = (float)AppsDeviceParameters.screenWidth*1.0f/(float)canvasBounds.width();//此处使用画布的宽度来适配
			scaleY = scaleX;
	    	// Height is 1200 design units scaled by the same factor, 800 pixels in that example,
	    	// and the requested measure specs are ignored.
	    	setMeasuredDimension(AppsDeviceParameters.screenWidth, (int)(scaleY*1200));//修改画布大小
	    }
	  
	  @Override
	    protected void onDraw(Canvas canvas) {
	        drawChart(canvas);
	    }
	/**
	 * Holds one reading's systolic, diastolic, pulse and level values; pulse is stored but never
	 * read back.
	 */
	private class BpRecord{
		private int sys;
		private int dia;
		private int pulse;
		private int bpLevel;

		public int getBpLevel() {
			return bpLevel;
		}

		public int getDia() {
			return dia;
		}

		public int getSys() {
			return sys;
		}
		public void setBpLevel(int bpLevel) {
			this.bpLevel = bpLevel;
		}

		public void setDia(int dia) {
			this.dia = dia;
		}

		public void setPulse(int pulse) {
			this.pulse = pulse;
		}

		public void setSys(int sys) {
			this.sys = sys;
		}
	}
	    
}
