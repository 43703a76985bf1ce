/*
 * Looks up the theme's primary color.
 */
package com.midatra.bullandro;

import android.content.Context;
import android.util.TypedValue;

final class ThemeColorResolver {

	/**
	 * @return The colorPrimary of the context's theme
	 */
	static int resolveColor(Context context) {
		TypedValue value = new TypedValue();
		// Passing true follows attribute references, so data holds the final color value.
		context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		return value.data;
	}
}
