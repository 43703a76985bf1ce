/*
 * Stand-in for the ad service, which can't be had here: it serves no ad and leaves the banner
 * area empty.
 */
package com.midatra.bullandro;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdBannerHelper {

	static void loadBanner(Activity activity, LinearLayout bannerLayout) {
		if (bannerLayout != null) {
			bannerLayout.removeAllViews();
		}
	}
}
