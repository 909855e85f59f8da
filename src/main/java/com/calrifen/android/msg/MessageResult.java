/*
 * Extends BaseResult with a "chatMsgList" array of ChatRecord objects, so one reply carries status
 * and messages; a missing key leaves the list null.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.ChatRecord;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class MessageResult extends BaseResult {
	@JsonProperty("chatMsgList")
	private ArrayList<ChatRecord> chatMsgList;

	public ArrayList<ChatRecord> getChatMsgList() {
		return chatMsgList;
	}

	public void setChatMsgList(ArrayList<ChatRecord> chatMsgList) {
		this.chatMsgList = chatMsgList;
	}
}
