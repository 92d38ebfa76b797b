/*
 * Loads at most seven blood pressure readings for one user, dated at or before a given moment, and
 * draws them as a title, six grid lines and a table of rows with a level icon, date/time,
 * systolic, diastolic and pulse. setData stores the query date and user id, fills records through
 * getDataBaseData and sets needsInit. The next onDraw then runs initResources before drawing
 * anything, so xPositions matches the number of records. All drawing uses a 1080-wide reference
 * canvas that onMeasure scales to the screen width.
 */
package com.ellelor.aijiakang.baseview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

import app.database2.DatabaseManager;

import java.util.ArrayList;

import log.Logger2;

import app.logic.UnitLogic;


import app.util2.AppUtils;

/**
 * @功能描述 数据库查询测量数据并显示
 */
public class Trends_View_Portrait extends View {
    /**
     * Cast from the application context, so the running Application must be an
     * AppsDeviceParameters; its number font is used for the chart text.
     */
    private AppsDeviceParameters app;
    private DatabaseManager dbHelper;
    /**
     * Records newest first (index 0 is the latest reading), never more than seven; the chart reads
     * only this list.
     */
    private ArrayList<BpRecord> records;
    /**
     * Filled during the cursor walk in getDataBaseData and then copied into records.
     */
    private ArrayList<BpRecord> pendingRecords;
    /**
     * Static, so every instance shares the last unit read by any constructor; 0 draws mmHg strings
     * and raw values, anything else draws kPa strings and converted pressures.
     */
    private static int unitMode; // 单位
    private AppUtils appUtils;

    /**
     * Scratch values for the cursor row being read; each is overwritten for every accepted row.
     */
    private int sysValue;
    private int diaValue;
    private int pulseValue;
    private int levelValue;
    private String dateText;
    private int userId;
    private int measureTypeValue;
    /**
     * Inclusive upper bound on bpMeasureDate in the query, in the same units as that stored
     * column.
     */
    private long queryEndDate;

    /**
     * Vertical positions in reference units, recomputed for each record in drawTrendChart.
     */
    private int barTop;
    private int barBottom;

    // 计算缩放因子
    private float scaleX = 0;
    /**
     * Set equal to scaleX in onMeasure; both stay 0 until the view has been measured.
     */
    private float scaleY = 0;

    // 参考画布区域
    private Rect bounds = new Rect(0, 0, 1080, 1920);

    /**
     * Holds the canvas of the latest onDraw call.
     */
    private Canvas canvas;
    private Bitmap offscreenBitmap;
    private Bitmap iconBitmap;
    /**
     * Rebuilt from icons[0] for every record drawn.
     */
    private NinePatch bubblePatch;

    float spacing = 40;

    private int lastIndex = 0;

    // 气泡背景框
    public RectF bubbleRect = new RectF();

    // 每条记录的横坐标
    private int[] xPositions;
    /**
     * Scratch object; a new instance is created for each cursor row, so each stored record is
     * distinct.
     */
    private BpRecord currentRecord;

    // 是否需要初始化了
    private boolean needsInit = false;

    // 最大血压值
    private int maxValue = 0;
    // 最小血压值
    private int minValue = 0;

    // 收缩压标签的宽度
    private int sysLabelWidth = 0;
    // 舒张压标签的宽度
    private int diaLabelWidth = 0;

    // 收缩压压标签的横向偏移量。预计算使数字居中
    private int sysLabelOffset = 0;
    // 舒张压压标签的横向偏移量。预计算使数字居中
    private int diaLabelOffset = 0;

    //屏幕的宽度
    private int screenWidth = 0;
    //屏幕的高度
    private int screenHeight = 0;

    //所有的文本信息
    private String[] labels = new String[8];

    private boolean labelsVisible = true;

    // 图标
    private Bitmap[] icons = new Bitmap[13];
    /**
     * One-element arrays reused across rows; the destination rectangle is replaced for each row.
     */
    private Rect[] iconSrcRects = new Rect[1];
    private Rect[] iconDstRects = new Rect[1];

    public Trends_View_Portrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The unit mode is read once here, so a later change to the unit setting is only seen by a
        // view constructed after it.
        app = (AppsDeviceParameters) context.getApplicationContext();
        dbHelper = DatabaseManager.getInstance(context);
        records = new ArrayList<BpRecord>();

        pendingRecords = new ArrayList<BpRecord>();
        appUtils = AppUtils.getInstance(context);
        unitMode = UnitLogic.getInstance(context).getBpUnit();
        // 标记需要初始化
        needsInit = true;

        // 获取第一个最大值和最小值以供缩放
        if (records.size() > 0) {
            maxValue = findMax(records, records.size());
            // records was created empty just above, so these bounds are first set by
            // getDataBaseData.
            minValue = findMin(records, records.size());
        }
    }

    /**
     * 加载资源
     */
    private void initResources() {
        // Index 0 is the number heading, 1 to 3 the column headings, 4 and 5 the two pressure unit
        // strings chosen by unitMode, 6 the pulse unit and 7 the title.
        labels[0] = getResources().getString(R.string.lable_num);
        labels[1] = getResources().getString(R.string.lable_sbp);
        labels[2] = getResources().getString(R.string.lable_dbp);
        labels[3] = getResources().getString(R.string.lable_pulse);
        labels[4] = getResources().getString(R.string.mmhg);
        labels[5] = getResources().getString(R.string.kpa);
        labels[6] = getResources().getString(R.string.unit_pulse);
        labels[7] = getResources().getString(R.string.history_header);
        screenWidth = AppsDeviceParameters.screenWidth;
        screenHeight = AppsDeviceParameters.screenHeight;

        // 预计算每条记录的x位置
        xPositions = new int[records.size()];
        // The array is sized to records at the moment of init, which is why setData and
        // destroyDrawingCache set needsInit before the next draw.
        for (int i = 0; i < xPositions.length; i++) {
            // Reference x of the i-th record, 129 units apart: i = 0 gives 108, i = 6 gives 108 +
            // 774 = 882.
            xPositions[i] = 108 + i * 129;
        }

        // Index 0 is the nine-patch bubble; 1 to 6 are the level icons used for the newest row and
        // 7 to 12 the ones used for every other row.
        icons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.trends_ic_console_body);
        icons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.trends_ic_level_green);
        icons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.trends_ic_level_yellow);
        icons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.trends_ic_level_redyellow);
        icons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.trends_ic_level_rederange);
        icons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.trends_ic_level_purple);
        icons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.trends_ic_level_blue);
        icons[7] = BitmapFactory.decodeResource(getResources(), R.drawable.us_trends_ic_level_green);
        icons[8] = BitmapFactory.decodeResource(getResources(), R.drawable.us_trends_ic_level_yellow);
        icons[9] = BitmapFactory.decodeResource(getResources(), R.drawable.us_trends_ic_level_redyellow);
        icons[10] = BitmapFactory.decodeResource(getResources(), R.drawable.us_trends_ic_level_rederange);
        icons[11] = BitmapFactory.decodeResource(getResources(), R.drawable.us_trends_ic_level_purple);
        icons[12] = BitmapFactory.decodeResource(getResources(), R.drawable.us_trends_ic_level_blue);

        // Every level icon is drawn through this one source rectangle, so all of them are expected
        // to share icons[1]'s size.
        iconSrcRects[0] = new Rect(0, 0, icons[1].getWidth(), icons[1].getHeight());

    }


    /**
     * 绘制标题文本
     */
    public void drawHeaderText(Canvas canvas) {

        // 备份画布状态
        canvas.save();

        // 缩放画布
        canvas.scale(scaleX, scaleY);

        // 使用指定的参数初始化画笔
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setColor(Color.parseColor("#666666"));
        drawPaint.setTextSize(50);
        // 绘制标题
        canvas.drawText(labels[7], bounds.left + 70, bounds.top + 95, drawPaint);
        // Restores the unscaled state saved above, so the next drawing call starts from a clean
        // transform.
        canvas.restore();
    }

    /**
     * 绘制曲线
     *
     * @param canvas
     */
    public void drawTrendChart(Canvas canvas) {
        // 备份画布状态
        canvas.save();

        // 缩放画布
        canvas.scale(scaleX, scaleY);

        // 附加条状图文本画笔
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This paint only measures the pressure strings for the label offsets below.
        drawPaint.setColor(Color.parseColor("#696969"));
        drawPaint.setTextSize(45);
        drawPaint.setTypeface(app.getNumberFont());

        // 气泡画笔
        Paint bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);

        // x轴标签画笔
        Paint gridBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridBottomTextPaint.setColor(Color.parseColor("#7f7f7f"));
        gridBottomTextPaint.setTypeface(app.getNumberFont());

        Paint ownerNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ownerNamePaint.setColor(Color.parseColor("#696969"));
        ownerNamePaint.setTypeface(Typeface.DEFAULT);
        ownerNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ownerNamePaint.setStrokeWidth(5); // 笔宽度
        ownerNamePaint.setAlpha(50); // 透明度

        // 创建网格画笔
        Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#edf1f2"));
        gridPaint.setTextAlign(Paint.Align.LEFT);
        gridPaint.setTypeface(Typeface.DEFAULT);
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setTextSize(35);
        gridPaint.setStrokeWidth(2); // 笔宽度
        gridPaint.setAlpha(125); // 透明度

        // 绘制网格
        for (int j = 0; j < 6; j++) {
            // Six lines at y = 1252, 1384, ..., 1912 (1252 + 5 × 132) in reference units, one
            // under each of the first six rows, whose values sit at 1220 + i × 132.
            canvas.drawLine(bounds.left + 60, 1252 + j * 132,
                    bounds.left + 1030, 1252 + j * 132, gridPaint);
        }


        // One pass per record draws its date on the axis, the headings, and its table row at y
        // offset i × 132.
        for (int i = 0; i < records.size(); i++) {

            // 根据血压等级选择图标
            switch (records.get(i).getLevel()) {

                // Levels 0 and 1 share an icon; row 0 (the newest) takes an icon from 1 to 6 and
                // every later row takes the matching one from 7 to 12.
                case 0:
                    if (i == 0) {
                        iconBitmap = icons[1];
                    } else {
                        iconBitmap = icons[7];
                    }
                    break;
                case 1:
                    if (i == 0) {
                        iconBitmap = icons[1];
                    } else {
                        iconBitmap = icons[7];
                    }
                    break;
                case 2:
                    if (i == 0) {
                        iconBitmap = icons[2];
                    } else {
                        iconBitmap = icons[8];
                    }
                    break;
                case 3:
                    if (i == 0) {
                        iconBitmap = icons[3];
                    } else {
                        iconBitmap = icons[9];
                    }
                    break;
                case 4:
                    if (i == 0) {
                        iconBitmap = icons[4];
                    } else {
                        iconBitmap = icons[10];
                    }
                    break;
                case 5:
                    if (i == 0) {
                        iconBitmap = icons[5];
                    } else {
                        iconBitmap = icons[11];
                    }
                    break;
                case 6:
                    if (i == 0) {
                        iconBitmap = icons[6];
                    } else {
                        iconBitmap = icons[12];
                    }
                    break;
            }

            // 计算.9图片
            bubblePatch = new NinePatch(icons[0], icons[0].getNinePatchChunk(), null);


            // 计算条形图高度
            barTop = (int) (bounds.top + (920.0 - (double) (records.get(i).getSystolic() - minValue) * 510.0 / (maxValue - minValue)));
            // Maps a pressure linearly so minValue lands at y 920 and maxValue at 410; for
            // example, with min 70, max 150 and diastolic 90, 920 − 20 × 510 / 80 = 792.5,
            // truncated to 792. barTop applies the same mapping to the systolic value.
            barBottom = (int) (bounds.top + (920.0 - (double) (records.get(i).getDiastolic() - minValue) * 510.0 / (maxValue - minValue)));


            // 设置气泡框范围
            bubbleRect.set(xPositions[i], barTop, xPositions[i] + icons[0].getWidth(), barBottom);

            // 计算收缩压标签的居中偏移
            sysLabelWidth = (int) drawPaint.measureText(records.get(i).getSystolic() + "");
            // Centres the number in the bubble: a 100-wide patch and a 60-wide string give an
            // offset of 20.
            sysLabelOffset = (bubblePatch.getWidth() - sysLabelWidth) / 2;

            // 计算舒张压标签的居中偏移
            diaLabelWidth = (int) drawPaint.measureText(records.get(i).getDiastolic() + "");
            diaLabelOffset = (bubblePatch.getWidth() - diaLabelWidth) / 2;


            gridBottomTextPaint.setTextSize(33);
            // The index is reversed, so the oldest reading sits at the leftmost x; with three
            // records, i = 0 formats records[2] at x 108.
            dateText = AppUtils.formatTime(records.get(records.size() - 1 - i).getDate());
            canvas.drawText(dateText, xPositions[i], 940, gridBottomTextPaint);

            gridBottomTextPaint.setTextSize(40);

            // Headings and units are drawn inside the loop, so with no records only the "--"
            // placeholders appear.
            canvas.drawText(labels[0], 200, 1060, gridBottomTextPaint);
            canvas.drawText(labels[1], 500, 1060, gridBottomTextPaint);
            canvas.drawText(labels[2], 680, 1060, gridBottomTextPaint);
            canvas.drawText(labels[3], 860, 1060, gridBottomTextPaint);

            gridBottomTextPaint.setTextSize(30);
            // Both pressure columns use the same unit string; the pulse unit below is drawn in
            // either mode.
            if (unitMode == 0) {
                canvas.drawText(labels[4], 500, 1090, gridBottomTextPaint);
                canvas.drawText(labels[4], 680, 1090, gridBottomTextPaint);
            } else {
                canvas.drawText(labels[5], 500, 1090, gridBottomTextPaint);
                canvas.drawText(labels[5], 680, 1090, gridBottomTextPaint);
            }
            canvas.drawText(labels[6], 860, 1090, gridBottomTextPaint);

            //----------------  画小图标
            iconDstRects[0] = new Rect(75, 1175 + i * 132, 105, 1205 + i * 132);
            // The icon fills a 30 × 30 box at x 75, its bottom at 1205 + i × 132, which lines up
            // with the date text of the same row.
            canvas.drawBitmap(iconBitmap, iconSrcRects[0], iconDstRects[0], null);

            //绘制日期  时间
            gridBottomTextPaint.setTextSize(35);
            // A reading dated at or before the same cutoff used in getDataBaseData gets a dashed
            // date placeholder instead of a formatted time.
            if (records.get(i).getDate() <= 1262275200) {
                canvas.drawText("---------- --:-- ", 130, 1205 + i * 132, gridBottomTextPaint);
            } else {
                canvas.drawText(AppUtils.formatDateMinute(records.get(i).getDate()) + " ", 130, 1205 + i * 132, gridBottomTextPaint);
            }

            //绘制具体的数值
            gridBottomTextPaint.setTextSize(60);
            // Only systolic and diastolic go through mmHgToKPa; pulse is always drawn as stored.
            if (unitMode == 0) {
                canvas.drawText(records.get(i).getSystolic() + "", 500, 1220 + i * 132, gridBottomTextPaint);
                canvas.drawText(records.get(i).getDiastolic() + "", 680, 1220 + i * 132, gridBottomTextPaint);
                canvas.drawText(records.get(i).getPulse() + "", 880, 1220 + i * 132, gridBottomTextPaint);
            } else {
                canvas.drawText(AppUtils.mmHgToKPa(records.get(i).getSystolic()) + "", 500, 1220 + i * 132, gridBottomTextPaint);
                canvas.drawText(AppUtils.mmHgToKPa(records.get(i).getDiastolic()) + "", 680, 1220 + i * 132, gridBottomTextPaint);
                canvas.drawText(records.get(i).getPulse() + "", 880, 1220 + i * 132, gridBottomTextPaint);
            }

        }
        // Fills the remaining table rows up to seven with dashes, using the text size left by the
        // last drawn row (60), or the paint's default when no row was drawn.
        if (records.size() < 7) {
            for (int i = records.size(); i < 7; i++) {
                canvas.drawText("--", 220, 1210 + i * 132, gridBottomTextPaint);
                canvas.drawText("--", 520, 1220 + i * 132, gridBottomTextPaint);
                canvas.drawText("--", 700, 1220 + i * 132, gridBottomTextPaint);
                canvas.drawText("--", 900, 1220 + i * 132, gridBottomTextPaint);
            }
        }


        // 恢复画布状态
        canvas.restore();

    }


    /**
     * 测量数据
     */
    public void setData(app.model3.BpRecord result, int recordId) {
        // The second argument is used as the user id in the query, and the given record's measure
        // date becomes the inclusive end date.
        queryEndDate = result.getBpMeasureDate();
        userId = recordId;
        Logger2.debug("asd", "读取到的当前日期===" + AppUtils.formatDateTime(queryEndDate));

        // The query runs at once on the calling thread, before any redraw.
        getDataBaseData();
        // The x positions are sized to the records at init, so they are rebuilt on the next draw.
        needsInit = true;
    }


    @Override
    public void destroyDrawingCache() {
        // Frees the bitmaps and sets needsInit so the next onDraw decodes the icons again.
        super.destroyDrawingCache();
        Logger2.info("bianbian", "Trends_View_Portrait --> destroyDrawingCache");
        if (offscreenBitmap != null && !offscreenBitmap.isRecycled()) {
            offscreenBitmap.recycle();
            offscreenBitmap = null;
        }
        // iconBitmap refers to one of the icons entries, so recycling it recycles that decoded
        // icon as well.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        // Clears entries 0 through 11; initResources assigns all thirteen again on the next draw.
        for (int i = 0; i < icons.length - 1; i++) {
            icons[i] = null;
        }
        needsInit = true;


    }


    /**
     * Returns the highest systolic value among the first limit records and also stores it in
     * maxValue; the list must not be empty because element 0 is read first, and both callers check
     * the size before calling.
     */
    public int findMax(ArrayList<BpRecord> records, int limit) {
        maxValue = records.get(0).getSystolic();
        for (int i = 1; i < limit; i++) {
            if (maxValue < records.get(i).getSystolic()) {
                maxValue = records.get(i).getSystolic();
            }
        }
        return maxValue;
    }

    /**
     * Returns the lowest diastolic value, so the chart range spans from the lowest diastolic to
     * the highest systolic; with readings 120/80 and 140/70 the range is 70 to 140.
     */
    public int findMin(ArrayList<BpRecord> records, int limit) {
        minValue = records.get(0).getDiastolic();
        for (int i = 1; i < limit; i++) {
            if (minValue > records.get(i).getDiastolic()) {
                minValue = records.get(i).getDiastolic();
            }
        }
        return minValue;
    }


    /**
     * Reads the newest readings for userId up to queryEndDate into records, then resets the value
     * range from them; when the query finds nothing, records stays empty and the previous range is
     * kept.
     */
    public void getDataBaseData() {
        // Both lists are cleared here, so a new date or user replaces the rows of the last call.
        pendingRecords.clear();
        records.clear();

        // Rows come back in ascending date order, so walking from the last position backwards
        // yields newest first.
        Cursor dbCursor = dbHelper.queryFiltered(
                "TB_BPResult", //表名
                null, //字段
                "bpUsedUserid="
                        + userId + " And bpMeasureDate <= "
                        + queryEndDate + " order by bpMeasureDate", //条件
                true


        );
        if (dbCursor != null && dbCursor.getCount() > 0) {

            // With fewer than eight rows, every row is visited, from the last back to the first.
            if (dbCursor.getCount() < 8) {
                dbCursor.moveToLast();
                // The walk ends once moveToPrevious steps off row 0 and leaves the cursor before
                // the first row.
                while (!dbCursor.isBeforeFirst()) {
                    currentRecord = new BpRecord();
                    long mesTime = dbCursor.getLong(dbCursor
                            .getColumnIndex("bpMeasureDate"));
                    // Rows at or before this fixed cutoff are skipped, so fewer readings than rows
                    // visited may be stored.
                    if (mesTime > 1262275200) {
                        sysValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("sys"));
                        diaValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("dia"));
                        pulseValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("pulse"));
                        levelValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("bpLevel"));
                        measureTypeValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("measureType"));

                        currentRecord.setSystolic(sysValue);
                        currentRecord.setDiastolic(diaValue);
                        currentRecord.setPulse(pulseValue);
                        currentRecord.setLevel(levelValue);
                        currentRecord.setDate(mesTime);
                        currentRecord.setMeasureType(measureTypeValue);

                        pendingRecords.add(currentRecord);
                    }
                    dbCursor.moveToPrevious();

                }
            } else {
                // Only the moveToLast call sets the starting position for the backward walk.
                dbCursor.moveToFirst();
                dbCursor.moveToLast();
                // Visits exactly the last seven positions: with 10 rows, positions 9 down to 3;
                // after position 3 the cursor moves to 2, which fails the test.
                while (dbCursor.getPosition() >= dbCursor.getCount() - 7) {
                    currentRecord = new BpRecord();
                    long mesTime = dbCursor.getLong(dbCursor
                            .getColumnIndex("bpMeasureDate"));
                    if (mesTime > 1262275200) {
                        sysValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("sys"));
                        diaValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("dia"));
                        pulseValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("pulse"));
                        levelValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("bpLevel"));
                        measureTypeValue = dbCursor.getInt(dbCursor
                                .getColumnIndex("measureType"));

                        currentRecord.setSystolic(sysValue);
                        currentRecord.setDiastolic(diaValue);
                        currentRecord.setPulse(pulseValue);
                        currentRecord.setLevel(levelValue);
                        currentRecord.setDate(mesTime);
                        currentRecord.setMeasureType(measureTypeValue);

                        pendingRecords.add(currentRecord);
                    }
                    dbCursor.moveToPrevious();

                }
            }

            // Keeps pendingRecords' newest-first order.
            for (int i = 0; i < pendingRecords.size(); i++) {
                records.add(pendingRecords.get(i));
            }
            // findMax and findMin read element 0, so they run only when at least one row passed
            // the date cutoff.
            if (records.size() > 0) {
                maxValue = findMax(records, records.size());
                minValue = findMin(records, records.size());
            }
        }
        // The cursor is closed whether or not it held rows.
        if (dbCursor != null) {
            dbCursor.close();
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept in a field; drawing itself uses the canvas passed as a parameter.
        this.canvas = canvas;
        // 需要时执行初始化
        if (needsInit) {
            // Runs before drawing so labels, icons and xPositions exist; needsInit is cleared so
            // later draws reuse them.
            initResources();
            needsInit = false;
        }


        // 绘制标题文本
        drawHeaderText(canvas);
        drawTrendChart(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement is replaced below, so the layout size requested by the parent
        // is not used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取比例因子
        scaleX = ((float) AppsDeviceParameters.screenWidth) / bounds.width();
        // Equal factors keep the reference layout's proportions; for a 720-pixel-wide screen the
        // factor is 720 / 1080 ≈ 0.667, so the view is 720 wide and (int)(2100 × 0.667) = 1400
        // high.
        scaleY = scaleX;

        // 按比例设置视图大小
        setMeasuredDimension(AppsDeviceParameters.screenWidth, (int) (2100 * scaleX));
    }

    /**
     * 表示个人血压读数的内部类记录
     */
    private class BpRecord {

        // --- 字段 ---

        // 等级
        private int level;

        // 收缩压
        private int systolic;

        // 舒张压
        private int diastolic;

        // 脉率
        private int pulse;

        // 日期
        private long date;

        // 数据来源
        private int measureType;

        // --- 结束字段定义 ---

        public int getLevel() {
            return level;
        }

        public int getDiastolic() {
            return diastolic;
        }

        public int getPulse() {
            return pulse;
        }

        public int getSystolic() {
            return systolic;
        }

        public long getDate() {
            return date;
        }

        /**
         * The level read from bpLevel selects the row icon; values 0 to 6 each have a case in
         * drawTrendChart.
         */
        public void setLevel(int level) {
            this.level = level;
        }

        public void setDiastolic(int diastolic) {
            this.diastolic = diastolic;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setMeasureType(int measureType) {
            this.measureType = measureType;
        }

        public void setPulse(int pulse) {
            this.pulse = pulse;
        }

        public void setSystolic(int systolic) {
            this.systolic = systolic;
        }
    }
}
