/*
 * Stand-in for the image library's size value com.display.image.core.model.ImageSize.
 */
package com.display.image.core.model;

public class ImageSize {
	private final int width;
	private final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
