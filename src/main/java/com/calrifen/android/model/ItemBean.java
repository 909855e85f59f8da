/*
 * Holds two entries side by side, each a Drawable image and a name, set and read through plain
 * accessors; it carries no JSON annotations and is not Serializable.
 */
package com.calrifen.android.model;

import android.graphics.drawable.Drawable;

public class ItemBean {
	private Drawable imageview1;
	private Drawable imageview2;

	private String itemName1;
	private String itemName2;


	public Drawable getImageview1() {
		return imageview1;
	}

	public Drawable getImageview2() {
		return imageview2;
	}

	public String getItemName1() {
		return itemName1;
	}

	public String getItemName2() {
		return itemName2;
	}
	public void setImageview1(Drawable imageview1) {
		this.imageview1 = imageview1;
	}

	public void setImageview2(Drawable imageview2) {
		this.imageview2 = imageview2;
	}

	public void setItemName1(String itemName1) {
		this.itemName1 = itemName1;
	}

	public void setItemName2(String itemName2) {
		this.itemName2 = itemName2;
	}

}
