/*
 * Background half of the thumbnail loading. ImageLoader.loadDrawable starts this task with itself
 * as the only parameter. The path kept here is compared with the view's tag when the result
 * arrives, so a recycled view that now shows another path is left alone.
 */
package com.midatra.bullandro;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Decodes one asset through the ImageLoader that runs it and shows it on imageView, unless the
 * view has since been bound to another path.
 */
public final class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String path;

	public ImageLoadTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageLoader... loaders) {
		try {
			// Only the first loader is used; loadDrawable always passes exactly one.
			return loaders[0].decode(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// A null drawable, from a failed decode, leaves the view unchanged. A tag that no longer
		// equals path means the view was rebound.
		if (drawable != null && path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			// Clearing the tag marks the view as drawn; Gallery185849Test.drawThumbnails waits for
			// every cell's tag to be null.
			imageView.setTag(null);
		}
	}
}
