package com.ellelor.communication.cloud.tools;

public class CommCloudAMV5$ambindingReturn {
	String iHealthID;
	int Status;
	final CommCloudAMV5 owner;

	CommCloudAMV5$ambindingReturn(CommCloudAMV5 amv) {
		this.owner = amv;
		this.Status = 0;
		this.iHealthID = new String();
	}
}
