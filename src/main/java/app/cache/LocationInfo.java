/*
 * Holds one location result: coordinates, accuracy, speed, bearing, time and address fields, plus
 * an attached error and an optional JSONObject. toJson and the JSONObject constructor convert it
 * to and from JSON with the same keys, such as "lon" and "lat" for longitude and latitude.
 */
package app.cache;

import com.amap.api.location.core.AMapLocException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo {
	/**
	 * Every String field defaults to "", except type, which defaults to "new". A LocationInfo that
	 * is never filled still produces valid JSON.
	 */
	private String provider="";
	private double longitude=0.0;
	private double latitude=0.0;
	private float accuracy=0;
	private float speed=0;
	private float bearing=0;
	private long time=0;
	/**
	 * Starts non-null, so getException never returns null unless setException passes null.
	 */
	private AMapLocException exception=new AMapLocException();
	private String type="new";
	private String retype="";
	private String citycode="";
	private String desc="";
	private String adcode="";
	private String country="";
	private String province="";
	private String city="";
	private String road="";
	private String street="";
	private String poiname="";
	private String poiid="";
	private String floor="";
	/**
	 * Stays null unless setJson is called; it is never built from the other fields.
	 */
	private JSONObject json=null;
	public LocationInfo(){
		
	}

	/**
	 * Returns null when a put fails; org.json rejects NaN or infinite doubles, so a NaN longitude
	 * yields null. exception and json are not written. street is read back by the JSONObject
	 * constructor when present.
	 */
	public String toJson() {
		JSONObject object = null;
		String res = null;
		try {
			object = new JSONObject();
			object.put("provider", provider);
			object.put("lon", longitude);
			object.put("lat", latitude);
			object.put("accuracy", accuracy);
			object.put("speed", speed);
			object.put("bearing", bearing);
			object.put("time", time);
			object.put("type", type);
			object.put("retype", retype);
			object.put("citycode", citycode);
			object.put("desc", desc);
			object.put("adcode", adcode);
			object.put("country", country);
			object.put("province", province);
			object.put("city", city);
			object.put("road", road);
			object.put("street", street);
			object.put("poiname", poiname);
			object.put("poiid", poiid);
			object.put("floor", floor);
		} catch (JSONException e) {
            LogUtils.log(e);
            object = null;
		}
		if (object != null) {
			res = object.toString();
		}
		return res;
	}
	
	/**
	 * A null argument keeps all defaults. The keys are read in order, and any missing or
	 * unreadable key stops the reading there: fields before it take the new values and later ones
	 * keep their defaults. For example, a missing "floor" leaves poiid and time unset. The error
	 * is printed and passed to LogUtils.log rather than thrown.
	 */
	public LocationInfo(JSONObject jo) {
		if (jo == null) {
			return;
		}
		try {
			this.provider = jo.getString("provider");
			this.longitude = jo.getDouble("lon");
			this.latitude = jo.getDouble("lat");
			// accuracy, speed and bearing are read as doubles so fractional values are kept.
			this.accuracy = (float) jo.getDouble("accuracy");
			this.speed = (float) jo.getDouble("speed");
			this.bearing = (float) jo.getDouble("bearing");
			this.type = jo.getString("type");
			this.retype = jo.getString("retype");
			this.citycode = jo.getString("citycode");
			this.desc = jo.getString("desc");
			this.adcode = jo.getString("adcode");
			this.country = jo.getString("country");
			this.province = jo.getString("province");
			this.city = jo.getString("city");
			this.road = jo.getString("road");
			// optString lets a missing "street" keep the current value instead of aborting the
			// rest.
			this.street = jo.optString("street", this.street);
			this.poiname = jo.getString("poiname");
			this.floor = jo.getString("floor");
			this.poiid = jo.getString("poiid");
			// Read last, so any earlier failure leaves time at 0.
			this.time = jo.getLong("time");
		} catch (Throwable ex) {
			ex.printStackTrace();
            LogUtils.log(ex);
		} 
	}

	public String getDesc() {
		return desc;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setRoad(String road) {
		this.road = road;
	}
	
	/**
	 * Returns whatever object was last passed to setJson, which need not match toJson output.
	 */
	public JSONObject getJson() {
		return this.json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public void setStreet(String street) {
		this.street = street;
	}
	
	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	public double getLongitude() {
		return longitude;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AMapLocException getException() {
		return exception;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setRetype(String retype) {
		this.retype = retype;
	}

	public float getAccuracy() {
		return accuracy;
	}

	/**
	 * No check is made, so null may be stored and later returned by getException.
	 */
	public void setException(AMapLocException exception) {
		this.exception = exception;
	}

	public String getCitycode() {
		return citycode;
	}

	public long getTime() {
		return time;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getType() {
		return type;
	}

	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPoiid() {
		return poiid;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getRetype() {
		return retype;
	}

	public String getFloor() {
		return floor;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
