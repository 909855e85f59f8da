/*
 * Extends BaseResult with an "hpConList" array of HpCon objects and an "isAbroad" string, so one
 * reply carries both status and list. isAbroad stays text for callers to interpret.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.HpCon;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class ConIconResult extends BaseResult {
	@JsonProperty("hpConList")
	private ArrayList<HpCon> hpConList;
	@JsonProperty("isAbroad")
	private String isAbroad;

	public ArrayList<HpCon> getHpConList() {
		return hpConList;
	}

	public String getIsAbroad() {
		return isAbroad;
	}

	public void setHpConList(ArrayList<HpCon> hpConList) {
		this.hpConList = hpConList;
	}

	public void setIsAbroad(String isAbroad) {
		this.isAbroad = isAbroad;
	}
}
