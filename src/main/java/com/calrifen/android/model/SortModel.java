/*
 * Plain holder for one row of the city picker, filled through setters; it is not a JSON model and
 * not Serializable.
 */
package com.calrifen.android.model;

/**
 * 城市选择的一行：名称及其拼音首字母（或"#"）
 */
public class SortModel {
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
