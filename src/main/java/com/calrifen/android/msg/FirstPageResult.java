/*
 * Binds a first-page reply on top of BaseResult's status: the current city, a post list, classify
 * and sort-type lists, home provinces, abroad countries, a city centre and a shown city with
 * coordinates, and a page count. Every scalar, coordinates and page count included, is a String,
 * so callers parse numbers themselves.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.Classify;
import com.calrifen.android.model.Country;
import com.calrifen.android.model.Post;
import com.calrifen.android.model.Province;
import com.calrifen.android.model.SortType;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class FirstPageResult extends BaseResult {
	@JsonProperty("postName")
	private String postName;
	/**
	 * With getReason and setReason overridden, reads and writes of "reason" go to this field,
	 * while BaseResult's private reason stays null.
	 */
	@JsonProperty("reason")
	private String reason;
	@JsonProperty("curCity")
	private String curCity;
	@JsonProperty("postList")
	private ArrayList<Post> postList;
	@JsonProperty("classifyList")
	private ArrayList<Classify> classifyList;
	@JsonProperty("sortTypeList")
	private ArrayList<SortType> sortTypeList;
	/**
	 * The key and field say city, but the list holds Province objects, which is why the accessors
	 * are named getHomeProvinceList and setHomeProvinceList.
	 */
	@JsonProperty("homeCityList")
	private ArrayList<Province> homeCityList;
	/**
	 * Likewise the key "abroadCityList" fills a list of Country objects held in abroadCountryList.
	 */
	@JsonProperty("abroadCityList")
	private ArrayList<Country> abroadCountryList;
	@JsonProperty("cityCenterLng")
	private String cityCenterLng;
	/**
	 * The key is spelled "cityCenterLa", not "cityCenterLat" as in showCenterLat, and a value
	 * binds only under that exact spelling.
	 */
	@JsonProperty("cityCenterLa")
	private String cityCenterLa;
	/**
	 * The page count is a String; a caller paging through posts has to parse it and handle null
	 * when the key is absent.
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

	public ArrayList<Post> getPostList() {
		return postList;
	}

	public String getPostName() {
		return postName;
	}

	public String getPostPagecount() {
		return postPagecount;
	}

	@Override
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

	public void setPostList(ArrayList<Post> postList) {
		this.postList = postList;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public void setPostPagecount(String postPagecount) {
		this.postPagecount = postPagecount;
	}

	@Override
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
