// Stand-in for the AMap location SDK's AMapLocation: a Location plus error code/info and address fields.
// Fixes come from the JVM system property amap.location = "lat,lng[,city]" (e.g. "39.9163,116.3972,北京");
// when it is unset or malformed the fix is an error (code 13 with an errorInfo).
package com.amap.api.location;

import android.location.Location;

/**
 * Obfuscated getters: a() error object (a() code), b() ≈getErrorCode, c() ≈getErrorInfo (for fixes of the old
 * proxy f it is ≈getCity, as StreamingActivity reads it), d() country, e() province, f() city, g() address,
 * h() district, i() street, j() city code, k() ad code, l() POI name. Only the city comes from the setting;
 * the address is the city too; the other text fields are empty.
 */
public class AMapLocation extends Location {
	/** The system property the location clients read. */
	public static final String LOCATION_PROPERTY = "amap.location";

	private int errorCode;
	private String errorInfo = "success";
	private boolean oldApi;
	private String country = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String address = "";
	private String street = "";
	private String cityCode = "";
	private String adCode = "";
	private String poiName = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	/** A fix from the amap.location setting, read now. */
	static AMapLocation fromSetting(boolean oldApi, boolean withAddress) {
		AMapLocation loc = new AMapLocation("lbs");
		loc.oldApi = oldApi;
		loc.setTime(System.currentTimeMillis());
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value == null || value.trim().isEmpty()) {
			loc.errorCode = 13;
			loc.errorInfo = "location failed: system property " + LOCATION_PROPERTY + " is not set";
			return loc;
		}
		String[] parts = value.split(",", 3);
		try {
			if (parts.length < 2) {
				throw new NumberFormatException(value);
			}
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
				throw new NumberFormatException(value);
			}
			loc.setLatitude(lat);
			loc.setLongitude(lng);
		} catch (NumberFormatException e) {
			loc.errorCode = 13;
			loc.errorInfo = "location failed: " + LOCATION_PROPERTY + " is not \"lat,lng[,city]\": " + value;
			return loc;
		}
		if (withAddress && parts.length > 2) {
			loc.city = parts[2].trim();
			loc.address = loc.city;
		}
		return loc;
	}

	/** ≈getErrorObject */
	public AMapLocException a() {
		return new AMapLocException(errorCode, errorInfo);
	}

	/** ≈getErrorCode, 0 for a good fix */
	public int b() {
		return errorCode;
	}

	/** ≈getErrorInfo; the city for fixes of the old proxy f */
	public String c() {
		return oldApi ? city : errorInfo;
	}

	public String d() {
		return country;
	}

	public String e() {
		return province;
	}

	public String f() {
		return city;
	}

	/** ≈getAddress */
	public String g() {
		return address;
	}

	public String h() {
		return district;
	}

	public String i() {
		return street;
	}

	public String j() {
		return cityCode;
	}

	public String k() {
		return adCode;
	}

	public String l() {
		return poiName;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return "AMapLocation[errorCode=" + errorCode + ", errorInfo=" + errorInfo + ", lat=" + getLatitude() + ", lng="
				+ getLongitude() + ", city=" + city + "]";
	}
}
