package app.data.model;

import java.util.ArrayList;

import entity.BpDataItem;

/**
 * One page of readings the cloud returns: the readings (bpList, read back as getDataList), the
 * pulse-wave list, the ids of readings deleted in the cloud and the total count.
 */
public class BpDataGroup {
    private long totalCount;
    private ArrayList<BpDataItem> bpList = new ArrayList<>();
    private ArrayList<Object> pwList = new ArrayList<>();
    private ArrayList<String> deletedIds = new ArrayList<>();

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setBpList(ArrayList<BpDataItem> bpList) {
        this.bpList = bpList;
    }

    public ArrayList<BpDataItem> getDataList() {
        return bpList;
    }

    public ArrayList<Object> getPwList() {
        return pwList;
    }

    public void setPwList(ArrayList<Object> pwList) {
        this.pwList = pwList;
    }

    public ArrayList<String> getDeletedIds() {
        return deletedIds;
    }

    public void setDeletedIds(ArrayList<String> deletedIds) {
        this.deletedIds = deletedIds;
    }
}
