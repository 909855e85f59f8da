/*
 * Carries a function name, an app id and an integer version code with no JSON or form annotations;
 * it is Serializable.
 */
package com.calrifen.android.model;

import java.io.Serializable;

/**
 *版本更新
 */
public class UpdateVersionForm  implements Serializable{
	
	private String function;
	private String app_id;
	/**
	 * As an int, version_code reads 0 until set and is never null.
	 */
	private int version_code;
	public String getApp_id() {
		return app_id;
	}
	public String getFunction() {
		return function;
	}
	public int getVersion_code() {
		return version_code;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}	
}
