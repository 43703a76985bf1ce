/*
 * Finds the launcher activity through the package manager, so it follows whatever the manifest
 * declares, then sets it up and waits for its grid's thumbnails. It draws the whole window into an
 * ARGB bitmap and saves it as a PNG.
 */
package com.midatra.bullandro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start (mvn test -Dtest=StartApp): launches the manifest's launcher activity in
 * Robolectric, writes its screen to target/screen.png and prints the bar's title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Gives null when no launcher activity is declared, and the next line then throws
		// NullPointerException.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Assumes the launcher's layout has R.id.recycler; the loop waits for every cell's
		// thumbnail to be drawn.
		Gallery185849Test.drawThumbnails(activity.findViewById(R.id.recycler));

		View screen = activity.getWindow().getDecorView();
		// The size comes from layout done by setup; a zero width or height makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; a missing target folder throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getSimpleName() + ", titled: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
	}
}
