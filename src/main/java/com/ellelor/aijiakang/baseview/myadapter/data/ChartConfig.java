/*
 * Holds the settings for one chart. Each constructor fills a different group of fields, and every
 * other field keeps its default: empty strings, zeros, showGrid true, limit 100 and null lists.
 * After construction only label, caption and size can change, through their setters. Everything
 * else can only be read through getters. Callers therefore have to pick the constructor that sets
 * the fields their chart reads.
 */
package com.ellelor.aijiakang.baseview.myadapter.data;

import android.graphics.Color;

import java.util.ArrayList;

import chart.BarData;

public class ChartConfig {

    /**
     * Seven opaque ARGB colours, each with alpha byte FF. The first two entries are the same
     * value. getColors hands out this array.
     */
    private final int colors[] = {
            0xFFE55959,
            0xFFE55959,
            0xFFEF9057,
            0xFFF6C660,
            0xFFD3DC71,
            0xFF97CB70,
            0xFF619B79,
    };
    private final int fillColor = 0xFFF27725;

    private final int strokeColor = Color.BLACK;

    /**
     * These defaults are what the getters return for any field that the chosen constructor did not
     * set. For example, ChartConfig(3) gives getTitle() "" and getStep() 0.
     */
    private String title = "";
    private int total = 0;
    private int index = 0;
    private String subtitle = "";
    private int type = 0;
    private String unit = "";
    private int offset = 0;
    private int width = 0;
    private int height = 0;
    private int padding = 0;
    private Boolean showLabel = false;
    private String label = "";
    private String caption = "";
    /**
     * This is the only Boolean that starts true. A chart built by a constructor other than the
     * caption one reports getShowGrid() as true.
     */
    private Boolean showGrid = true;
    private String format = "";
    private int minValue = 0;
    private int maxValue = 0;
    private int step = 0;
    private int size = 0;
    private int textSize = 0;
    private int alpha = 0;
    private String tag = "";
    private int radius = 0;
    /**
     * These three lists stay null unless the values/ticks constructor or the items constructor
     * supplies them. Callers of getValues, getTicks or getItems must handle null.
     */
    private ArrayList<Integer> values = null;
    private ArrayList<Integer> ticks = null;
    private ArrayList<BarData> items = null;
    /**
     * The default of 100 is replaced only by the constructor that takes items.
     */
    private int limit = 100;

    /**
     * The values and ticks lists are stored by reference. Later changes the caller makes to those
     * lists show up through getValues and getTicks.
     */
    public ChartConfig(int index,int size,int offset,int textSize,int alpha,String tag,int radius,ArrayList<Integer> values,ArrayList<Integer> ticks){
        this.index = index;
        this.offset = offset;
        this.size = size;
        this.textSize = textSize;
        this.alpha = alpha;
        this.tag = tag;
        this.radius = radius;
        this.values = values;
        this.ticks = ticks;
    }

    public ChartConfig(int index, String subtitle){
        this.index = index;
        this.subtitle = subtitle;

    }

    public ChartConfig(int index){
        this.index = index;
    }

    public ChartConfig(int index, int size){
        this.index = index;
        this.size = size;
    }

    /**
     * Sets limit together with items, so getLimit returns the given number instead of 100.
     */
    public ChartConfig(int index, int size, int limit, ArrayList<BarData> items){
        this.index = index;
        this.size = size;
        this.limit = limit;
        this.items = items;
    }

    /**
     * The parameters run title before total, but both are plain assignments. showLabel is a
     * Boolean and may be passed as null, which getShowLabel then returns.
     */
    public ChartConfig(int index, String title, int total, int type, String unit,int offset, int width, int height, int padding, Boolean showLabel){
        this.index = index;
        this.total = total;
        this.title = title;
        this.type = type;
        this.unit = unit;
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.showLabel = showLabel;

    }

    /**
     * Leaves every field at its default.
     */
    public ChartConfig(){

    }

    /**
     * showGrid is taken as a Boolean here. Passing null overrides the default true with null.
     */
    public ChartConfig(int index,int total, String caption,Boolean showGrid,String format,String label,int minValue,int maxValue,int step){
        this.index = index;
        this.total = total;
        this.caption = caption;
        this.showGrid = showGrid;
        this.format = format;
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
    }

    public String getCaption() {
        return caption;
    }

    public int getTotal() {
        return total;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCaption(String caption){
        this.caption = caption;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the field array itself, not a copy. Writing into it changes the colours this
     * instance hands out.
     */
    public int[] getColors() {
        return colors;
    }

    public String getUnit() {
        return unit;
    }

    public String getTitle() {
        return title;
    }

    public int getHeight() {
        return height;
    }

    public Boolean getShowGrid() {
        return showGrid;
    }

    public String getFormat() {
        return format;
    }

    public String getLabel() {
        return label;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public Boolean getShowLabel() {
        return showLabel;
    }

    public int getPadding() {
        return padding;
    }

    public int getWidth() {
        return width;
    }

    public int getMinValue() {
        return minValue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getStep() {
        return step;
    }

    public ArrayList<BarData> getItems() {
        return items;
    }

    public int getLimit() {
        return limit;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<Integer> getTicks() {
        return ticks;
    }

    public ArrayList<Integer> getValues() {
        return values;
    }

    public String getTag() {
        return tag;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getRadius() {
        return radius;
    }

    public int getIndex() {
        return index;
    }

    public int getOffset() {
        return offset;
    }
}
