/*
 * Holds one image's file path, readable directly or through accessors.
 */
package com.welmerix.photo.until;

/**
 * 一张图片
 */
public class ImageItem {
	public String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
