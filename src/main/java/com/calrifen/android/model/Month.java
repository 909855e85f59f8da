/*
 * Binds one JSON object with a "month" string and a "postList" array of HpConMuseum items,
 * grouping those items under a month label; HomePageResult holds a list of these.
 */
package com.calrifen.android.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class Month {
	@JsonProperty("month")
	private String month;
	@JsonProperty("postList")
	private ArrayList<HpConMuseum> postList;
	public String getMonth() {
		return month;
	}
	public ArrayList<HpConMuseum> getPostList() {
		return postList;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setPostList(ArrayList<HpConMuseum> postList) {
		this.postList = postList;
	}

}
