/*
 * Draws one or more value series as a line chart with dots, optional shaded reference polygons and
 * sparse x-axis labels, reveals the points one at a time, and shows a bubble above a tapped point.
 * Positions are laid out on a 720 by 1280 design grid and scaled to the view by scaleX and scaleY,
 * which onSizeChanged sets. Each draw starts a thread that posts animStepRunnable, which advances
 * anim_position and redraws until the longest series is fully shown. Taps are mapped back to a
 * series and point with the drawing formulas and reported through PointClickListener. Negative
 * values are gaps.
 */
package com.ellelor.aijiakang.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import chart.LineSeries;

import iHealth.AiJiaKang.MI.R;

import java.util.ArrayList;

import log.Logger2;

/**
 * 带动画的线图
 */
public class DynamicLineView extends View {

    /**
     * Kept from the constructor for inflating the bubble in setShowView.
     */
    private Context context;
    /**
     * linePaint is shared by segments, dots and the baseline, so drawChart resets its colour,
     * style and width before each use.
     */
    private Paint linePaint,gridPaint,textPaint,areaPaint;
    /**
     * min_value and max_value are the value range mapped onto the plot height; max_position is the
     * longest series' length and the end of the animation, and longest_series_position is that
     * series' index, whose labels are drawn.
     */
    private int max_value = 100,min_value,max_position = 0,longest_series_position = 0;
    /**
     * Ratios of the view size to the 720 by 1280 design grid; they stay zero until onSizeChanged
     * runs, which keeps onDraw from drawing.
     */
    private float scaleX,scaleY;
    private float density,lineStrokeWidth, xInterval, yInterval;
    /**
     * Plot area in design-grid units; drawChart overwrites it on every draw from enableXAreas, and
     * the hit test reuses the values from the last draw.
     */
    private Rect clipRect = new Rect(0,0,720,1280);
    private ArrayList<LineSeries> mLineSeries;
    /**
     * Index of the last point the animation has revealed; -1 means it has not started, so only
     * reference areas are drawn.
     */
    private int anim_position = -1;
    private Boolean enableXAreas = true;// 线图底部是否显示X轴标识
    /**
     * The hit test on release uses the down position, not the release position.
     */
    private float downX,downY,moveX, moveY;
    /**
     * isTap is set on touch down and cleared once the finger moves more than touchSlop along
     * either axis.
     */
    private Boolean isTap = false,isAnim = true;
    private final int touchSlop;
    private View popupView;// 点击点所显示的气泡view

    private final float labelTextSize = 12;//标签文字
    /**
     * touch_x holds the tapped series index and touch_y the point index within it, both -1 when
     * nothing is selected.
     */
    private int touch_x =-1,touch_y =-1;//触摸点的序列号
    private View arrowView;//气泡下方的箭头view
    private Canvas canvas;
    private int areaColor ;


    public DynamicLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLineSeries = null;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.context = context;
        linePaint = new Paint();
        linePaint .setAntiAlias(true);// 抗锯齿
        linePaint .setColor(Color.BLACK);
        linePaint .setAlpha(255);
        linePaint.setStyle(Style.FILL_AND_STROKE);
        density =  context.getResources().getDisplayMetrics().density;
        lineStrokeWidth = density*1.0f;
        linePaint.setStrokeWidth(lineStrokeWidth);

        gridPaint = new Paint();
        gridPaint .setAntiAlias(true);// 抗锯齿
        gridPaint .setColor(0xFF666666);
        gridPaint .setAlpha(255);
        gridPaint.setStyle(Style.FILL_AND_STROKE);
        gridPaint.setStrokeWidth(lineStrokeWidth*0.5f);
        
        // Being clickable lets the view's own touch handling claim the down event, so the
        // listener, which always returns false, still receives the move and up events of the same
        // gesture.
        setClickable(true);
        setOnTouchListener(touchListener);

        // 画横坐标值
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setAlpha(255);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(labelTextSize * density);
        textPaint.setTextAlign(Align.CENTER);

        // 默认范围Paint
        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);// 抗锯齿
        areaColor = 0xff999999;
        areaPaint.setColor(areaColor);
        areaPaint.setAlpha(255);
        areaPaint.setStyle(Style.FILL);
        areaPaint.setStrokeWidth(1);

        // The status bar height is subtracted from the bubble position in the touch handler; the
        // arrow is 12 by 5.5 dp.
        statusBarHeight = getStatusBarHeight(context);
        arrowWidth = (int) (12 * density);
        arrowHeight = (int) (5.5f * density);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 绘制线图动画界面
     * @param canvas
     */
    private void drawChart(Canvas canvas) {

        // 非动画情况
        if(!isAnim){
            // With animation off every point is shown at once; the segment loop still stops at
            // each series' own last point.
            anim_position = max_position;
        }

        // With labels on, the plot leaves 50 units at each side and 200 below within the 720 by
        // 1280 grid for the labels and baseline; otherwise it fills the whole grid.
        if(enableXAreas){
            // 存在X轴日期时 clipRect设置
            clipRect.left = 50;
            clipRect.right = 670;
            clipRect.top = 0;
            clipRect.bottom = 1080;
        }else{
            // 不存在X轴日期时 clipRect设置
            clipRect.left = 0;
            clipRect.right = 720;
            clipRect.top = 0;
            clipRect.bottom = 1280;
        }

        // 绘制默认范围线 参考范围
        if (defaultArray != null && defaultArray.size() > 0 && mLineSeries != null && mLineSeries.size() > 0) {

            // Each reference polygon is filled before the series so it sits beneath them; its x
            // indexes 0 to size/2 - 1 span the plot width, e.g. 10 pairs give a step of a quarter
            // of the width, and values use the series' vertical scale.
            for (int i = 0; i < defaultArray.size(); i++) {
                if (defaultArray.get(i).size() > 0) {
                    float default_x_interval = (clipRect.width() * scaleX - mLineSeries.get(0).getRadius() * 2)
                            / (defaultArray.get(i).size() / 2 - 1);
                    float default_y_interval = (clipRect.height() * scaleY - mLineSeries.get(0).getRadius() * 2)
                            / (max_value - min_value);
                    Path defaultPath = new Path();
                    // The path starts at the first pair's value with x index 0, follows the other
                    // pairs, then returns to that start; series 0's radius is the inset for every
                    // polygon.
                    defaultPath.moveTo(clipRect.left * scaleX + 0 * default_x_interval + mLineSeries.get(0).getRadius(),
                            clipRect.bottom * scaleY - mLineSeries.get(0).getRadius() - (defaultArray.get(i).get(0)[1] - min_value)  * default_y_interval);
                    for (int j = 1; j < defaultArray.get(i).size(); j++) {
                        defaultPath.lineTo(clipRect.left * scaleX + defaultArray.get(i).get(j)[0] * default_x_interval + mLineSeries.get(0).getRadius(),
                                clipRect.bottom * scaleY - mLineSeries.get(0).getRadius() - (defaultArray.get(i).get(j)[1] - min_value) * default_y_interval);
                    }
                    defaultPath.lineTo(clipRect.left * scaleX + 0 * default_x_interval + mLineSeries.get(0).getRadius(),
                            clipRect.bottom * scaleY - mLineSeries.get(0).getRadius() - (defaultArray.get(i).get(0)[1] - min_value) * default_y_interval);
                    canvas.drawPath(defaultPath, areaPaint);
                }
            }
        }

        Logger2.debug("Jiaqi", "enableXAreas = "+enableXAreas);
        Logger2.debug("Jiaqi", "width = "+clipRect.width());

        // Right after setData anim_position is -1, so this block is skipped and only reference
        // areas appear.
        if(anim_position>=0){
            for (int i = 0; i < mLineSeries.size(); i++) {
                linePaint.setStyle(Style.FILL_AND_STROKE);
                linePaint.setColor(mLineSeries.get(i).getColor());
                linePaint.setStrokeWidth(mLineSeries.get(i).getStrokeWidth());
                // xInterval and yInterval are fields overwritten for each series.
                xInterval = seriesXInterval(mLineSeries.get(i));
                Logger2.debug("Jiaqi", "x_interval = "+xInterval);
                // Example: view height 1280 (scaleY 1), plot height 1080, radius 5 and range 0 to
                // 100 give (1080 - 10) / 100 = 10.7 px per unit, so 100 lands at y 5 and 0 at y
                // 1075, one radius inside the plot.
                yInterval = (clipRect.height() * scaleY - mLineSeries.get(i).getRadius() * 2)
                        / (max_value - min_value);
                Logger2.debug("Jiaqi", "y_interval = "+yInterval);
                // Segment j to j+1 is drawn only when point j+1 exists and both ends are
                // non-negative, so a negative value breaks the line; the segments reach point
                // anim_position.
                for (int j = 0; j < anim_position; j++) {
                    if(j< mLineSeries.get(i).getValues().size() - 1){

                        if(mLineSeries.get(i).getValues().get(j)>=0 && mLineSeries.get(i).getValues().get(j+1)>=0){
                            // Example: view width 720 (scaleX 1), plot width 620, radius 5 and 5
                            // values give (620 - 10) / 4 = 152.5, so points sit at x 55, 207.5,
                            // 360, 512.5 and 665, one radius inside each edge.
                            canvas.drawLine(clipRect.left * scaleX + j * xInterval + mLineSeries.get(i).getRadius(),
                                    clipRect.bottom * scaleY - mLineSeries.get(i).getRadius()
                                            - (mLineSeries.get(i).getValues().get(j) - min_value) * yInterval, clipRect.left * scaleX + (j + 1) * xInterval
                                            + mLineSeries.get(i).getRadius(), clipRect.bottom * scaleY - mLineSeries.get(i).getRadius()
                                            - (mLineSeries.get(i).getValues().get(j + 1) - min_value) * yInterval, linePaint);
                        }
                    }
                }
                linePaint.setStyle(Style.FILL_AND_STROKE);
                // Width 0 gives a hairline outline, so dot size comes from the radius alone.
                linePaint.setStrokeWidth(0);

                // Dots and labels go one index further than segments, so each step shows the newly
                // reached point.
                for (int j = 0; j < anim_position+1; j++) {
                    if(j< mLineSeries.get(i).getValues().size()){
                        if(mLineSeries.get(i).getValues().get(j)>=0){
                            canvas.drawCircle(clipRect.left * scaleX + j * xInterval + mLineSeries.get(i).getRadius(), clipRect.bottom * scaleY
                                    - mLineSeries.get(i).getRadius() - (mLineSeries.get(i).getValues().get(j) - min_value)
                                    * yInterval, mLineSeries.get(i).getRadius(), linePaint);
                        }
                    }

                    // 画横坐标值
                    if (enableXAreas){
                        // Labels come only from the longest series, sit two text sizes below the
                        // lowest dot centre, and appear as the animation reaches each index.
                        if(i==longest_series_position){
                            if(j< mLineSeries.get(i).getLabels().size()){
                                // Up to five labels are all drawn; with more, only both ends and a
                                // few inner labels are.
                                if(mLineSeries.get(i).getLabels().size() <=5){
                                    canvas.drawText(mLineSeries.get(i).getLabels().get(j), clipRect.left * scaleX + j
                                                    * xInterval + mLineSeries.get(i).getRadius(), clipRect.bottom * scaleY
                                                    - mLineSeries.get(i).getRadius() + labelTextSize * density * 2,
                                            textPaint);
                                }else{
                                    if(j==0 || j==mLineSeries.get(i).getLabels().size()-1){
                                        canvas.drawText(mLineSeries.get(i).getLabels().get(j), clipRect.left * scaleX + j
                                                * xInterval + mLineSeries.get(i).getRadius(), clipRect.bottom * scaleY
                                                - mLineSeries.get(i).getRadius() + labelTextSize * density * 2,
                                                textPaint);
                                    }else{
                                        // For an even count n divisible by four the inner labels
                                        // are n/4 and n-1-n/4 (8 gives 0, 2, 5, 7); for other even
                                        // counts n/4+1 and its mirror (6 gives 0, 2, 3, 5; 10
                                        // gives 0, 3, 6, 9).
                                        if(mLineSeries.get(i).getLabels().size()%2==0){
                                            if(mLineSeries.get(i).getLabels().size()/2%2==0){
                                                if(j==mLineSeries.get(i).getLabels().size()/4 || j==mLineSeries.get(i).getLabels().size()-1-mLineSeries.get(i).getLabels().size()/4){
                                                    canvas.drawText(mLineSeries.get(i).getLabels().get(j), clipRect.left * scaleX + j
                                                                    * xInterval + mLineSeries.get(i).getRadius(), clipRect.bottom * scaleY
                                                                    - mLineSeries.get(i).getRadius() + labelTextSize * density * 2,
                                                            textPaint);
                                                }
                                            }else{
                                                if(j==mLineSeries.get(i).getLabels().size()/4+1 || j==mLineSeries.get(i).getLabels().size()-1-(mLineSeries.get(i).getLabels().size()/4+1)){
                                                    canvas.drawText(mLineSeries.get(i).getLabels().get(j), clipRect.left * scaleX + j
                                                                    * xInterval + mLineSeries.get(i).getRadius(), clipRect.bottom * scaleY
                                                                    - mLineSeries.get(i).getRadius() + labelTextSize * density * 2,
                                                            textPaint);
                                                }
                                            }
                                        }else{
                                            // For an odd count whose half is even, the middle and
                                            // both quarter indexes are labelled (9 gives 0, 2, 4,
                                            // 6, 8); otherwise n/4+1 and its mirror (7 gives 0, 2,
                                            // 4, 6).
                                            if(mLineSeries.get(i).getLabels().size()/2%2==0){
                                                if(j==mLineSeries.get(i).getLabels().size()/2 || j==mLineSeries.get(i).getLabels().size()/4 || j==mLineSeries.get(i).getLabels().size()-1-mLineSeries.get(i).getLabels().size()/4){
                                                    canvas.drawText(mLineSeries.get(i).getLabels().get(j), clipRect.left * scaleX + j
                                                                    * xInterval + mLineSeries.get(i).getRadius(), clipRect.bottom * scaleY
                                                                    - mLineSeries.get(i).getRadius() + labelTextSize * density * 2,
                                                            textPaint);
                                                }
                                            }else{
                                                if(j==mLineSeries.get(i).getLabels().size()/4+1 || j==mLineSeries.get(i).getLabels().size()-1-(mLineSeries.get(i).getLabels().size()/4+1)){
                                                    canvas.drawText(mLineSeries.get(i).getLabels().get(j), clipRect.left * scaleX + j
                                                                    * xInterval + mLineSeries.get(i).getRadius(), clipRect.bottom * scaleY
                                                                    - mLineSeries.get(i).getRadius() + labelTextSize * density * 2,
                                                            textPaint);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                
                // The baseline spans the full design width at the plot bottom; it changes
                // linePaint, which is reset at the top of the next series.
                if(enableXAreas){
                    linePaint.setColor(Color.LTGRAY);
                    linePaint.setStrokeWidth(1.0f);
                    canvas.drawLine(0, clipRect.bottom * scaleY, 720 * scaleX, clipRect.bottom * scaleY,
                            linePaint);
                }

                if(canvas != null){

                    // With exactly two series, a tapped index present in both gets a connector in
                    // gridPaint from series 0's value to series 1's value.
                    if(mLineSeries.size() ==2){

                        if(touch_x>=0 && touch_y>=0 && touch_y < mLineSeries.get(0).getValues().size()
                                && touch_y < mLineSeries.get(1).getValues().size()){

                            // Each end uses its own series' spacing and radius through the helpers
                            // rather than the current series' xInterval and yInterval.
                            float startx = clipRect.left * scaleX + touch_y * seriesXInterval(mLineSeries.get(0)) + mLineSeries.get(0).getRadius();
                            float starty = clipRect.bottom * scaleY - mLineSeries.get(0).getRadius() - (mLineSeries.get(0).getValues().get(touch_y) - min_value) * seriesYInterval(mLineSeries.get(0));

                            float stopx = clipRect.left * scaleX + touch_y * seriesXInterval(mLineSeries.get(1)) + mLineSeries.get(1).getRadius();
                            float stopy = clipRect.bottom * scaleY - mLineSeries.get(1).getRadius() - (mLineSeries.get(1).getValues().get(touch_y) - min_value) * seriesYInterval(mLineSeries.get(1));

                            canvas.drawLine(startx, starty, stopx, stopy, gridPaint);
                        }

                    }
                }
            }
        }
        
        // Every draw starts a thread that schedules the next step; once the last point is reached
        // the step no longer redraws, so the cycle ends.
        new Thread(animStartRunnable).start();
    }
    
    /**
     * Waits 400 ms only before the first step after setData, then posts the step to the view's
     * queue 60 ms later, so frames advance roughly every 60 ms.
     */
    private Runnable animStartRunnable = new Runnable() {

        @Override
        public void run() {
            if(anim_position<0){
                SystemClock.sleep(400);
            }
            postDelayed(animStepRunnable, 60);
        }
    };
    
    /**
     * Runs on the UI thread; the requested redraw happens after this returns, so it already sees
     * the advanced index, and stepping stops at max_position - 1, the longest series' last index.
     */
    private Runnable animStepRunnable = new Runnable() {

        @Override
        public void run() {

            if(anim_position<max_position-1){
                invalidate();
                anim_position++;
            }
        }
    };
    
    /**
     * A tap is a down and up without moving more than touchSlop; on release the down position is
     * hit-tested.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With touch disabled every event goes straight to the view's own handling.
            if(!canTouch)return false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isTap = true;
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                if (isTap && (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop))
                    isTap = false;
                break;

            case MotionEvent.ACTION_UP:
                // Only taps with a listener and data are handled; storing the selection and
                // redrawing lets the two-series connector follow it.
                if (isTap && clickListener != null && mLineSeries != null) {
                    int[] data = findTouchedPoint(mLineSeries, downX, downY);
                    touch_x = data[0];
                    touch_y = data[1];
                    invalidate();
                    float popup_view_x,popup_view_y;
                    if(data[0]>=0 && data[1]>=0){

                        // The bubble anchors at series 0's value at the tapped index when series 0
                        // has one there, otherwise at the hit series' value. x uses the hit
                        // series' spacing and radius.
                        int anchor = (data[1] < mLineSeries.get(0).getValues().size() && mLineSeries.get(0).getValues().get(data[1]) >= 0) ? 0 : data[0];
                        popup_view_x = clipRect.left * scaleX + data[1] * seriesXInterval(mLineSeries.get(data[0])) + mLineSeries.get(data[0]).getRadius();
                        popup_view_y = clipRect.bottom * scaleY - mLineSeries.get(anchor).getRadius() - seriesYInterval(mLineSeries.get(anchor))* (mLineSeries.get(anchor).getValues().get(data[1]) -min_value);

                        if (popupView != null) {

                            // The point is in view coordinates; adding the view's screen position
                            // and removing the status bar height puts it in the coordinates the
                            // bubble windows are placed in.
                            getLocationOnScreen(screenLocation);

                            // 计算弹框的坐标
                            popup_view_x = popup_view_x + screenLocation[0];
                            popup_view_y = popup_view_y + screenLocation[1] - statusBarHeight;

                            if(windowManager != null){

                                // Created here only if setShowView has not created them.
                                if(popupParams == null){
                                    popupParams = new LayoutParams();
                                    popupParams.format = -3;
                                    popupParams.gravity = Gravity.TOP | Gravity.CLIP_HORIZONTAL;
                                    popupParams.width = popupWidth;
                                    popupParams.height = popupHeight;
                                }

                                if(arrowParams == null){
                                    arrowParams = new LayoutParams();
                                    arrowParams.format = -3;
                                    arrowParams.gravity = Gravity.TOP | Gravity.START;
                                    arrowParams.width = arrowWidth;
                                    arrowParams.height = arrowHeight;
                                }

                                // The bubble is centred on the point with its bottom arrowHeight
                                // above it, and the arrow fills that gap, e.g. a 200 px bubble
                                // over x 400 starts at x 300.
                                popupParams.x = (int) popup_view_x-popupWidth/2;
                                popupParams.y = (int) popup_view_y - popupHeight - arrowHeight;
                                // These flags keep both windows from taking touches or focus, so
                                // later taps still reach the chart.
                                popupParams.flags = LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
                                windowManager.updateViewLayout(popupView,
                                        popupParams);// 实时更新坐标位置

                                arrowParams.x = (int) popup_view_x-arrowWidth/2;
                                arrowParams.y = (int) popup_view_y - arrowHeight;
                                arrowParams.flags = LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
                                windowManager.updateViewLayout(arrowView,
                                        arrowParams);// 实时更新坐标位置

                                if(arrowView != null){
                                    arrowView.setVisibility(VISIBLE);
                                }

                                if (popupView != null) {
                                    popupView.setVisibility(VISIBLE);
                                }
                            }
                        }
                        
                        // The listener fills the bubble's texts; it is called only when
                        // setShowView found both text views.
                        if(popupTopText != null && popupBottomText != null){
                            clickListener.onPointClick(data[0] ,data[1], popupTopText, popupBottomText);
                        }
                    }else{
                        // A tap that misses every point hides the bubble, and touch_x and touch_y
                        // are already -1, so the connector goes away on redraw.
                        if (popupView != null) {
                            popupView.setVisibility(GONE);
                        }
                        if(arrowView != null){
                            arrowView.setVisibility(GONE);
                        }
                    }

                }
                break;
            }
            return false;
        }
    };
    
    /**
     * Returns {series, point} for the first non-negative point, scanning series then points, whose
     * center lies within 8 radii of (x, y) on both axes, or {-1, -1} if none matches. E.g. a 3 px
     * radius gives a 48 px square. Series with radius 0 are never hit. Each series uses its own
     * spacing within the plot area of the last draw.
     */
    private int[] findTouchedPoint(ArrayList<LineSeries> dataList,float x,float y){
        
        Boolean isFind = false;
        int listIndex = 0,pointIndex = 0;
        
        // The update clauses keep listIndex equal to i and pointIndex equal to j inside the body;
        // break out skips them, so both still name the hit afterwards.
        out:for(int i=0;i < dataList.size();i++,listIndex = i){
            pointIndex = 0;
            for(int j=0;j < dataList.get(i).getValues().size();j++,pointIndex = j){
                
                if(dataList.get(i).getValues().get(j)<0)continue;

                // Same position formulas as drawChart, so a hit matches where the dot was drawn.
                Float pointX = clipRect.left * scaleX + j * seriesXInterval(dataList.get(i)) + dataList.get(i).getRadius();
                Float pointY = clipRect.bottom * scaleY - dataList.get(i).getRadius() - (dataList.get(i).getValues().get(j) - min_value) * seriesYInterval(dataList.get(i));

                if(dataList.get(i).getRadius()>0 && Math.abs(pointX-x)<dataList.get(i).getRadius()*8 && Math.abs(pointY-y)<dataList.get(i).getRadius()*8){
                    isFind = true;
                }

                if(isFind)break out;
            }
        }

        int[] returnvalue = new int[2];
        if(isFind){
            if(dataList.get(listIndex).getValues().get(pointIndex)<0){
                returnvalue[0] = -1;
                returnvalue[1] = -1;
            }else{
                returnvalue[0] = listIndex;
                returnvalue[1] = pointIndex;
            }

        }else{
            returnvalue[0] = -1;
            returnvalue[1] = -1;
        }
        
        return returnvalue;
    }
    
    /**
     * Gap between neighbouring points of one series: plot width minus one radius per side over the
     * gap count; Math.max gives a one-point series the full width instead of dividing by zero.
     */
    private float seriesXInterval(LineSeries series){
        return (clipRect.width() * scaleX - series.getRadius() * 2) / Math.max(series.getValues().size() - 1, 1);
    }

    /**
     * Pixels per value unit, e.g. 1070 px of usable height over the range 0 to 100 gives 10.7.
     */
    private float seriesYInterval(LineSeries series){
        return (clipRect.height() * scaleY - series.getRadius() * 2) / (max_value - min_value);
    }

    /**
     * Reads the platform's status bar height dimension, returning 0 when that resource is not
     * found.
     */
    private int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    /**
     * Replaces the series and value range and restarts the animation from -1; the caller's list
     * itself is kept, and max_position becomes the longest series' length.
     */
    public void setData(int min_value,int max_value,ArrayList<LineSeries> dataList){
        this.min_value = min_value;
        this.max_value = max_value;
        this.anim_position = -1;
        max_position = 0;

        mLineSeries = dataList;
        
        // The strict comparison keeps the first of equally long series as the label source, e.g.
        // lengths 5, 7, 7 pick index 1.
        for(int i=0;i < dataList.size();i++){
            if(dataList.get(i).getValues().size()>max_position){
                max_position = dataList.get(i).getValues().size();
                longest_series_position = i;
            }
        }

        Logger2.debug("Jiaqi", "max_position = "+max_position);
        invalidate();
    }
    
    /**
     * Clears the tapped point so the next draw has no connector; the bubble windows keep their
     * current visibility.
     */
    public void setSelectedIndex(int state){
        touch_x =-1;
        touch_y =-1;
        invalidate();
    }

    /**
     * Switches between the framed plot with labels and baseline and the full-grid plot, applied on
     * the redraw requested here.
     */
    public void setEnableXAreas(Boolean enableXAreas) {
        this.enableXAreas = enableXAreas;
        invalidate();
    }

    /**
     * Detaches both bubble windows that setShowView added.
     */
    public void removePopupViews(){
        if(windowManager != null){
            windowManager.removeViewImmediate(popupView);
            windowManager.removeViewImmediate(arrowView);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.canvas = canvas;
        
        // Drawing waits for data and for onSizeChanged to set positive scales.
        if(mLineSeries != null && mLineSeries.size() > 0 && scaleX > 0 && scaleY > 0){
                drawChart(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logger2.debug("Jiaqi", "onMeasure");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Logger2.debug("Jiaqi", "onSizeChanged = "+w+"/"+h);

        // A shown bubble is hidden because its screen position was computed for the old size.
        if(arrowView != null && popupView != null){
            arrowView.setVisibility(GONE);
            popupView.setVisibility(GONE);
        }

        scaleX = w * 1.0f / 720.0f;// 当前手机屏幕宽度与采用的分辨率下屏幕宽度的比例
        // E.g. a 1080 by 1920 view gives 1.5 for both, so design x 720 maps to 1080 px.
        scaleY = h * 1.0f / 1280.0f;
        
        invalidate();
    }
    
    /**
     * No redraw is requested, so the new fill shows on the next draw.
     */
    public void setDefaultArrayColor(int color){
        
        areaColor = color;
        areaPaint.setColor(areaColor);
    }
    
    /**
     * Bubble text views handed to the click listener; set by setShowView.
     */
    private TextView popupTopText,popupBottomText;
    private WindowManager windowManager;
    private int[] screenLocation = new int[2];

    /**
     * Bubble size measured once in setShowView, used for its window size and for centring it over
     * a point.
     */
    private int popupWidth,popupHeight;
    private int statusBarHeight = 0;

    private int arrowWidth;
    private int arrowHeight = 0;

    /**
     * Window layout params for the bubble and arrow, reused on every tap.
     */
    private LayoutParams popupParams;
    private LayoutParams arrowParams;
    
    /**
     * 设置点击点所显示的气泡view
     * @param showViewId
     */
    @SuppressLint("InflateParams")
    public void setShowView(int showViewId){

        popupView = LayoutInflater.from(context).inflate(showViewId, null);
        // The layout must contain both text views for the click listener to be called.
        popupTopText = (TextView) popupView.findViewById(R.id.gbgdcq_xueya_line_top);
        popupBottomText = (TextView) popupView.findViewById(R.id.gbgdcq_xueya_line_bottom);
        
        // Measuring unspecified gives the bubble's natural size, which fixes its window size.
        popupView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        popupWidth = popupView.getMeasuredWidth();
        popupHeight = popupView.getMeasuredHeight();

        arrowView = new View(context);
        arrowView.setBackgroundResource(R.drawable.popup_jiantou);

        // Both views are added as separate windows at the top-left and hidden until a tap
        // positions them; the touch handler's updateViewLayout expects them to be added here.
        if(windowManager != null){
            popupParams = new LayoutParams();
            popupParams.x = 0;
            popupParams.y = 0;
            popupParams.format = -3;
            popupParams.gravity = Gravity.TOP | Gravity.START;
            popupParams.width = popupWidth;
            popupParams.height = popupHeight;
            windowManager.addView(popupView, popupParams);

            arrowParams = new LayoutParams();
            arrowParams.x = 0;
            arrowParams.y = 0;
            arrowParams.format = -3;
            arrowParams.gravity = Gravity.TOP | Gravity.START;
            arrowParams.width = arrowWidth;
            arrowParams.height = arrowHeight;
            windowManager.addView(arrowView, arrowParams);
        }

        arrowView.setVisibility(GONE);
        popupView.setVisibility(GONE);
    }
    
    public View getShowView(){
        
        return popupView;
    }

    public View getShowView_Jiantou(){
        
        return arrowView;
    }
    
    /**
     * Index of the tapped series, or -1.
     */
    public int getTouchX(){
        return touch_x;
    }
    
    /**
     * Index of the tapped point within that series, or -1.
     */
    public int getTouchY(){
        return touch_y;
    }
    
    /**
     * Read on the next draw; false shows every point at once.
     */
    public void setCanAnim(Boolean isAnim){
        this.isAnim = isAnim;
    }
    
    /**
     * When false the touch listener ignores every event, so the selection and bubble stay as they
     * are.
     */
    public void setCanTouch(Boolean canTouch){
        this.canTouch = canTouch;
    }


    /**
     * Receives the tapped series and point indexes plus the bubble's two text views to fill.
     */
    public interface PointClickListener
    {
        public void onPointClick(int series ,int point, TextView decription1, TextView decription2);
    }
    
    private PointClickListener clickListener = null;
    
    public void setClickListener(PointClickListener listener){
        clickListener = listener;
    }
    
    /**
     * Reference polygons, each a list of {x index, value} pairs; null or empty draws none.
     */
    private ArrayList<ArrayList<float[]>> defaultArray = null;
    private Boolean canTouch = true;

    /**
     * 底部设置默认图
     * @param defaultArray
     */
    public void setDefaultArray(ArrayList<ArrayList<float[]>> defaultArray) {
        // Kept by reference and shown at the next redraw, which is not requested here.
        this.defaultArray = defaultArray;
    }
}
