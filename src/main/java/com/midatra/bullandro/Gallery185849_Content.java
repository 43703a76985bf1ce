/*
 * Full-photo screen: it reads the index_position extra, builds an asset path from the photo file
 * list and decodes that image on the UI thread into R.id.photo. Its flags turn the toolbar on with
 * Up enabled.
 */
package com.midatra.bullandro;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows the full photo at the index_position of Gallery185849_photo_files; Up leads back to the
 * gallery.
 */
public class Gallery185849_Content extends AndromoActivity {

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery185849_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Both this screen and ParentReachabilityChecker read the parent names from
		// activity_000_classes.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which sets the action bar; before that setToolbarTitle would
		// find none and do nothing.
		setToolbarTitle(R.string.Gallery185849_activity_title);
		// A missing extra gives 0, the first photo. An index past the array's end throws
		// ArrayIndexOutOfBoundsException on the next line.
		int index = getIntent().getIntExtra("index_position", 0);
		// Index 1 takes the second name of Gallery185849_photo_files and appends it to the fixed
		// folder.
		String photoPath = "Gallery185849/gallery_895472_656757_185849/" + getResources().getStringArray(R.array.Gallery185849_photo_files)[index];
		try {
			// Decodes synchronously and stores the drawable in the loader's shared map; decode
			// does not consult that map first.
			BitmapDrawable photo = ImageLoader.getInstance(this).decode(photoPath);
			((ImageView) findViewById(R.id.photo)).setImageDrawable(photo);
		} catch (IOException e) {
			// On failure, the photo view keeps whatever the layout gave it.
			e.printStackTrace();
		}
	}

	/**
	 * Loads the layout for this activity
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content);
	}
}
