/*
 * Binds a home-page reply with the same city, classify, sort-type, province, country, coordinate
 * and page-count keys as FirstPageResult, but groups posts into a "monthList" of Month objects. It
 * does not extend BaseResult, so it has its own reason and no result status or version fields; all
 * scalars are Strings.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.Classify;
import com.calrifen.android.model.Country;
import com.calrifen.android.model.Month;
import com.calrifen.android.model.Province;
import com.calrifen.android.model.SortType;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class HomePageResult {
	@JsonProperty("reason")
	private String reason;
	@JsonProperty("curCity")
	private String curCity;
	/**
	 * Each Month pairs a month label with its own post list, so posts reach callers two levels
	 * deep: monthList, then each month's postList.
	 */
	@JsonProperty("monthList")
	private ArrayList<Month> monthList;
	@JsonProperty("classifyList")
	private ArrayList<Classify> classifyList;
	@JsonProperty("sortTypeList")
	private ArrayList<SortType> sortTypeList;
	/**
	 * Although the key is "homeCityList", the elements are Province objects, matched by the
	 * getHomeProvinceList and setHomeProvinceList names.
	 */
	@JsonProperty("homeCityList")
	private ArrayList<Province> homeCityList;
	@JsonProperty("abroadCityList")
	private ArrayList<Country> abroadCountryList;
	@JsonProperty("cityCenterLng")
	private String cityCenterLng;
	/**
	 * The centre latitude key is "cityCenterLa", while the shown-city key is "showCenterLat"; each
	 * binds only under its exact spelling.
	 */
	@JsonProperty("cityCenterLa")
	private String cityCenterLa;
	/**
	 * The page count arrives as a String and must be parsed by the caller; null means the key was
	 * absent.
	 */
	@JsonProperty("postPagecount")
	private String postPagecount;
	@JsonProperty("showCity")
	private String showCity;
	@JsonProperty("showCenterLng")
	private String showCenterLng;
	@JsonProperty("showCenterLat")
	private String showCenterLat;

	public ArrayList<Country> getAbroadCountryList() {
		return abroadCountryList;
	}

	public String getCityCenterLa() {
		return cityCenterLa;
	}

	public String getCityCenterLng() {
		return cityCenterLng;
	}

	public ArrayList<Classify> getClassifyList() {
		return classifyList;
	}

	public String getCurCity() {
		return curCity;
	}

	public ArrayList<Province> getHomeProvinceList() {
		return homeCityList;
	}

	public ArrayList<Month> getMonthList() {
		return monthList;
	}

	public String getPostPagecount() {
		return postPagecount;
	}

	public String getReason() {
		return reason;
	}

	public String getShowCenterLat() {
		return showCenterLat;
	}

	public String getShowCenterLng() {
		return showCenterLng;
	}

	public String getShowCity() {
		return showCity;
	}

	public ArrayList<SortType> getSortTypeList() {
		return sortTypeList;
	}

	public void setAbroadCountryList(ArrayList<Country> abroadCountryList) {
		this.abroadCountryList = abroadCountryList;
	}

	public void setCityCenterLa(String cityCenterLa) {
		this.cityCenterLa = cityCenterLa;
	}

	public void setCityCenterLng(String cityCenterLng) {
		this.cityCenterLng = cityCenterLng;
	}

	public void setClassifyList(ArrayList<Classify> classifyList) {
		this.classifyList = classifyList;
	}

	public void setCurCity(String curCity) {
		this.curCity = curCity;
	}

	public void setHomeProvinceList(ArrayList<Province> homeCityList) {
		this.homeCityList = homeCityList;
	}

	public void setMonthList(ArrayList<Month> monthList) {
		this.monthList = monthList;
	}

	public void setPostPagecount(String postPagecount) {
		this.postPagecount = postPagecount;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setShowCenterLat(String showCenterLat) {
		this.showCenterLat = showCenterLat;
	}

	public void setShowCenterLng(String showCenterLng) {
		this.showCenterLng = showCenterLng;
	}

	public void setShowCity(String showCity) {
		this.showCity = showCity;
	}

	public void setSortTypeList(ArrayList<SortType> sortTypeList) {
		this.sortTypeList = sortTypeList;
	}

}
