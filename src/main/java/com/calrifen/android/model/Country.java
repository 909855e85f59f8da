/*
 * Serializable Jackson model with an id, a name and a City list. The province-named fields take
 * the JSON keys id and country.
 */
package com.calrifen.android.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class Country implements Serializable {
	
	@JsonProperty("cityList")
	private ArrayList<City> cityList;
	
	@JsonProperty("id")
	private String provinceId;
	
	/**
	 * The JSON key country fills provinceName.
	 */
	@JsonProperty("country")
	private String provinceName;

	/**
	 * Returns the live list, not a copy. Serializing a Country also serializes each City in it,
	 * and that requires City to be Serializable.
	 */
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
