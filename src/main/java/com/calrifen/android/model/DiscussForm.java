/*
 * Serializable form carrying a function name, an account, a token, the discussion content and the
 * id of the post being discussed. All fields are plain strings with no defaults, filled only
 * through setters.
 */
package com.calrifen.android.model;

import java.io.Serializable;

public class DiscussForm implements Serializable {
	/**
	 * Has no default and stays null until setFunction is called.
	 */
	private String function;
	private String account;
	private String token;
	/**
	 * The text of the discussion itself. This field is what separates this form from
	 * GetDiscussForm, which carries discussUser instead.
	 */
	private String discussContent;
	private String postDetailId;
	public String getAccount() {
		return account;
	}
	public String getDiscussContent() {
		return discussContent;
	}
	public String getFunction() {
		return function;
	}
	public String getPostDetailId() {
		return postDetailId;
	}
	public String getToken() {
		return token;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setDiscussContent(String discussContent) {
		this.discussContent = discussContent;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public void setPostDetailId(String postDetailId) {
		this.postDetailId = postDetailId;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
}
