/*
 * Shows a grid of photo thumbnails taken from bundled assets and opens a detail activity when one
 * is tapped. A long press opens a context menu to share a photo or set it as wallpaper. Each menu
 * item carries the adapter position as its item id and the action as its group id, and
 * onContextItemSelected reads both back. Setting a wallpaper first checks the storage write
 * permission, keeping the chosen position in pendingPhotoPosition until the permission result
 * arrives. It then copies the asset to public storage and hands a MediaStore URI to a "set as"
 * chooser, or writes the asset straight through WallpaperManager. The wallpaperPending flag is
 * shared with a broadcast receiver, registered in onCreate and unregistered in onDestroy, which
 * shows a success toast once the wallpaper changes.
 */
package com.midatra.bullandro;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery185849 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Read by the view holder to decide whether to attach a context menu and add the share item,
	 * and by onContextItemSelected before sharing.
	 */
	private static boolean photoShareEnabled = true;
	/**
	 * Evaluated once when the class loads; it gates the wallpaper menu item and every path through
	 * setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static AndromoActivity.ParentReachabilityChecker parentReachabilityChecker = new AndromoActivity.ParentReachabilityChecker();
	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult to resume the
	 * wallpaper action.
	 */
	private final static int WALLPAPER_REQUEST_CODE = 2;
	/**
	 * Created once in the constructor, so the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 means not yet resolved; onCreate resolves it only in that case.
	 */
	int themeColor = -1;
	/**
	 * Photo position chosen from the context menu, kept across the asynchronous permission
	 * request.
	 */
	private int pendingPhotoPosition;
	private int selectedIndex = -1;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by the receiver
	 * after it shows the success toast.
	 */
	private boolean wallpaperPending = false;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = GridLayoutManager.VERTICAL;
	/**
	 * Assigned before the rationale dialog is shown, because the dialog's listener reads it when
	 * the user confirms.
	 */
	int permissionRequestCode;

	public Gallery185849() {
		this.wallpaperChangeReceiver = new WallpaperChangeReceiver();
	}

	private Uri prepareWallpaperUri(int index, boolean isWallpaper) {
		String iconPath = getPhotoPath(index);
		Uri uri = null;
		if (iconPath != "") {
			uri = Uri.parse(iconPath);
			if (uri != null) {
				File saveFile = null;
				String fileName = uri.getLastPathSegment();
				String fileType = fileName.substring(fileName.lastIndexOf("."));

				String prefix = fileName;
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileType = fileName.substring(fileName.lastIndexOf("."));
						prefix = "wallpaper";
					} else {
						fileType = ".jpg";
						prefix = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileType = ".jpg";
						prefix = "image";
					}
				}
				String saveDirPath;
				File saveDir;
				// On FROYO and later the folder sits under the public Pictures directory; older
				// platforms build the same path from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "army wallpaper");
				} else {
					saveDirPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "army wallpaper";
					saveDir = new File(saveDirPath);
				}

				// Creates the folder tree on first use so the copy below has somewhere to write.
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				saveDirPath = saveDir.getAbsolutePath();
				if (saveDirPath != null) {
					fileName = buildUniqueFileUrl(saveDirPath, prefix, fileType);
				} else {
					fileName = null;
				}

				if (fileName != null) {
					uri = Uri.parse(fileName);
					if (uri != null) {
						saveFile = new File(uri.getPath());
					}
				} else {
					uri = null;
				}
				// After the copy, the media scanner broadcast asks the system to index the file so
				// a MediaStore row can exist for it. A failed copy is only logged, and the URI is
				// still returned.
				if (saveFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(iconPath);
						copyAssetToFile(afd, saveFile);
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return uri;
	}

	/**
	 * Tries prefix+suffix, then prefix1+suffix, prefix2+suffix and so on until no file with that
	 * name exists. With wallpaper.jpg and wallpaper1.jpg present, it returns the URL for
	 * wallpaper2.jpg.
	 */
	private static String buildUniqueFileUrl(String sdCardDirPath, String fileNamePrefix, String fileNameSuffix) {
		String fileName = fileNamePrefix + fileNameSuffix;
		File uniqueFile = new File(sdCardDirPath, fileName);
		int i = 0;
		while (uniqueFile.exists()) {
			i++;
			fileName = fileNamePrefix + i + fileNameSuffix;
			uniqueFile = new File(sdCardDirPath, fileName);
		}

		return "file://" + sdCardDirPath + File.separator + fileName;
	}

	/**
	 * Streams the asset through an 8 KB buffer until read returns -1. Both streams are closed in
	 * finally, and any IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File saveFile) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			final int BUFFER = 8192;
			byte data[] = new byte[BUFFER];
			int count;
			bis = new BufferedInputStream(afd.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(saveFile));
			while ((count = bis.read(data, 0, BUFFER)) != -1) {
				bos.write(data, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}


	/**
	 * Looks up the name at photoIndex in the photo_files array and returns its asset path under
	 * the gallery folder, or an empty string when the entry is empty. The adapter shows thumbnails
	 * from a different array, so the two arrays must line up by index. An index outside the array
	 * throws.
	 */
	private String getPhotoPath(int photoIndex) {
		String path = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery185849_photo_files);
		if (!photoFiles[photoIndex].isEmpty()) {
			path = "Gallery185849/gallery_895472_656757_185849/" + photoFiles[photoIndex];
		}

		return path;
	}

	/**
	 * Takes one of two routes. Below GINGERBREAD with no chooser available, it writes the asset
	 * stream directly through WallpaperManager. Otherwise it copies the asset to storage, resolves
	 * a MediaStore URI for the copy and offers a "set as" chooser.
	 */
	private void setAsWallpaper(int photoPosition) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !FallbackWallpaperHelper.isChooserAvailable()) {
				String iconPath = getPhotoPath(photoPosition);
				if (iconPath != "") {
					try {
						// Set before setStream so the WALLPAPER_CHANGED broadcast that follows
						// shows the success toast; an IOException resets it and shows a failure
						// toast instead.
						wallpaperPending = true;
						try (InputStream wallpaperStream = getResources().getAssets().open(iconPath)) {
							WallpaperManager.getInstance(this).setStream(wallpaperStream);
						}
						this.getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					String iconPath = getPhotoPath(photoPosition);
					if (iconPath != "") {
						Uri uri = prepareWallpaperUri(photoPosition, wallpaperEnabled);
						File uriFile = new File(uri.getPath());
						String filePath = uriFile.getAbsolutePath();

						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's path. If one is found, the content URI is built from its _ID. If
						// none is found but the file exists, a new row is inserted. Otherwise
						// nothing is launched.
						Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[]{filePath}, null);
						if (cur != null && cur.moveToFirst()) {
							int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

						} else if (uriFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							uri = null;
						}
						if (cur != null) {
							cur.close();
						}

						if (uri != null) {
							// An ATTACH_DATA intent with read and write grants, wrapped in a
							// chooser, lets the user pick which app applies the image.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent userWantIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							userWantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.getActivityTitleForAnalytics();
							try {
								startActivity(userWantIntent);
							} catch (ActivityNotFoundException unfe) {
								if (FallbackWallpaperHelper.isFallbackAvailable()) {
									FallbackWallpaperHelper.showFallback(this);
								} else {
									try {
										fallbackAsWallpaper(photoPosition);
									} catch (NullPointerException nex) {
										//no action necessary
									}
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * The same direct WallpaperManager write as the old-platform branch of setAsWallpaper, with
	 * the same pending flag and failure toast.
	 */
	private void fallbackAsWallpaper(int photoPosition) {
		String iconPath = getPhotoPath(photoPosition);
		if (iconPath != "") {
			try {
				wallpaperPending = true;
				try (InputStream wallpaperStream = getResources().getAssets().open(iconPath)) {
					WallpaperManager.getInstance(this).setStream(wallpaperStream);
				}
				this.getActivityTitleForAnalytics();
			} catch (IOException e) {
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * @param index The adapter index of the photo being viewed
	 */
	@Override
	public final void onPhotoClick(int index) {
		Class<?> nextActivity;
		try {
			// The detail activity is looked up by name; if it cannot be found, the tap does
			// nothing. CLEAR_TOP reuses an existing instance, and "index_position" carries the
			// tapped adapter index.
			nextActivity = Class.forName("com.midatra.bullandro.Gallery185849_Content");
			Intent intent = new Intent(this, nextActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException cnfe) {
			//ignore
		}
	}

	/**
	 * @return The title of this activity, used for Analytics
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery185849_activity_title);
	}

	/**
	 * @return The type of activity to use for Analytics
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * @return Whether this activity should handle changing custom window title bar colors
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Candidate parent activities for up navigation come from a string array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * @return Whether this activity is a detail activity
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentReachabilityChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id carries the action, as set in
		// onCreateContextMenu. It is NO_POSITION while the adapter is updating.
		int photoIndex = item.getItemId();
		// Group 1 sets the wallpaper, group 3 shares, and group 2 is consumed with no action. Any
		// other group, or a NO_POSITION id, falls through to the base class.
		if (photoIndex != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// Stored before the permission check because a granted result arrives
						// later in onRequestPermissionsResult, which reads both fields.
						permissionRequestCode = WALLPAPER_REQUEST_CODE;
						pendingPhotoPosition = photoIndex;
						int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							// OK and Cancel share one listener; only the positive button requests
							// the permission, and Cancel just dismisses the dialog.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										switch (whichButton) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery185849.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
										}
									}
								};
								String requestText = getString(R.string.file_save_permission_request);
								new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(requestText)
										.setPositiveButton(android.R.string.ok, onClickListener)
										.setNegativeButton(android.R.string.cancel, onClickListener)
										.create()
										.show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_REQUEST_CODE);
							}
						} else {
							// Permission is already held, so the wallpaper is set at once.
							setAsWallpaper(pendingPhotoPosition);
						}
					}
					// Returns true even when wallpaper is disabled, so the item counts as handled
					// either way.
					return true;
				case 3:
					if (photoShareEnabled) {
						Intent intent = photoShareEnabled ? new Intent(Intent.ACTION_SEND) : null;
						if (intent != null) {
							intent.setType("image/jpeg");
							String iconPath = getPhotoPath(photoIndex);
							if (iconPath != "") {
								// The photo is shared as a content URI whose path after the
								// provider authority is the asset path. An empty path leaves the
								// intent null, so nothing is started.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.midatra.bullandro.provider.FileAssetProvider/" + iconPath));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								intent = null;
							}
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					return true;
				case 2:
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first, paired with the unregister in onDestroy.
		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);
		if (themeColor == -1) {
			themeColor = ThemeColorResolver.resolveColor(this);
		}
		setToolbarTitle(R.string.Gallery185849_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Sizes thumbnails so at least three fit across the shorter screen side, then
			// stretches them to fill the width exactly. For 1080x1000, min(360, 333) gives 333,
			// and 1080/333 gives 3 columns. Since 3 < 3.24 the count rises to 4, and the final
			// size is 1080/4 = 270. For 1080x1920 it stays at 3 columns of 360.
			this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			this.columnCount = display.getWidth() / thumbnailSize;
			if (this.columnCount < ((double) display.getWidth() / thumbnailSize)) {
				this.columnCount++;
			}
			this.thumbnailSize = (display.getWidth() / columnCount);
			recyclerView.setHasFixedSize(true);
			// VERTICAL gives a grid with columnCount columns; any other mode gives a single-column
			// list.
			switch (layoutMode) {
				case GridLayoutManager.HORIZONTAL:
					layoutManager = new LinearLayoutManager(this);
					break;
				case GridLayoutManager.VERTICAL:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutMode == GridLayoutManager.VERTICAL) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter); //set the adapter
		}

		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		// The banner is loaded here and again in onDelayedAdLoad.
		AdBannerHelper.loadBanner(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, contentAdLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case WALLPAPER_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Resumes the wallpaper action with the position saved in
					// onContextItemSelected; a denial leaves it undone.
					setAsWallpaper(pendingPhotoPosition);

				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Loads the layout for this activity
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Toasts success only when this activity started a direct wallpaper write, then clears the
	 * flag so later wallpaper changes pass silently.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Binds one thumbnail per entry of the photo_index_files array; a position here is the same
	 * index later passed to getPhotoPath.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
		private final LayoutInflater inflater;
		int photoFilesArrayId = R.array.Gallery185849_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private PhotoClickListener clickListener;
		private ImageLoader imageLoader = null;
		private int thumbnailSize;

		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(PhotoViewHolder holder, int position) {
			if (holder != null && holder.thumbnail != null) {
				// show the thumbnail right away if the loader already has it
				String iconPath = "Gallery185849/gallery_895472_656757_185849/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(holder.thumbnail, iconPath);
				holder.thumbnail.setTag(iconPath);

				BitmapDrawable d = imageLoader.loadDrawable(iconPath, task);
				if (d != null) {
					holder.thumbnail.setImageDrawable(d);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// A context menu is attached only when at least one menu action is enabled.
				if (wallpaperEnabled || photoShareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square cell of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// May be NO_POSITION while the adapter is updating; it is passed on unchanged.
					int photoPosition = getAdapterPosition();
					clickListener.onPhotoClick(photoPosition);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int photoPosition = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group id encodes the action (1 for wallpaper, 3 for share) and the item
					// id the adapter position, both decoded in onContextItemSelected.
					menu.add(1, photoPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if (photoShareEnabled) {
					menu.add(3, photoPosition, 0, R.string.photo_context_menu_share);
				}
			}

		}
	}
}
