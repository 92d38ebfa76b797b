package com.ellelor.communication.cloud.tools;

public class CommCloudAMV5$amSearchReturn {
	public String iHealthID;
	public String[] mac;
	final CommCloudAMV5 owner;

	CommCloudAMV5$amSearchReturn(CommCloudAMV5 amv) {
		this.owner = amv;
		this.iHealthID = new String();
	}
}
