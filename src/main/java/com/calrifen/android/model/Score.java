/*
 * Binds a scoring state from JSON, "isCanScore" and "curScore", both kept as Strings, so any flag
 * or numeric meaning is left to the caller; it is Serializable.
 */
package com.calrifen.android.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Score implements Serializable{
	@JsonProperty("isCanScore")
	private String isCanScore;
	@JsonProperty("curScore")
	private String curScore;
	public String getCurScore() {
		return curScore;
	}
	public String getIsCanScore() {
		return isCanScore;
	}
	public void setCurScore(String curScore) {
		this.curScore = curScore;
	}
	public void setIsCanScore(String isCanScore) {
		this.isCanScore = isCanScore;
	}
}
