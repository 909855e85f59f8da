/*
 * Jackson model of a category with an id, a name and a list of SubClassify entries, read from the
 * keys calssifyId, classifyName and classifysubList.
 */
package com.calrifen.android.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class Classify {
	
	/**
	 * The wire key is calssifyId exactly as spelled; changing the spelling here would stop the id
	 * from binding.
	 */
	@JsonProperty("calssifyId")
	private String calssifySubId;
	
	@JsonProperty("classifyName")
	private String classifySubName;
	
	@JsonProperty("classifysubList")
	private ArrayList<SubClassify> subClassifyList;

	public String getCalssifySubId() {
		return calssifySubId;
	}

	public String getClassifySubName() {
		return classifySubName;
	}

	/**
	 * Returns the stored list itself, so callers share and can change it; it is null when the key
	 * was absent.
	 */
	public ArrayList<SubClassify> getSubClassifyList() {
		return subClassifyList;
	}

	public void setCalssifySubId(String calssifySubId) {
		this.calssifySubId = calssifySubId;
	}

	public void setClassifySubName(String classifySubName) {
		this.classifySubName = classifySubName;
	}

	public void setSubClassifyList(ArrayList<SubClassify> subClassifyList) {
		this.subClassifyList = subClassifyList;
	}
	
	
}
