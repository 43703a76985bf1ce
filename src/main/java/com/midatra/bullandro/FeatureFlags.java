/*
 * Holds a fixed switch that keeps the wallpaper action on.
 */
package com.midatra.bullandro;

final class FeatureFlags {

	/**
	 * @return Whether the Set as wallpaper action is turned off; this app offers it
	 */
	static boolean isWallpaperDisabled() {
		return false;
	}
}
