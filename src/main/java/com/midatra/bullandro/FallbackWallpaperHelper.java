/*
 * Two fixed answers steer the wallpaper action: the chooser route is always reported available,
 * and the fallback is never reported available. showFallback is still callable directly.
 */
package com.midatra.bullandro;

import android.app.Activity;
import android.content.Intent;

/**
 * Chooses how Gallery185849 sets a wallpaper when the "Set as" chooser can't be used.
 */
final class FallbackWallpaperHelper {

	/**
	 * @return Whether Intent.createChooser can be used; it exists on every API level
	 */
	static boolean isChooserAvailable() {
		return true;
	}

	/**
	 * @return Whether showFallback is to be used instead of Gallery185849 setting the photo
	 * itself; the app sets it itself
	 */
	static boolean isFallbackAvailable() {
		return false;
	}

	/**
	 * Opens the system's wallpaper picker.
	 */
	static void showFallback(Activity activity) {
		// Wraps ACTION_SET_WALLPAPER in a chooser titled set_as_chooser_title, so the user picks
		// which app handles it.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
	}
}
