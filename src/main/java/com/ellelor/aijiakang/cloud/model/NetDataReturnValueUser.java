/*
 * Holds a user's access and refresh tokens, Expires as a long time stamp, the int user ID and a
 * RegionHost string. Fields are plain values; nothing here checks Expires against the clock, so
 * expiry must be tested by the caller.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnValueUser {
	private String AccessToken;// 访问令牌
	private long Expires;// 访问令牌过期时间(时间戳)
	private int ID;// 用户ID
	private String RefreshToken;// 刷新令牌
	private String RegionHost;// 用户所属区域地址

	public String getAccessToken() {
		return AccessToken;
	}

	public long getExpires() {
		return Expires;
	}

	public int getID() {
		return ID;
	}

	public String getRefreshToken() {
		return RefreshToken;
	}

	public String getRegionHost() {
		return RegionHost;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public void setExpires(long expires) {
		Expires = expires;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void setRefreshToken(String refreshToken) {
		RefreshToken = refreshToken;
	}

	public void setRegionHost(String regionHost) {
		RegionHost = regionHost;
	}

}
