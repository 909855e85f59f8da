/*
 * A plain SeekBar subclass: each of its three constructors only passes its arguments to the
 * matching SeekBar constructor, and it adds no state or behavior of its own.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar showing the recording/playback progress of the publish screen.
 */
public class PublishSeekBar extends SeekBar {

	public PublishSeekBar(Context context) {
		super(context);
	}

	public PublishSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PublishSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
