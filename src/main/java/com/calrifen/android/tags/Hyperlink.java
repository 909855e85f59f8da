package com.calrifen.android.tags;

/**
 * One tag bubble of a BubbleEditText: the tag text and the span drawing it.
 */
public class Hyperlink {
	final String text;
	final Object span;

	Hyperlink(String text, Object span) {
		this.text = text;
		this.span = span;
	}

	/** The tag text of the bubble. */
	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
