/*
 * Holds two HpCity lists, "result" and "hot", bound through setter names; it does not extend
 * BaseResult, so its result is a list, not a status string.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.HpCity;

import java.util.ArrayList;

public class CityResult {
	private ArrayList<HpCity> result;
	private ArrayList<HpCity> hot;
	public ArrayList<HpCity> getHot() {
		return hot;
	}
	public ArrayList<HpCity> getResult() {
		return result;
	}
	public void setHot(ArrayList<HpCity> hot) {
		this.hot = hot;
	}
	public void setResult(ArrayList<HpCity> result) {
		this.result = result;
	}
}
