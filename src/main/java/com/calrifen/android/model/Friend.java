/*
 * Jackson model of a friend entry. The JSON keys friendId, friendName, friendIconUrl and status
 * land in shorter field names.
 */
package com.calrifen.android.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class Friend {
	
	/**
	 * Jackson binds friendId through this annotation, not through the field name, so renaming
	 * firId or its accessors is safe only if the annotation stays.
	 */
	@JsonProperty("friendId")
	private String firId;
	
	@JsonProperty("friendName")
	private String friName;
	
	@JsonProperty("friendIconUrl")
	private String friIconUrl;
	
	/**
	 * The status key is stored in msgFlg and read back through getMsgFlg, so a search by the JSON
	 * name will not find the accessor.
	 */
	@JsonProperty("status")
	private String msgFlg;
	
	public String getFirId() {
		return firId;
	}

	public String getFriIconUrl() {
		return friIconUrl;
	}

	public String getFriName() {
		return friName;
	}

	public String getMsgFlg() {
		return msgFlg;
	}

	public void setFirId(String firId) {
		this.firId = firId;
	}

	public void setFriIconUrl(String friIconUrl) {
		this.friIconUrl = friIconUrl;
	}

	public void setFriName(String friName) {
		this.friName = friName;
	}

	public void setMsgFlg(String msgFlg) {
		this.msgFlg = msgFlg;
	}
	
		
	
	
}
