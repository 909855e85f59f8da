/*
 * Caches one grid cell's ImageView as the view's tag so the grid adapter reuses it on recycled
 * views.
 */
package com.calrifen.android.activity;

import android.widget.ImageView;

public class PublishPostActivity$GridAdapter$ViewHolder {

	public ImageView image;
	final PublishPostActivity$GridAdapter owner;
	public PublishPostActivity$GridAdapter$ViewHolder(PublishPostActivity$GridAdapter paramGridAdapter){
		owner = paramGridAdapter;
	}

	
}
