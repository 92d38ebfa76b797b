/*
 * Carries one page of MeasureRecord items with a title, page index, page size, total count and
 * message. Each value has a setter, and all except pageSize also have a getter. getItems returns
 * the list the object holds, and setItems keeps the caller's list itself, so a change made through
 * either reference shows in the other.
 */
package com.ellelor.aijiakang.temporary;

import java.util.ArrayList;

public class RecordList {
    private String         title      = "";
    private int            pageSize   = 0;
    private int            pageIndex  = 0;
    private int            totalCount = 0;
    private String         message    = "";
    private ArrayList<MeasureRecord> items      = new ArrayList<>();

    public int getTotalCount() { return totalCount; }
    public int getPageIndex() { return pageIndex; }
    public String getMessage() { return message; }
    public ArrayList<MeasureRecord> getItems() { return items; }
    public String getTitle() { return title; }

    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    public void setMessage(String message) { this.message = message; }
    public void setItems(ArrayList<MeasureRecord> items) { this.items = items; }
    public void setTitle(String title) { this.title = title; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
}
