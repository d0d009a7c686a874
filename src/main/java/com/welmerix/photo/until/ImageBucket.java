/*
 * Groups images under a bucket name; count starts at zero.
 */
package com.welmerix.photo.until;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
