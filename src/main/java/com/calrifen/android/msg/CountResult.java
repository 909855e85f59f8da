/*
 * Wraps one "result" list of HpCount, bound through its setter; it does not extend BaseResult.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.HpCount;

import java.util.ArrayList;

public class CountResult {
	private ArrayList<HpCount> result;
	public ArrayList<HpCount> getResult() {
		return result;
	}
	public void setResult(ArrayList<HpCount> result) {
		this.result = result;
	}
}
