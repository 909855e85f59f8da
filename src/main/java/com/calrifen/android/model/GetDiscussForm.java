/*
 * Serializable form with the same function, account, token and post id fields as DiscussForm. It
 * carries a discussUser in place of the discussion content. Every field is a string that stays
 * null unless its setter is called.
 */
package com.calrifen.android.model;

import java.io.Serializable;

public class GetDiscussForm implements Serializable {
	private String function;
	private String account;
	private String token;
	private String postDetailId;
	/**
	 * This field takes the place of DiscussForm's discussContent and is the only field the two
	 * forms don't share.
	 */
	private String discussUser;
	public String getAccount() {
		return account;
	}
	public String getDiscussUser() {
		return discussUser;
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
	public void setDiscussUser(String discussUser) {
		this.discussUser = discussUser;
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
