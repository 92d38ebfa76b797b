/*
 * Holds one statistics row: level, count, total, label and note. The values are set only by the
 * full constructor. No setters are shown, so an instance built with the no-argument constructor
 * keeps zeros and empty strings.
 */
package com.ellelor.aijiakang.baseview.myadapter.data;

public class StatisticItem {

    private int level = 0;
    private int count = 0;
    private int total = 0;
    private String label = "";
    private String note = "";

    public StatisticItem(){

    }

    /**
     * The parameters take total before count, the reverse of the field order, so positional
     * callers must pass them in this order.
     */
    public StatisticItem(int level,int total,int count,String label,String note){
        this.level = level;
        this.total = total;
        this.count = count;
        this.label = label;
        this.note = note;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getTotal() {
        return total;
    }

    public String getNote() {
        return note;
    }
}
