package com.ellelor.communication.cloud.tools;

public class CommCloudCenter$TokenRefresh {
	public String APIName;
	public String AccessToken;
	public int Expires;
	public String RefreshToken;
	final CommCloudCenter owner;

	CommCloudCenter$TokenRefresh(CommCloudCenter center) {
		this.owner = center;
		this.APIName = new String();
		this.AccessToken = new String();
		this.RefreshToken = new String();
	}
}
