// Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings; scanSpan and coorType are used.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String addrType = "";
	private String coorType = "gcj02";
	private int scanSpan;
	private boolean disableCache;
	private String prodName = "";
	private int priority;
	private int poiNumber;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** "gcj02" (default), "bd09ll" or "bd09" */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** ms between fixes; below 1000 means one fix per start */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public String getCoorType() {
		return coorType;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
