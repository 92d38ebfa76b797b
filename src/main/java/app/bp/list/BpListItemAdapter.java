/*
 * Renders a mixed list of ChartConfig rows from one inflated item_chart layout that contains seven
 * sections. getView picks the visible section from the item's getIndex and fills it from that
 * item's fields. Values 0 to 6 give a title, a latest-result card, an action bar, a two-way
 * segment switch, rating tags, a dual-line trends chart and a day-hours pulse chart; any other
 * value hides every section. Taps are mostly forwarded to optional listener interfaces that the
 * owner sets through setters. Adapter state (mode, lastAnimatedPosition, trendsPeriod) is shared
 * across rows: one row's binding or click can change what another row reports.
 */
package app.bp.list;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import log.Logger2;
import app.ui.ItemAnimation;
import app.util2.OnSizeChangedListener;
import app.util2.AppUtils;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.myadapter.data.ChartConfig;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Result;
import com.ellelor.aijiakang.widgets.Day_Hours_Trends;
import com.ellelor.aijiakang.widgets.mCoordinateView;

import java.util.ArrayList;

public class BpListItemAdapter extends BaseAdapter{
    private String logTag = "Personnal_BpList_Listitem_Adapter";
    private Activity activity = null;
    private LayoutInflater inflater = null;
    private ArrayList<ChartConfig> items = new ArrayList<ChartConfig>();
    /**
     * Apart from the setters, only the type-3 segment taps change this value. Those taps set it to
     * 1 from the right segment and back to 0 from the left, and getMode exposes it to the owner.
     */
    private int mode = 0; // 0: 左边选中;  1：右边选中
    /**
     * Starting at 1 means rows at positions 0 and 1 never animate unless setLastAnimatedPosition
     * lowers this value first.
     */
    private int lastAnimatedPosition = 1; // 保存上一次动画的position
    private OnItemClickListener itemClickListener = null;
    private OnSectionModeListener sectionModeListener = null;
    private OnMeasureTagListener tagListener = null;
    private OnPeriodListener trendsPeriodListener = null;
    private OnDetailListener detailListener = null;
    /**
     * Starts at -1 and takes the latest bound type-5 row's getRadius value. Rating-tag clicks read
     * it at click time, so they report -1 until a trends row has been bound.
     */
    private int trendsPeriod = -1;
    private OnIconListener iconListener = null;
    private OnShareListener shareListener = null;
    /**
     * Screen density, kept to turn the chart's 0.8 line width into pixels.
     */
    private float density;

    public BpListItemAdapter(Activity activity, ArrayList<ChartConfig> items){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * One holder carries references to every section of item_chart, because a single recycled
     * layout serves all row types and getView only toggles section visibility.
     */
    class ViewHolder{
        RelativeLayout layoutType0;
        TextView textType0;

        RelativeLayout layoutType1;
        View colorBar;
        TextView textLevel;
        TextView textName;
        TextView textValue;
        TextView textCount;
        LinearLayout layoutFlag;

        LinearLayout layoutAction;
        LinearLayout layoutEdit;
        ImageView imageIcon;
        TextView textTitle;
        ImageView imageCheck;
        ImageView imageShare;
        TextView textHeader;
        TextView textPulse;
        TextView textValueY;
        TextView textValueZ;

        LinearLayout layoutSection;
        RelativeLayout layoutSegmentLeft;
        RelativeLayout layoutSegmentRight;
        TextView textSegmentLeft;
        TextView textSegmentRight;
        View viewSegmentLeft;
        View viewSegmentRight;

        RelativeLayout layoutRating;
        LinearLayout layoutRatingIcon;
        View viewRatingZero;
        View viewRatingOne;
        View viewRatingTwo;
        View viewRatingThree;

        RelativeLayout layoutTrends;
        TextView textTrendsFirst;
        TextView textTrendsSecond;
        mCoordinateView chartCoordinate;
        TextView textTrendsNote;
        ImageView imageTrendsInfo;
        LinearLayout layoutTrendsPeriod;
        View viewPeriodZero;
        View viewPeriodOne;
        TextView textTrendsUnit;

        RelativeLayout layoutPulse;
        TextView textLimit;
        Day_Hours_Trends chartDayHours;
        ImageView imagePulseIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view is inflated only when none is offered for reuse; its holder is stored as the
        // view's tag so later reuse skips every findViewById lookup.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_chart, null);
            viewHolder = new ViewHolder();
            // Type 0  标题类型
            viewHolder.layoutType0 = (RelativeLayout)convertView.findViewById(R.id.layout_item_chart_type_0);
            viewHolder.textType0 = (TextView)convertView.findViewById(R.id.text_item_chart_title);
            // Type 1  最新结果类型
            viewHolder.layoutType1 = (RelativeLayout)convertView.findViewById(R.id.layout_item_chart_type_1);
            viewHolder.colorBar = convertView.findViewById(R.id.view_item_chart_colorbar);
            viewHolder.textLevel = (TextView)convertView.findViewById(R.id.text_item_chart_level);
            viewHolder.textName = (TextView)convertView.findViewById(R.id.text_item_chart_name);
            viewHolder.textValue = (TextView)convertView.findViewById(R.id.text_item_chart_value);
            viewHolder.textCount = (TextView)convertView.findViewById(R.id.text_item_chart_measurecount);
            viewHolder.layoutFlag = (LinearLayout)convertView.findViewById(R.id.layout_item_chart_flag);
            // Type 2  动作栏类型
            viewHolder.layoutAction = (LinearLayout)convertView.findViewById(R.id.layout_item_chart_type_2);
            viewHolder.layoutEdit = (LinearLayout)convertView.findViewById(R.id.layout_item_chart_edit);
            viewHolder.imageIcon = (ImageView)convertView.findViewById(R.id.image_item_chart_icon);
            viewHolder.textTitle = (TextView)convertView.findViewById(R.id.text_item_chart_caption);
            viewHolder.imageCheck = (ImageView)convertView.findViewById(R.id.image_item_chart_check);
            viewHolder.imageShare = (ImageView)convertView.findViewById(R.id.image_item_chart_share);
            viewHolder.textHeader = (TextView)convertView.findViewById(R.id.text_item_chart_header);
            viewHolder.textPulse = (TextView)convertView.findViewById(R.id.text_item_chart_pulse);
            viewHolder.textValueY = (TextView)convertView.findViewById(R.id.text_item_chart_value_y);
            viewHolder.textValueZ = (TextView)convertView.findViewById(R.id.text_item_chart_value_z);
            // Type 3  切换按钮类型
            viewHolder.layoutSection = (LinearLayout)convertView.findViewById(R.id.layout_item_chart_type_3);
            viewHolder.layoutSegmentLeft = (RelativeLayout)convertView.findViewById(R.id.layout_item_chart_segment_left);
            viewHolder.layoutSegmentRight = (RelativeLayout)convertView.findViewById(R.id.layout_item_chart_segment_right);
            viewHolder.textSegmentLeft = (TextView)convertView.findViewById(R.id.text_item_chart_segment_left);
            viewHolder.viewSegmentLeft = convertView.findViewById(R.id.view_item_chart_segment_left);
            viewHolder.textSegmentRight = (TextView)convertView.findViewById(R.id.text_item_chart_segment_right);
            viewHolder.viewSegmentRight = convertView.findViewById(R.id.view_item_chart_segment_right);
            // Type 4  心跳标签类型
            viewHolder.layoutRating = (RelativeLayout)convertView.findViewById(R.id.layout_item_chart_type_4);
            viewHolder.layoutRatingIcon = (LinearLayout)convertView.findViewById(R.id.layout_item_chart_rating);
            viewHolder.viewRatingZero = convertView.findViewById(R.id.view_item_chart_rating_0);
            viewHolder.viewRatingOne = convertView.findViewById(R.id.view_item_chart_rating_1);
            viewHolder.viewRatingTwo = convertView.findViewById(R.id.view_item_chart_rating_2);
            viewHolder.viewRatingThree = convertView.findViewById(R.id.view_item_chart_rating_3);
            // Type 5  趋势类型
            viewHolder.layoutTrends = (RelativeLayout)convertView.findViewById(R.id.layout_item_chart_type_5);
            viewHolder.textTrendsFirst = (TextView)convertView.findViewById(R.id.text_item_chart_trends_first);
            viewHolder.textTrendsSecond = (TextView)convertView.findViewById(R.id.text_item_chart_trends_second);
            viewHolder.chartCoordinate = (mCoordinateView)convertView.findViewById(R.id.chart_item_chart_coordinate);
            viewHolder.viewPeriodZero = convertView.findViewById(R.id.view_item_chart_period_0);
            viewHolder.viewPeriodOne = convertView.findViewById(R.id.view_item_chart_period_1);
            viewHolder.layoutTrendsPeriod = (LinearLayout)convertView.findViewById(R.id.layout_item_chart_period);
            viewHolder.textTrendsUnit = (TextView)convertView.findViewById(R.id.text_item_chart_trends_unit);
            viewHolder.textTrendsNote = (TextView)convertView.findViewById(R.id.text_item_chart_trends_note);
            viewHolder.imageTrendsInfo = (ImageView)convertView.findViewById(R.id.image_item_chart_trends_info);
            // Type 6  不正常心跳趋势类型
            viewHolder.layoutPulse = (RelativeLayout)convertView.findViewById(R.id.layout_item_chart_type_6);
            viewHolder.textLimit = (TextView)convertView.findViewById(R.id.text_item_chart_pulse_limit);
            viewHolder.chartDayHours = (Day_Hours_Trends)convertView.findViewById(R.id.chart_item_chart_day_hours);
            viewHolder.imagePulseIcon = (ImageView)convertView.findViewById(R.id.image_item_chart_pulse_icon);

            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Every case, default included, sets the visibility of all seven sections. This is
        // required because a reused view may still show the section of whatever row type it held
        // before.
        switch (items.get(position).getIndex()){
            case 0:
                viewHolder.layoutType0.setVisibility(View.VISIBLE);
                viewHolder.layoutType1.setVisibility(View.GONE);
                viewHolder.layoutAction.setVisibility(View.GONE);
                viewHolder.layoutSection.setVisibility(View.GONE);
                viewHolder.layoutRating.setVisibility(View.GONE);
                viewHolder.layoutTrends.setVisibility(View.GONE);
                viewHolder.layoutPulse.setVisibility(View.GONE);
                viewHolder.textType0.setText(items.get(position).getSubtitle() + "");
                break;
            case 1:
                viewHolder.layoutType0.setVisibility(View.GONE);
                viewHolder.layoutType1.setVisibility(View.VISIBLE);
                viewHolder.layoutAction.setVisibility(View.GONE);
                viewHolder.layoutSection.setVisibility(View.GONE);
                viewHolder.layoutRating.setVisibility(View.GONE);
                viewHolder.layoutTrends.setVisibility(View.GONE);
                viewHolder.layoutPulse.setVisibility(View.GONE);
                // A row animates only the first time a position beyond all earlier animated ones
                // is bound. For example, binding position 4 plays the animation and records 4, so
                // binding 4 again or 3 while scrolling back does not replay it.
                if (position > lastAnimatedPosition) {
                    lastAnimatedPosition = position;
                    ItemAnimation.play(viewHolder.layoutType1);
                }
                // The listener is rebuilt on every bind, so it always captures the row's current
                // position and item.
                viewHolder.layoutType1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, Act_BP3M_Result.class);
                        intent.putExtra("fromWhichActivity", 8);
                        // The item's getTotal and getTitle values go to the result screen under
                        // these extra keys, together with the fixed fromWhichActivity value.
                        intent.putExtra("userid",items.get(position).getTotal());
                        intent.putExtra("ItemdataId",items.get(position).getTitle());
                        activity.startActivity(intent);
                    }
                });

                // getType picks the level colour from the item's colour array only when it is a
                // valid index. For a value outside the array, the colour bar and level text keep
                // whatever colour the reused view had.
                int bparray_index = items.get(position).getType();
                if (bparray_index >= 0 && bparray_index < items.get(position).getColors().length) {
                    viewHolder.colorBar.setBackgroundColor(items.get(position).getColors()[bparray_index]);
                    viewHolder.textLevel.setTextColor(items.get(position).getColors()[bparray_index]);
                }
                // Types 0 to 6 each map to one level string; any other type leaves the level text
                // unchanged from the view's previous use.
                switch (items.get(position).getType()) {
                    case 0:
                        viewHolder.textLevel.setText(activity.getResources().getString(R.string.BP_Result_Activity_bp_state_Hypotension));
                        break;
                    case 1:
                        viewHolder.textLevel.setText(activity.getResources().getString(R.string.BP_Result_Activity_bp_state_Normal));
                        break;
                    case 2:
                        viewHolder.textLevel.setText(activity.getResources().getString(R.string.BP_Result_Activity_bp_state_High_normal));
                        break;
                    case 3:
                        viewHolder.textLevel.setText(activity.getResources().getString(R.string.BP_Result_Activity_bp_state_Mild_Hypertension));
                        break;
                    case 4:
                        viewHolder.textLevel.setText(activity.getResources().getString(R.string.BP_Result_Activity_bp_state_Moderate_Hypertension));
                        break;
                    case 5:
                        viewHolder.textLevel.setText(activity.getResources().getString(R.string.BP_Result_Activity_bp_state_Severe_Hypertension));
                        break;
                    case 6:
                        viewHolder.textLevel.setText(activity.getResources().getString(R.string.BP_Result_Activity_bp_state_Isolated_Systolic_Hypertension));
                        break;
                }

                viewHolder.textName.setText(items.get(position).getUnit());
                // The count text is getPadding followed by a localized suffix string.
                viewHolder.textCount.setText(items.get(position).getPadding()+ activity.getResources().getString(R.string.PersonnalContentSettings_8));
                // Offset 0 shows getWidth/getHeight in mmHg; offset 1 converts both through
                // AppUtils.mmHgToKPa and shows kPa; any other offset clears the value text.
                if (items.get(position).getOffset() == 0){
                    viewHolder.textValue.setText(items.get(position).getWidth() + "/" + items.get(position).getHeight() + activity.getString(R.string.Real_Time_measure_Model2_Pressure_mmhg));
                } else if (items.get(position).getOffset() == 1){
                    viewHolder.textValue.setText(AppUtils.mmHgToKPa(items.get(position).getWidth()) + "/" + AppUtils.mmHgToKPa(items.get(position).getHeight()) + activity.getString(R.string.Real_Time_measure_Model2_Pressure_kap));
                } else {
                    viewHolder.textValue.setText("");
                }
                // The flag strip is shown or hidden on every bind, so a recycled row never keeps a
                // previous item's flag.
                if (items.get(position).getShowLabel()) {
                    viewHolder.layoutFlag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.layoutFlag.setVisibility(View.GONE);
                }
                break;
            case 2:
                viewHolder.layoutType0.setVisibility(View.GONE);
                viewHolder.layoutType1.setVisibility(View.GONE);
                viewHolder.layoutAction.setVisibility(View.VISIBLE);
                viewHolder.layoutSection.setVisibility(View.GONE);
                viewHolder.layoutRating.setVisibility(View.GONE);
                viewHolder.layoutTrends.setVisibility(View.GONE);
                viewHolder.layoutPulse.setVisibility(View.GONE);
                // Tapping the edit area reports only this row's position; nothing happens if no
                // item click listener is set.
                viewHolder.layoutEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                // The icon background comes from AppUtils.loadCachedDrawable, keyed by the item's
                // getLabel value.
                viewHolder.imageIcon.setBackground(AppUtils.loadCachedDrawable(activity, items.get(position).getLabel()));
                // getShowGrid decides both whether the check mark is visible and whether the icon
                // accepts taps that go to iconListener.
                if (items.get(position).getShowGrid()){
                    viewHolder.imageCheck.setVisibility(View.VISIBLE);
                    viewHolder.imageIcon.setClickable(true);
                    viewHolder.imageIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != iconListener) {
                                iconListener.onIconClick(v);
                            }
                        }
                    });
                } else {
                    viewHolder.imageCheck.setVisibility(View.GONE);
                    viewHolder.imageIcon.setClickable(false);
                }

                viewHolder.textTitle.setText(items.get(position).getCaption());
                // The share callback receives the tapped view together with the caption that is
                // also shown as this row's title.
                viewHolder.imageShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != shareListener) {
                            shareListener.onShareClick(v, items.get(position).getCaption());
                        }
                    }
                });
                // The header is a localized heart-rate label followed by the item's getFormat
                // text. The three number fields that follow show getMinValue, getMaxValue and
                // getStep, each converted to text by concatenation.
                viewHolder.textHeader.setText(activity.getResources().getString(R.string.Day_Hours_Trends_heartrate) + items.get(position).getFormat());
                viewHolder.textPulse.setText(items.get(position).getMinValue() + "");
                viewHolder.textValueY.setText(items.get(position).getMaxValue() + "");
                viewHolder.textValueZ.setText(items.get(position).getStep() + "");
                break;
            case 3:
                viewHolder.layoutType0.setVisibility(View.GONE);
                viewHolder.layoutType1.setVisibility(View.GONE);
                viewHolder.layoutAction.setVisibility(View.GONE);
                viewHolder.layoutSection.setVisibility(View.VISIBLE);
                viewHolder.layoutRating.setVisibility(View.GONE);
                viewHolder.layoutTrends.setVisibility(View.GONE);
                viewHolder.layoutPulse.setVisibility(View.GONE);
                // The segment matching mode gets the accent colour on both its text and its
                // underline, and the other segment gets the plain colours. A mode other than 0 or
                // 1 leaves colours and listeners as they were from the view's last bind.
                if (mode == 0){
                    viewHolder.textSegmentLeft.setTextColor(0xfff27725);
                    viewHolder.textSegmentRight.setTextColor(0xff000000);
                    viewHolder.viewSegmentLeft.setBackgroundColor(0xfff27725);
                    viewHolder.viewSegmentRight.setBackgroundColor(0xffffffff);
                    // Tapping the segment that is already active is a no-op, so the listener only
                    // fires on an actual change.
                    viewHolder.layoutSegmentLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    viewHolder.layoutSegmentRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap updates mode and notifies the listener but does not redraw
                            // this row; the highlight follows the new mode only on the next
                            // getView for it.
                            mode = 1;
                            if (null != sectionModeListener) {
                                sectionModeListener.onSectionModeChanged(mode);
                            }
                        }
                    });
                } else if (mode == 1){
                    viewHolder.textSegmentLeft.setTextColor(0xff000000);
                    viewHolder.textSegmentRight.setTextColor(0xfff27725);
                    viewHolder.viewSegmentLeft.setBackgroundColor(0xffffffff);
                    viewHolder.viewSegmentRight.setBackgroundColor(0xfff27725);
                    viewHolder.layoutSegmentLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mode = 0;
                            if (null != sectionModeListener) {
                                sectionModeListener.onSectionModeChanged(mode);
                            }
                        }
                    });
                    viewHolder.layoutSegmentRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
            case 4:
                viewHolder.layoutType0.setVisibility(View.GONE);
                viewHolder.layoutType1.setVisibility(View.GONE);
                viewHolder.layoutAction.setVisibility(View.GONE);
                viewHolder.layoutSection.setVisibility(View.GONE);
                viewHolder.layoutRating.setVisibility(View.VISIBLE);
                viewHolder.layoutTrends.setVisibility(View.GONE);
                viewHolder.layoutPulse.setVisibility(View.GONE);
                // getSize values 0 to 3 each select a rating icon; any other value clears the
                // background by passing resource id 0.
                switch (items.get(position).getSize()){
                    case 0:
                        viewHolder.layoutRatingIcon.setBackgroundResource(R.drawable.icon_rating_white);
                        break;
                    case 1:
                        viewHolder.layoutRatingIcon.setBackgroundResource(R.drawable.icon_rating_black);
                        break;
                    case 2:
                        viewHolder.layoutRatingIcon.setBackgroundResource(R.drawable.icon_rating_blue);
                        break;
                    case 3:
                        viewHolder.layoutRatingIcon.setBackgroundResource(R.drawable.icon_rating_red);
                        break;
                    default:
                        viewHolder.layoutRatingIcon.setBackgroundResource(0);
                        break;
                }
                // Each tag view reports its own index along with the current trendsPeriod. Taps on
                // the tag that equals the item's getSize are ignored. For example, with getSize 2,
                // tapping tags 0, 1 or 3 calls the listener and tapping tag 2 does nothing.
                viewHolder.viewRatingZero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagListener != null && items.get(position).getSize() != 0) {
                            tagListener.onMeasureTagClick(0, trendsPeriod);
                        }
                    }
                });
                viewHolder.viewRatingOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagListener != null && items.get(position).getSize() != 1) {
                            tagListener.onMeasureTagClick(1, trendsPeriod);
                        }
                    }
                });
                viewHolder.viewRatingTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagListener != null && items.get(position).getSize() != 2) {
                            tagListener.onMeasureTagClick(2, trendsPeriod);
                        }
                    }
                });
                viewHolder.viewRatingThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagListener != null && items.get(position).getSize() != 3) {
                            tagListener.onMeasureTagClick(3, trendsPeriod);
                        }
                    }
                });
                break;
            case 5:
                viewHolder.layoutType0.setVisibility(View.GONE);
                viewHolder.layoutType1.setVisibility(View.GONE);
                viewHolder.layoutAction.setVisibility(View.GONE);
                viewHolder.layoutSection.setVisibility(View.GONE);
                viewHolder.layoutRating.setVisibility(View.GONE);
                viewHolder.layoutTrends.setVisibility(View.VISIBLE);
                viewHolder.layoutPulse.setVisibility(View.GONE);
                Logger2.d(logTag, "getTrends_times_period_flag = " + items.get(position).getRadius());
                // Storing the period here makes it available to the rating-tag clicks, which
                // belong to a different row.
                trendsPeriod = items.get(position).getRadius();
                // Only periods 0 and 1 have a background; any other value keeps the background the
                // reused view already had.
                if (items.get(position).getRadius() == 1){
                    viewHolder.layoutTrendsPeriod.setBackgroundResource(R.drawable.icon_rating_period_month);
                } else if (items.get(position).getRadius() == 0){
                    viewHolder.layoutTrendsPeriod.setBackgroundResource(R.drawable.icon_rating_period_day);
                }
                // Each period view asks for its own period only when it differs from the item's
                // current one, mirroring the rating-tag rule.
                viewHolder.viewPeriodZero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (items.get(position).getRadius() != 0) {
                            if (null != trendsPeriodListener) {
                                trendsPeriodListener.onPeriodSelected(0);
                            }
                        }
                    }
                });
                viewHolder.viewPeriodOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (items.get(position).getRadius() != 1) {
                            if (null != trendsPeriodListener) {
                                trendsPeriodListener.onPeriodSelected(1);
                            }
                        }
                    }
                });

                // Shares lastAnimatedPosition with the type-1 and type-6 rows, so whichever row
                // type binds a higher position first takes over the threshold.
                if (position > lastAnimatedPosition) {
                    lastAnimatedPosition = position;
                    ItemAnimation.play(viewHolder.layoutTrends);
                }
                Logger2.d(logTag, "firstsys = " + items.get(position).getTextSize());
                // Offset 0 shows the two values in mmHg. Any other offset, unlike the type-1 card,
                // converts both through AppUtils.mmHgToKPa and labels them kPa.
                if (items.get(position).getOffset() == 0) {
                    viewHolder.textTrendsFirst.setText(items.get(position).getTextSize() + "");
                    viewHolder.textTrendsSecond.setText(items.get(position).getAlpha() + "");
                    viewHolder.textTrendsUnit.setText(activity.getResources().getString(R.string.Real_Time_measure_Model2_Pressure_mmhg));
                } else {
                    viewHolder.textTrendsFirst.setText(AppUtils.mmHgToKPa(items.get(position).getTextSize()) + "");
                    viewHolder.textTrendsSecond.setText(AppUtils.mmHgToKPa(items.get(position).getAlpha()) + "");
                    viewHolder.textTrendsUnit.setText(activity.getResources().getString(R.string.Real_Time_measure_Model2_Pressure_kap));
                }
                viewHolder.textTrendsNote.setText(items.get(position).getTag());
                // The detail callback gets the position together with the item's getSize and
                // getRadius values as read at tap time.
                viewHolder.imageTrendsInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != detailListener) {
                            detailListener.onDetailAction(position, items.get(position).getSize(), items.get(position).getRadius());
                        }
                    }
                });
                Logger2.d(logTag, "血压" + items.get(position).getValues());
                Logger2.d(logTag, "宽度" + viewHolder.chartCoordinate.getWidth());
                // A width of 0 means the chart has not been laid out yet, so its setup waits in a
                // size-change callback. When the size arrives, that callback passes the real width
                // and height to setScale before loading the data.
                if(viewHolder.chartCoordinate.getWidth() == 0){
                    final mCoordinateView coordinateView = viewHolder.chartCoordinate;
                    coordinateView.setSizeChangeListener(new OnSizeChangedListener() {
                        @Override
                        public void onSizeChanged(int w, int h, int oldw, int oldh) {
                            coordinateView.setScale(coordinateView.getWidth(), coordinateView.getHeight());
                            // The int cast truncates: density 2.0 gives 1.6 and a width of 1,
                            // density 3.0 gives 2.4 and a width of 2, and density 1.0 gives 0.
                            coordinateView.setLineWidth((int)(density * 0.8f));
                            coordinateView.setLineColor(0xfff27725);
                            coordinateView.setLineColor_Paint2(0xff13b5b1);
                            // The range is given the first and second values shown in the text
                            // fields, and the two series come from getValues and getTicks.
                            coordinateView.setRange(3, items.get(position).getTextSize(), items.get(position).getAlpha());
                            coordinateView.setDualValues(items.get(position).getValues(), items.get(position).getTicks());
                        }
                    });
                } else {
                    // When the chart already has a size, only the range and data are reset. The
                    // scale, line width and colours stay from the setup done when this chart view
                    // was first sized.
                    viewHolder.chartCoordinate.setRange(3, items.get(position).getTextSize(), items.get(position).getAlpha());
                    viewHolder.chartCoordinate.setDualValues(items.get(position).getValues(), items.get(position).getTicks());
                }
                break;
            case 6:
                viewHolder.layoutType0.setVisibility(View.GONE);
                viewHolder.layoutType1.setVisibility(View.GONE);
                viewHolder.layoutAction.setVisibility(View.GONE);
                viewHolder.layoutSection.setVisibility(View.GONE);
                viewHolder.layoutRating.setVisibility(View.GONE);
                viewHolder.layoutTrends.setVisibility(View.GONE);
                viewHolder.layoutPulse.setVisibility(View.VISIBLE);
                if (position > lastAnimatedPosition) {
                    lastAnimatedPosition = position;
                    ItemAnimation.play(viewHolder.layoutPulse);
                }
                // The limit is shown as text and also passed to the chart as the parameter of the
                // METHOD_RECTS drawing method.
                viewHolder.textLimit.setText(items.get(position).getLimit() + "");
                viewHolder.imagePulseIcon.setVisibility(View.GONE);
                viewHolder.chartDayHours.setLineWidth(1);
                viewHolder.chartDayHours.setDrawMethod("METHOD_RECTS", items.get(position).getLimit());
                // The chart receives the item's getItems collection together with the fixed
                // argument 6.
                viewHolder.chartDayHours.setData(6, items.get(position).getItems());
                break;
            default:
                // An index outside 0 to 6 leaves the row with every section hidden, so it takes up
                // no visible content.
                viewHolder.layoutType0.setVisibility(View.GONE);
                viewHolder.layoutType1.setVisibility(View.GONE);
                viewHolder.layoutAction.setVisibility(View.GONE);
                viewHolder.layoutSection.setVisibility(View.GONE);
                viewHolder.layoutRating.setVisibility(View.GONE);
                viewHolder.layoutTrends.setVisibility(View.GONE);
                viewHolder.layoutPulse.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not stay with an item if the list is reordered.
        return position;
    }

    public int getMode(){
        return this.mode;
    }

    /**
     * Lowering this value lets rows at or above the new position animate again the next time they
     * are bound.
     */
    public void setLastAnimatedPosition(int position) {
        this.lastAnimatedPosition = position;
    }

    public void setSectionModeListener(OnSectionModeListener listener) {
        this.sectionModeListener = listener;
    }

    public void setTrendsPeriodListener(OnPeriodListener listener) {
        this.trendsPeriodListener = listener;
    }

    /**
     * Changes only the stored mode; the segment row shows it after its next getView.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTagListener(OnMeasureTagListener listener) {
        this.tagListener = listener;
    }

    public void setShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    public void setIconListener(OnIconListener listener) {
        this.iconListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnSectionModeListener {
        void onSectionModeChanged(int mode);
    }

    public interface OnPeriodListener {
        void onPeriodSelected(int period);
    }

    /**
     * which is the tapped tag index from 0 to 3; period is the adapter's trendsPeriod at click
     * time and may be -1.
     */
    public interface OnMeasureTagListener {
        void onMeasureTagClick(int which, int period);
    }

    public interface OnShareListener {
        void onShareClick(View view, String title);
    }

    public interface OnIconListener {
        void onIconClick(View view);
    }

    public void setDetailListener(OnDetailListener listener) {
        this.detailListener = listener;
    }

    public interface OnDetailListener {
        /**
         * size and period are the trends item's getSize and getRadius values at the moment of the
         * tap.
         */
        void onDetailAction(int position, int size, int period);
    }
}
