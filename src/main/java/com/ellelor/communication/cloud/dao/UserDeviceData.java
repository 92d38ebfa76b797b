/*
 * Carries one device record as eight string fields plus an int ChangeType and a long TS. The
 * fields are package-private, so other classes in this package can read or write them directly
 * without the accessors.
 */
package com.ellelor.communication.cloud.dao;

public class UserDeviceData {
	 String mDeviceId;  
	    String DeviceType;  
	    String FwVer;  
	    String HwVer;  
	    String Manufacture;  
	    String ModeNumber;  
	    String DeviceName;  
	    String ProtocolString;  
	    int ChangeType;  
	    long TS;  
	    
	    /**
	     * Gives each string field its own empty String, so the getters return a non-null value
	     * before any setter runs; ChangeType and TS stay 0.
	     */
	    public UserDeviceData() {
			super();
			this.mDeviceId = new String();  
			this.DeviceType = new String();  
			this.FwVer = new String();  
			this.HwVer = new String();  
			this.Manufacture = new String();  
			this.ModeNumber = new String();  
			this.DeviceName = new String();  
			this.ProtocolString = new String();  
		}
	    
		public String getmDeviceId() {
			return mDeviceId;
		}
		/**
		 * Setters store whatever is passed, including null, which undoes the empty-string default
		 * from the constructor.
		 */
		public void setmDeviceId(String mDeviceId) {
			this.mDeviceId = mDeviceId;
		}
		public String getDeviceType() {
			return DeviceType;
		}
		public void setDeviceType(String deviceType) {
			DeviceType = deviceType;
		}
		public String getFwVer() {
			return FwVer;
		}
		public void setFwVer(String fwVer) {
			FwVer = fwVer;
		}
		public String getHwVer() {
			return HwVer;
		}
		public void setHwVer(String hwVer) {
			HwVer = hwVer;
		}
		public String getManufacture() {
			return Manufacture;
		}
		public void setManufacture(String manufacture) {
			Manufacture = manufacture;
		}
		public String getModeNumber() {
			return ModeNumber;
		}
		public void setModeNumber(String modeNumber) {
			ModeNumber = modeNumber;
		}
		public String getDeviceName() {
			return DeviceName;
		}
		public void setDeviceName(String deviceName) {
			DeviceName = deviceName;
		}
		public String getProtocolString() {
			return ProtocolString;
		}
		public void setProtocolString(String protocolString) {
			ProtocolString = protocolString;
		}
		/**
		 * ChangeType is returned as the raw int; nothing here limits it to a set of values.
		 */
		public int getChangeType() {
			return ChangeType;
		}
		public void setChangeType(int changeType) {
			ChangeType = changeType;
		}
		public long getTS() {
			return TS;
		}
		public void setTS(long tS) {
			TS = tS;
		}
}
