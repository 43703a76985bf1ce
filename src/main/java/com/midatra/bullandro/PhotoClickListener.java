/*
 * Callback through which a cell reports the index of a tapped photo.
 */
package com.midatra.bullandro;

public interface PhotoClickListener {

	/**
	 * @param index The adapter index of the clicked photo
	 */
	void onPhotoClick(int index);
}
