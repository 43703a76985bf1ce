/*
 * Drives the gallery screen under Robolectric and checks what it shows, starts and writes. Before
 * each test a fully set-up gallery has drawn every thumbnail, and the photo lists are read from
 * the same resource arrays the app uses. Images are compared with the app's assets, either pixel
 * by pixel after decoding or byte by byte for shared and copied files. Wallpaper tests register
 * their own provider under the media authority before acting, and they read copies back from the
 * public Pictures folder.
 */
package com.midatra.bullandro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.midatra.bullandro.provider.FileAssetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Native graphics mode makes BitmapFactory decode real pixels, which shows needs for its sameAs
 * comparison.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery185849Test {
	/**
	 * The same folder prefix that Gallery185849_Content puts before each file name.
	 */
	private static final String FOLDER = "Gallery185849/gallery_895472_656757_185849/";
	/**
	 * The permission that the wallpaper tests grant, or expect the gallery to request.
	 */
	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private Gallery185849 activity;
	private RecyclerView recycler;
	private String[] photos;

	@Before
	public void openGallery() throws InterruptedException {
		// setup runs the lifecycle through resume and makes the window visible, so the recycler
		// has laid-out children.
		activity = Robolectric.buildActivity(Gallery185849.class).setup().get();
		recycler = activity.findViewById(R.id.recycler);
		photos = activity.getResources().getStringArray(R.array.Gallery185849_photo_files);
		drawThumbnails(recycler);
	}

	/**
	 * Runs the main looper until every cell's thumbnail task has drawn (and so untagged) it.
	 */
	static void drawThumbnails(RecyclerView recycler) throws InterruptedException {
		// Thumbnails decode on real pool threads, while onPostExecute waits on the paused main
		// looper, so the looper is idled repeatedly. At most 500 tries with 10 ms sleeps, about 5
		// s, after which it returns and the caller's own asserts fail.
		for (int tries = 0; tries < 500; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			// No children counts as not drawn, so an empty grid does not end the wait early.
			boolean drawn = recycler.getChildCount() > 0;
			for (int i = 0; i < recycler.getChildCount(); i++) {
				// A tag left on a thumbnail means its task has not yet shown the image.
				drawn &= recycler.getChildAt(i).findViewById(R.id.thumbnail).getTag() == null;
			}
			if (drawn) {
				return;
			}
			Thread.sleep(10);
		}
	}

	private byte[] asset(String name) throws IOException {
		try (InputStream stream = activity.getAssets().open(FOLDER + name)) {
			return stream.readAllBytes();
		}
	}

	private static byte[] wallpaperCopy(String name) throws IOException {
		// The folder in the public Pictures directory where the test expects the gallery's
		// wallpaper copies.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "army wallpaper");
		try (InputStream copy = new FileInputStream(new File(folder, name))) {
			return copy.readAllBytes();
		}
	}

	private static boolean shows(ImageView view, byte[] image) {
		// Decodes the expected bytes and compares pixels. This fails unless the view holds a
		// BitmapDrawable of the same size and configuration.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(image, 0, image.length));
	}

	private ContextMenuBuilder longPress(int position) {
		// The framework's real menu class, so createContextMenu runs the cell's own menu
		// callbacks. position is a child index, which matches the adapter position only while the
		// grid is unscrolled.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		recycler.getChildAt(position).createContextMenu(menu);
		return menu;
	}

	/**
	 * Checks that the intent is a chooser with the expected title, and returns the intent wrapped
	 * inside it.
	 */
	private Intent chosen(Intent chooser, int titleId) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(titleId), chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void opensOnTitledGridOfThumbnails() throws IOException {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals(activity.getString(R.string.Gallery185849_activity_title), toolbar.getTitle());
		// The top-level gallery must show no Up arrow.
		assertNull(toolbar.getNavigationIcon());
		String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery185849_photo_index_files);
		assertEquals(thumbnails.length, recycler.getChildCount());
		for (int i = 0; i < thumbnails.length; i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			// A width above zero proves layout ran; equal sides mean square cells.
			assertTrue(thumbnail.getWidth() > 0 && thumbnail.getWidth() == thumbnail.getHeight());
			assertTrue(shows(thumbnail, asset(thumbnails[i])));
		}
	}

	@Test
	public void tapOpensThatPhotoWithUpToGallery() throws IOException {
		recycler.getChildAt(1).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery185849_Content.class.getName(), opened.getComponent().getClassName());
		// -1 as the default tells a missing extra apart from index 0.
		assertEquals(1, opened.getIntExtra("index_position", -1));

		// Passing the started intent hands index_position on to the content screen.
		Gallery185849_Content content = Robolectric.buildActivity(Gallery185849_Content.class, opened).setup().get();
		assertTrue(shows(content.findViewById(R.id.photo), asset(photos[1])));
		// NavUtils reads the parent declared in the manifest.
		assertEquals(Gallery185849.class.getName(), NavUtils.getParentActivityName(content));
		assertNotNull(((Toolbar) content.findViewById(R.id.toolbar)).getNavigationIcon());
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatCell() {
		ContextMenuBuilder menu = longPress(2);
		assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
		assertEquals(2, menu.size());
		// Group ids name the action: 1 for wallpaper, 3 for share.
		assertEquals(1, menu.getItem(0).getGroupId());
		assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
		assertEquals(3, menu.getItem(1).getGroupId());
		assertEquals(activity.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
		// Item ids carry the pressed cell's position, 2 here, for both entries.
		assertEquals(2, menu.getItem(0).getItemId());
		assertEquals(2, menu.getItem(1).getItemId());
	}

	@Test
	public void shareSendsPhotoThatProviderServes() throws IOException {
		assertTrue(activity.onContextItemSelected(longPress(1).getItem(1)));
		Intent send = chosen(shadowOf(activity).getNextStartedActivity(), R.string.share_using);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// Reading the URI back goes through the content resolver, and the bytes must equal the
		// asset exactly.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream received = activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset(photos[1]), received.readAllBytes());
		}

		ContextMenuBuilder updating = new ContextMenuBuilder(activity);
		// An item whose id is NO_POSITION (-1) must be refused, with nothing started.
		assertFalse(activity.onContextItemSelected(updating.add(3, RecyclerView.NO_POSITION, 0, "Share")));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperCopiesPhotoAndOffersSetAs() throws IOException {
		// Granted up front, so no permission request interrupts the action.
		shadowOf(activity).grantPermissions(STORAGE);
		// No provider answers the media authority for the first two runs.
		ShadowContentResolver.registerProviderInternal("media", null);
		activity.onContextItemSelected(longPress(0).getItem(0));
		// The second run must not overwrite the first copy: the asserts expect wallpaper.png and
		// then wallpaper1.png.
		activity.onContextItemSelected(longPress(0).getItem(0));

		assertArrayEquals(asset(photos[0]), wallpaperCopy("wallpaper.png"));
		assertArrayEquals(asset(photos[0]), wallpaperCopy("wallpaper1.png"));
		Intent setAs = chosen(shadowOf(activity).getNextStartedActivity(), R.string.set_as_chooser_title);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("content", setAs.getData().getScheme());

		// Where MediaStore has indexed the copy, its entry is offered and the query is closed.
		MatrixCursor indexed = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID});
		// With id 7, the expected data is EXTERNAL_CONTENT_URI with "7" appended.
		indexed.addRow(new Object[]{7});
		// Subclasses FileAssetProvider only to get a provider whose query returns the prepared
		// cursor.
		ShadowContentResolver.registerProviderInternal("media", new FileAssetProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				return indexed;
			}
		});
		// Drops the intents from the earlier runs, so the next read sees this run's chooser.
		shadowOf(activity).clearNextStartedActivities();
		activity.onContextItemSelected(longPress(0).getItem(0));
		setAs = chosen(shadowOf(activity).getNextStartedActivity(), R.string.set_as_chooser_title);
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), setAs.getData());
		// Checks that the gallery closed the cursor after reading the id.
		assertTrue(indexed.isClosed());
	}

	@Test
	public void wallpaperWithNoAppForSetAsIsSetFromPhoto() {
		shadowOf(activity).grantPermissions(STORAGE);
		ShadowContentResolver.registerProviderInternal("media", null);
		// Makes startActivity throw when nothing resolves the intent, which leaves no app for Set
		// as; the test then expects the gallery to set the bitmap itself.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onContextItemSelected(longPress(1).getItem(0));
		// The system wallpaper slot must hold a bitmap afterwards.
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// The system announces the change.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Runs the main looper so the broadcast reaches its receiver before the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperAsksForStorageAndGoesOnOnlyWhenGranted() throws IOException {
		activity.onContextItemSelected(longPress(2).getItem(0));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Request code 2 ties the later onRequestPermissionsResult calls to this request.
		assertEquals(2, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);
		// Clears the list so the denied case below can check that nothing was started.
		shadowOf(activity).clearNextStartedActivities();

		activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowContentResolver.registerProviderInternal("media", null);
		// Grants access, after which the gallery must go on with cell 2: it copies the photo and
		// offers Set as.
		activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(activity).getNextStartedActivity(), R.string.set_as_chooser_title).getAction());
		assertArrayEquals(asset(photos[2]), wallpaperCopy("wallpaper.png"));

		// Where a rationale is due, the dialog asks first and its positive button requests.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		activity.onContextItemSelected(longPress(2).getItem(0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The same request object proves no new request was made while the dialog waits.
		assertSame(request, shadowOf(activity).getLastRequestedPermission());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper to carry out any work the button's handler posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
		// A new request was made, with the same code 2 as before.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}
}
