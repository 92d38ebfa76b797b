/*
 * Holds one identifier string and a set of long timestamp values as a mutable bean. Callers either
 * build it empty and fill fields through the setters, or pass every value at once to the full
 * constructor. The getters then hand the stored values back unchanged. No method checks or relates
 * the values, so any ordering between the timestamps is left to the calling code.
 */
package com.ellelor.communication.cloud.dao;

/**
 * Each long field starts at 0 and the identifier at null until a constructor argument or a setter
 * replaces it.
 */
public class SyncNetData {
	private String iHealthID;
	private long SyncTime;

	private long BpSyncTime;
	private long BpHisSyncTime;
	private long WtSyncTime;
	private long WtHisSyncTime;
	private long BoSyncTime;
	private long BoHisSyncTime;
	private long AMASyncTime;
	private long AMALSyncTime;
	private long AMSSyncTime;
	private long AMSCSyncTime;
	private long AM_A_SyncTime;
	private long AM_S_SyncTime;
	private long PlanStepsTime;
	private long PlanBPTime;
	private long PlanWeightTime;
	private long WOSyncTime;

	/**
	 * Leaves every field at its Java default, so a caller that reads before setting gets 0 for
	 * each time and null from getiHealthID.
	 */
	public SyncNetData() {
		super();
	}


	/**
	 * Arguments are assigned strictly by position, in the same order as the field declarations.
	 * Since all but the first are long, swapping two of them still compiles and silently stores
	 * each value in the wrong field.
	 */
	public SyncNetData(String iHealthID, long syncTime, long bpSyncTime,
			long bpHisSyncTime, long wtSyncTime, long wtHisSyncTime,
			long boSyncTime, long boHisSyncTime, long aMASyncTime,
			long aMALSyncTime, long aMSSyncTime, long aMSCSyncTime,
			long am_A_SyncTime, long am_S_SyncTime, long planStepsTime,
			long planBPTime, long planWeightTime, long wOSyncTime) {
		super();
		// Only the identifier needs this. because its parameter shares the field name; the other
		// parameters differ in case from their fields.
		this.iHealthID = iHealthID;
		SyncTime = syncTime;
		BpSyncTime = bpSyncTime;
		BpHisSyncTime = bpHisSyncTime;
		WtSyncTime = wtSyncTime;
		WtHisSyncTime = wtHisSyncTime;
		BoSyncTime = boSyncTime;
		BoHisSyncTime = boHisSyncTime;
		AMASyncTime = aMASyncTime;
		AMALSyncTime = aMALSyncTime;
		AMSSyncTime = aMSSyncTime;
		AMSCSyncTime = aMSCSyncTime;
		AM_A_SyncTime = am_A_SyncTime;
		AM_S_SyncTime = am_S_SyncTime;
		PlanStepsTime = planStepsTime;
		PlanBPTime = planBPTime;
		PlanWeightTime = planWeightTime;
		WOSyncTime = wOSyncTime;
	}


	/**
	 * These accessors only read or store the value, with no range check, so negative or zero times
	 * are accepted as given.
	 */
	public long getWOSyncTime() {
		return WOSyncTime;
	}



	public void setWOSyncTime(long wOSyncTime) {
		WOSyncTime = wOSyncTime;
	}



	public long getPlanStepsTime() {
		return PlanStepsTime;
	}

	public void setPlanStepsTime(long planStepsTime) {
		PlanStepsTime = planStepsTime;
	}

	public long getPlanWeightTime() {
		return PlanWeightTime;
	}

	public void setPlanWeightTime(long planWeightTime) {
		PlanWeightTime = planWeightTime;
	}

	public String getiHealthID() {
		return iHealthID;
	}

	public void setiHealthID(String iHealthID) {
		this.iHealthID = iHealthID;
	}

	public long getSyncTime() {
		return SyncTime;
	}

	public void setSyncTime(long syncTime) {
		SyncTime = syncTime;
	}

	public long getBpSyncTime() {
		return BpSyncTime;
	}

	public void setBpSyncTime(long bpSyncTime) {
		BpSyncTime = bpSyncTime;
	}

	public long getBpHisSyncTime() {
		return BpHisSyncTime;
	}

	public void setBpHisSyncTime(long bpHisSyncTime) {
		BpHisSyncTime = bpHisSyncTime;
	}

	public long getWtSyncTime() {
		return WtSyncTime;
	}

	public void setWtSyncTime(long wtSyncTime) {
		WtSyncTime = wtSyncTime;
	}

	public long getWtHisSyncTime() {
		return WtHisSyncTime;
	}

	public void setWtHisSyncTime(long wtHisSyncTime) {
		WtHisSyncTime = wtHisSyncTime;
	}

	public long getBoSyncTime() {
		return BoSyncTime;
	}

	public void setBoSyncTime(long boSyncTime) {
		BoSyncTime = boSyncTime;
	}

	public long getBoHisSyncTime() {
		return BoHisSyncTime;
	}

	public void setBoHisSyncTime(long boHisSyncTime) {
		BoHisSyncTime = boHisSyncTime;
	}

	public long getAMASyncTime() {
		return AMASyncTime;
	}

	public void setAMASyncTime(long aMASyncTime) {
		AMASyncTime = aMASyncTime;
	}

	public long getAMALSyncTime() {
		return AMALSyncTime;
	}

	public void setAMALSyncTime(long aMALSyncTime) {
		AMALSyncTime = aMALSyncTime;
	}

	public long getAMSSyncTime() {
		return AMSSyncTime;
	}

	public void setAMSSyncTime(long aMSSyncTime) {
		AMSSyncTime = aMSSyncTime;
	}

	public long getAMSCSyncTime() {
		return AMSCSyncTime;
	}

	public void setAMSCSyncTime(long aMSCSyncTime) {
		AMSCSyncTime = aMSCSyncTime;
	}

	public long getAM_A_SyncTime() {
		return AM_A_SyncTime;
	}

	public void setAM_A_SyncTime(long am_A_SyncTime) {
		AM_A_SyncTime = am_A_SyncTime;
	}

	public long getAM_S_SyncTime() {
		return AM_S_SyncTime;
	}

	public void setAM_S_SyncTime(long am_S_SyncTime) {
		AM_S_SyncTime = am_S_SyncTime;
	}

	/**
	 * The PlanBPTime accessors sit at the end rather than beside the other plan accessors; their
	 * position has no effect on behaviour.
	 */
	public long getPlanBPTime() {
		return PlanBPTime;
	}

	public void setPlanBPTime(long planBPTime) {
		PlanBPTime = planBPTime;
	}
}
