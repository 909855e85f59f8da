/*
 * Adds a coupon list to BaseResult; the JSON key is lowercase "couponlist" while the accessors are
 * named for couponCodeList.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.CouponCode;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CouponCodeResult extends BaseResult {
	@JsonProperty("couponlist")
	private ArrayList<CouponCode> couponList;
	@JsonProperty("reason")
	private String reason;

	public ArrayList<CouponCode> getCouponCodeList() {
		return couponList;
	}

	/**
	 * Overriding both reason accessors sends "reason" into this class's own field, leaving
	 * BaseResult's private reason unset.
	 */
	@Override
	public String getReason() {
		return reason;
	}

	public void setCouponCodeList(ArrayList<CouponCode> couponList) {
		this.couponList = couponList;
	}

	@Override
	public void setReason(String reason) {
		this.reason = reason;
	}

}
