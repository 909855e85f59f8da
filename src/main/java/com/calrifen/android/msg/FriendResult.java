/*
 * Extends BaseResult with a "friendList" array of Friend objects.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.Friend;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class FriendResult extends BaseResult{
	@JsonProperty("friendList")
	private ArrayList<Friend> friendList;
	@JsonProperty("reason")
	private String reason;
	public ArrayList<Friend> getFriendList() {
		return friendList;
	}
	/**
	 * Both reason accessors are overridden to use the field above, so BaseResult's own reason
	 * field is not written through them.
	 */
	@Override
	public String getReason() {
		return reason;
	}
	public void setFriendList(ArrayList<Friend> friendList) {
		this.friendList = friendList;
	}
	@Override
	public void setReason(String reason) {
		this.reason = reason;
	}

}
