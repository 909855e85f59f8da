// Stand-in for the Baidu location SDK's BDLocation: a fix (latitude, longitude, city, radius, direction, locType).
package com.baidu.location;

public class BDLocation {
	/** locType of a GPS fix */
	public static final int TypeGpsLocation = 61;
	/** locType of a cached fix */
	public static final int TypeCacheLocation = 65;
	/** locType of a network fix */
	public static final int TypeNetWorkLocation = 161;
	/** locType when no fix could be made */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String coorType;
	private final float radius;
	private final float direction;

	BDLocation(int locType, double latitude, double longitude, String city, String coorType, float radius,
			float direction) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.coorType = coorType;
		this.radius = radius;
		this.direction = direction;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public float getRadius() {
		return radius;
	}

	/** ≈getDirection (the SDK's old spelling) */
	public float getDerect() {
		return direction;
	}

	@Override
	public String toString() {
		return "BDLocation[locType=" + locType + ", lat=" + latitude + ", lng=" + longitude + ", city=" + city + "]";
	}
}
