/*
 * Holds a "result" list of HpConMuseum, a "has_more" string and a "month" string, bound through
 * setter names with no annotations. It does not extend BaseResult, and has_more is text that
 * callers compare rather than test as a boolean.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.HpConMuseum;

import java.util.ArrayList;

public class MuseumResult {
	private ArrayList<HpConMuseum> result;
	private String has_more;
	private String month;
	public String getHas_more() {
		return has_more;
	}
	public String getMonth() {
		return month;
	}
	public ArrayList<HpConMuseum> getResult() {
		return result;
	}
	public void setHas_more(String has_more) {
		this.has_more = has_more;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setResult(ArrayList<HpConMuseum> result) {
		this.result = result;
	}

}
