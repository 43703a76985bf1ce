/*
 * Base class for the app's screens: subclasses supply the layout, the analytics title and type,
 * the parent class names and three flags, and onCreate uses them. The order matters: the
 * subclass's setContentView runs first, so the toolbar view exists before it becomes the action
 * bar. Subclasses that need the bar, such as one that sets its title, must call super.onCreate
 * before doing so. ParentReachabilityChecker only reads getParentClassNamesArray, so it can be
 * asked about any instance.
 */
package com.midatra.bullandro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate loads the screen's layout and, where the toolbar is
 * enabled, makes it the action bar, with Up for a detail screen or one that has a parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * @return The title of this activity, used for Analytics
	 */
	protected abstract String getActivityTitleForAnalytics();

	/**
	 * @return The type of activity to use for Analytics
	 */
	protected abstract String getActivityTypeForAnalytics();

	/**
	 * @return Whether this activity should handle changing custom window title bar colors
	 */
	protected abstract boolean getHandleCustomWindowColor();

	/**
	 * @return The class names of the app's top-level screens
	 */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/**
	 * Loads the layout for this activity
	 */
	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the toolbar lookup below, because findViewById finds R.id.toolbar only
		// once the subclass's layout is set.
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			// Up is shown when either flag is true: a detail screen gets it even with no parent
			// listed.
			getSupportActionBar().setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
		}
	}

	/**
	 * Called back by the ad service when a delayed ad may be loaded.
	 */
	public void onDelayedAdLoad() {
	}

	protected void setToolbarTitle(int titleId) {
		// Skips the title where no action bar exists, so callers need not check isToolbarEnabled
		// first.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(titleId);
		}
	}

	public static class ParentReachabilityChecker {

		/**
		 * @return Whether a top-level screen other than the activity itself is listed to go up to
		 */
		public boolean isReachable(AndromoActivity activity, String style) {
			// One listed name that differs from the activity's own class is enough. An empty
			// array, or one holding only the caller's own class name, gives false; for example,
			// ["a.B"] asked from an instance of a.B gives false.
			for (String className : activity.getParentClassNamesArray()) {
				if (!className.equals(activity.getClass().getName())) {
					return true;
				}
			}
			return false;
		}
	}
}
