/*
 * Binds a province JSON object with an id, a name and a "cityList" array of City objects.
 */
package com.calrifen.android.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Java serialization also writes cityList, so each City in it must be serializable too or writing
 * fails with NotSerializableException.
 */
public class Province implements Serializable{
	@JsonProperty("provinceId")
	private String provinceId;
	@JsonProperty("provinceName")
	private String provinceName;
	@JsonProperty("cityList")
	private ArrayList<City> cityList;
	public ArrayList<City> getCityList() {
		return cityList;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setCityList(ArrayList<City> cityList) {
		this.cityList = cityList;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
