/*
 * Holds one process-wide loader and a map from asset path to decoded drawable. loadDrawable
 * answers from the map or starts an ImageLoadTask. That task calls decode on a pool thread, and
 * decode fills the map. Entries are never removed in this code.
 */
package com.midatra.bullandro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes images from the app's assets and keeps each one for the next request of its path.
 */
public final class ImageLoader {
	/**
	 * Built from the application context, so the singleton holds no reference to the first
	 * activity that asked for it.
	 */
	private static ImageLoader instance;
	private final Resources resources;
	private final Map<String, BitmapDrawable> drawables = new HashMap<>();

	private ImageLoader(Context context) {
		resources = context.getResources();
	}

	/**
	 * Synchronized so two threads asking at once cannot build two loaders.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return The drawable already decoded for assetPath, or null while task decodes it in the
	 * background
	 */
	public synchronized BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
		// Until some decode has stored the path, every call starts its task, so each of them
		// decodes the asset again.
		BitmapDrawable drawable = drawables.get(assetPath);
		if (drawable == null) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		return drawable;
	}

	BitmapDrawable decode(String assetPath) throws IOException {
		InputStream stream = resources.getAssets().open(assetPath);
		try {
			BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
			// Only the map write is locked, so several decodes can run in parallel without holding
			// up loadDrawable.
			synchronized (this) {
				drawables.put(assetPath, drawable);
			}
			return drawable;
		} finally {
			// Closes the asset stream even when decoding throws.
			stream.close();
		}
	}
}
