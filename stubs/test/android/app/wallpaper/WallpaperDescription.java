/*
 * Stand-in, for the test class path only, for a framework class of Android 16 that Robolectric
 * 4.18.1's wallpaper shadow names and android-all 15 lacks.
 */
package android.app.wallpaper;

/**
 * No members here, unlike the Android 16 class it imitates.
 */
public final class WallpaperDescription {
}
