/*
 * Resize screen: it takes an image URI from the launching intent, reads its stored rotation, and
 * decodes a downscaled copy. It then rotates that copy and gives it to a resize view inside a
 * square container sized from the capped screen width. Banner and interstitial ads load in
 * onCreate, and one interstitial from one of several networks is shown, chosen by a stored toggle.
 * On save, processImage draws the view into a bitmap, caches it in slot 0, passes it to the sketch
 * processor, caches the result in slot 1, and starts the sketch activity. A helper thread shows a
 * progress dialog during that work. sketchStarted lets the next back or up press show an
 * interstitial instead of leaving.
 */
package calvilor.pencilsketchguru;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import calvilor.pencilsketchguru.storage.cache.BitmapCache;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.example.sketchesndkimplementation.NdkSketchProcess;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class SpeedyPicResizeActivity extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Created only when the intent carries a URI; otherwise it stays null and save does nothing.
	 */
	SpeedyMyResizeView resizeView;

	private ProgressDialog progressDialog;
	private NdkSketchProcess sketchProcessor;
	static int screenWidth;
	static int screenHeight;

	/**
	 * Holds the most recently drawn or reloaded bitmap; onStop recycles it.
	 */
	Bitmap bitmap;
	private Intent intent;
	private AdView adView;
	static int iconSize;

	private InterstitialAd interstitialAd;

	private BitmapCache bitmapCache;
	/**
	 * Set once the sketch activity has been started; the next back or up press shows the
	 * interstitial and clears it, and only a later press leaves.
	 */
	private boolean sketchStarted = false;
	private SharedPreferences preferences;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("okay ", "pic resize");
		setContentView(R.layout.picresize);

		sketchProcessor = new NdkSketchProcess();
		bitmapCache = new BitmapCache();
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Capping the width bounds both the decode target and the square container at 1000 px on
		// large screens.
		if (screenWidth >= 1000) {
			screenWidth = 1000;
		}
		// Example: a 720 px wide screen gives (980 * 1.2) / 180 = 6.53, truncated to 6.
		iconSize = (int) (((screenWidth + 260) * 1.2f) / 180.0f);

		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			try {
				resizeView = new SpeedyMyResizeView(getApplicationContext());

				// The rotation is read from the URI before decoding, so it can be applied to the
				// decoded copy.
				float rotation = getExifRotation(this, uri);

				// Both targets are the capped width, so the decode aims at a square that fits the
				// square container.
				Bitmap bitmapOriginal = decodeScaledBitmap(uri, screenWidth,
						screenWidth);
				if (bitmapOriginal != null) {
					Log.i("size", bitmapOriginal.getWidth() + "  "
							+ bitmapOriginal.getHeight());
				}
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.resize_View);
				// The container becomes a square 10 dp narrower than the capped width, 5 dp from
				// the top, centred horizontally.
				relativeLayout.removeAllViews();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						screenWidth - dpToPx(10), screenWidth - dpToPx(10));
				params.topMargin = dpToPx(5);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				relativeLayout.setLayoutParams(params);
				relativeLayout.addView(resizeView);
				if (bitmapOriginal != null) {
					if (rotation != 0) {
						// For a non-zero angle rotateBitmap returns a new bitmap and recycles the
						// one passed in.
						Bitmap rotatedBitmap = rotateBitmap(bitmapOriginal,
								(int) rotation);
						bitmapOriginal.recycle();
						resizeView.bitmap = rotatedBitmap;
						resizeView.initBitmap();
					} else {
						resizeView.bitmap = bitmapOriginal;
						resizeView.initBitmap();
					}

				}

			} catch (OutOfMemoryError e) {
				Toast.makeText(this, "Please retry", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

		}

		Toast.makeText(this, "Use your finger to tap and zoom the image",
				Toast.LENGTH_SHORT).show();

		// This activity-owned ad is the one showInterstitial uses on back or up. It is separate
		// from the shared ad in InterstitialAdManager.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.interestial_id));
		AdRequest adRequestMob = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequestMob);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The whole startup-ad block is gated on this stored flag.
		boolean hasShown = preferences.getBoolean("startAppAdShown", false);
		if (!hasShown) {
			MobileCore.init(this,
					getResources().getString(R.string.dev_hash_id),
					MobileCore.LOG_TYPE.PRODUCTION,
					MobileCore.AD_UNITS.INTERSTITIAL);
			AppLovinSdk.initializeSdk(SpeedyPicResizeActivity.this);
			boolean show = preferences.getBoolean("show_interstitial", false);

			// Alternate between the ad networks on each visit
			if (show) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("show_interstitial", false);
				editor.commit();
				MobileCore.showInterstitial(this, null);

			} else {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("show_interstitial", true);
				editor.commit();
				// Fallback order on this branch: AppLovin if ready, then the shared AdMob ad, then
				// MobileCore.
				if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
					AppLovinInterstitialAd.show(this);
				} else if (InterstitialAdManager.isAdLoaded()) {
					InterstitialAdManager.showAd();
					// showAd clears the shared ad, so a new load starts at once for the next
					// visit.
					InterstitialAdManager.loadAd(this);
				} else {
					MobileCore.showInterstitial(this, null);

				}
			}

			{
				// Writing false back keeps the gating flag false, so the block runs again on the
				// next onCreate.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("startAppAdShown", false);
				editor.commit();
			}

		}
		AppLovinSdk.initializeSdk(SpeedyPicResizeActivity.this);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		actionBar.setTitle("Resize Pic");
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// On API 13 and below, a custom action-bar view supplies save and cancel buttons, which
		// are handled in onClick. Newer versions use the options menu for the same actions.
		if (Build.VERSION.SDK_INT <= 13) {
			LayoutInflater inflater = (LayoutInflater) getSupportActionBar()
					.getThemedContext().getSystemService(
							LAYOUT_INFLATER_SERVICE);
			final View customNav = inflater.inflate(
					R.layout.my_custom_actionbar, null);
			customNav.findViewById(R.id.title);
			customNav.findViewById(R.id.saveaction).setOnClickListener(this);
			customNav.findViewById(R.id.cancelaction).setOnClickListener(this);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
							| ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setCustomView(customNav, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.activity_select_pic_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Save and cancel here match the custom action-bar buttons handled in onClick.
		case R.id.action_save:
			processImage();
			break;
		case R.id.action_cancel:
			finish();
			break;
		case android.R.id.home:
			if (sketchStarted) {
				showInterstitial();
				sketchStarted = false;
			} else {
				finish();
			}
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Runs on the UI thread. It renders the view, caches and sketches the image, then opens the
	 * sketch screen or shows an error dialog.
	 */
	private void processImage() {
		if (resizeView != null) {
			// The rest of this method blocks the UI thread. The progress dialog gets its own
			// looper thread so it can appear meanwhile; the thread ends with the dialog.
			final Semaphore dialogShown = new Semaphore(0);
			new Thread() {
				@Override
				public final void run() {
					Looper.prepare();
					try {
						progressDialog = ProgressDialog
								.show(SpeedyPicResizeActivity.this, "",
										"Preparing Image For Sketch..", true, true);
						progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Quitting the helper's looper ends Looper.loop, and with it the
								// helper thread.
								Looper.myLooper().quit();
							}
						});
					} finally {
						// Released in finally, so even a failed dialog creation cannot leave the
						// UI thread waiting forever.
						dialogShown.release();
					}
					Looper.loop();
				}
			}.start();
			View view = resizeView;
			int w = view.getLayoutParams().width;
			int h = view.getLayoutParams().height;
			// The layout-param sizes are given as size hints only; the view's own measuring
			// decides the final size used below.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(w,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(h,
					View.MeasureSpec.UNSPECIFIED);

			// Lay out the view at its requested size before drawing it
			view.measure(widthSpec, heightSpec);
			view.layout(0, 0, view.getMeasuredWidth(),
					view.getMeasuredHeight());

			Log.d("check", "width " + view.getMeasuredWidth() + " : "
					+ view.getMeasuredHeight());
			// The bitmap takes the laid-out size of the view, so it captures the view's content at
			// that size.
			bitmap = Bitmap.createBitmap(view.getWidth(),
					view.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			Log.d("check", "got bitmap " + bitmap.getHeight());

			// Always true here, since the bitmap was just created as RGB_565. The copy is
			// ARGB_8888 and mutable (second argument true), and it is what gets cached and
			// sketched.
			if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			}

			try {

				// Slot 0 holds the rendered image. The same bitmap object is saved to slot 1 after
				// the sketch call, then bitmap is reloaded from slot 0. If the first save returns
				// false, no sketching happens but the sketch activity still starts.
				if (bitmapCache.saveBitmap(bitmap, 0)) {
					Log.d("check", "Save original bitmap to chache ");
					sketchProcessor.applySketchEffect(bitmap, null, 0, 0);
					Log.d("check", "Save sketched bitmap to chache "
							+ bitmapCache.saveBitmap(bitmap, 1));

					bitmap = bitmapCache.loadBitmap(0);
					Log.d("check", "got resized bitmap ");

				}
				intent = new Intent(this,
						SpeedyPhotoSKetchActivity.class);
				startActivity(intent);
                // Setting this after startActivity makes the next back or up press on this screen
                // show the interstitial.
                sketchStarted = true;
				dialogShown.acquireUninterruptibly();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			} catch (Exception e) {
				dialogShown.acquireUninterruptibly();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("SD card not mounted !!!");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(
									final DialogInterface dialog,
									final int which) {
								finish();
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(
									final DialogInterface dialog,
									final int which) {
								finish();
							}
						});
				builder.show();
			}

		}
	}

	/**
	 * Example: at density 2.0, 10 dp becomes 20 px, truncated toward zero.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		// adView is assigned in onCreate without a null check, so it is not null here.
		adView.destroy();

		super.onDestroy();
		// Dismissing the dialog also quits the helper looper through its dismiss listener.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {

		if (sketchStarted) {
			showInterstitial();
			sketchStarted = false;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * show interstitial *
	 */
	private void showInterstitial() {
		// Does nothing if the ad has not loaded; either way the activity stays open.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Guards against adView not yet being assigned.
		if (adView != null) {
			adView.resume();
		}

	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * Two passes over the stream: the first reads only the dimensions, the second decodes with a
	 * sample size taken from the shorter side. Returns null if the file cannot be opened or any
	 * step throws.
	 */
	private Bitmap decodeScaledBitmap(Uri selectedImageUri, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmapOriginal = null;
		try {
			InputStream boundsStream = getContentResolver().openInputStream(selectedImageUri);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();

			// Calculate inSampleSize
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			// Example: a 4000x3000 image with 1000x1000 targets gives round(3000 / 1000) = 3.
			// BitmapFactory documents that it rounds this down to a power of two, so it decodes at
			// 2000x1500.
			if (height > reqHeight || width > reqWidth) {
				// Sample by the ratio of the shorter side
				if (width > height) {
					inSampleSize = Math.round((float) height / (float) reqHeight);
				} else {
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
			}

			// Decode bitmap with inSampleSize set
			options.inSampleSize = inSampleSize;

			options.inJustDecodeBounds = false;
			InputStream pixelStream = getContentResolver().openInputStream(selectedImageUri);
			bitmapOriginal = BitmapFactory.decodeStream(pixelStream,null, options);
			pixelStream.close();
		Display display = getWindowManager().getDefaultDisplay();
		// Only on displays taller than 800 px, and only when subsampling happened, is the decoded
		// image rescaled. The scaling makes its shorter side equal the target while keeping its
		// aspect ratio.
		if(display.getHeight()>800)
		{
			float screenratio = (float) reqWidth / reqHeight;
			float ratio =  (float) bitmapOriginal.getWidth()/( bitmapOriginal.getHeight());
			Bitmap scaledBitmap;
			if(options.inSampleSize>1) {
				if (ratio == screenratio)
					scaledBitmap = Bitmap.createScaledBitmap(bitmapOriginal, reqWidth, reqHeight, false);
				else if (ratio > screenratio) {
					// Continuing the example: ratio 1.333 > 1 gives a width of (int) (1000 *
					// 1.333) = 1333, so the result is 1333x1000.
					int desiredwidth = (int) (reqHeight * ratio);
					scaledBitmap = Bitmap.createScaledBitmap(bitmapOriginal, desiredwidth, reqHeight, false);
				} else if (ratio < screenratio) {
					scaledBitmap = Bitmap.createScaledBitmap(bitmapOriginal, reqWidth, (int) (reqWidth / ratio), false);
				} else {
					scaledBitmap = bitmapOriginal;
				}
			}
			else
			{
				scaledBitmap = bitmapOriginal;
			}

			return scaledBitmap;

		}
		else
			{
				return bitmapOriginal;
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(getApplicationContext(),"The file Photo Not Loaded...Please Retry...",Toast.LENGTH_SHORT).show();
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return  null;
	}

	/**
	 * Rotates about the centre. createBitmap with a matrix sizes the output to the rotated bounds,
	 * so a 1333x1000 image turned 90 degrees becomes 1000x1333. When a new bitmap is returned the
	 * input is recycled, and callers must not use it afterwards.
	 */
	private static Bitmap rotateBitmap(Bitmap original, int orientation) {
		if (orientation == 0 || original == null) {
			return original;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(orientation, ((float) original.getWidth()) / 2,
				((float) original.getHeight()) / 2);

		Bitmap rotated = Bitmap.createBitmap(original, 0, 0,
				original.getWidth(), original.getHeight(), matrix, true);
		if (original != rotated) {
			original.recycle();
			return rotated;
		}

		return original;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Recycling here frees the rendered or reloaded pixels once the screen is no longer
		// visible.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Content URIs read the MediaStore orientation column, which is already in degrees. File URIs
	 * map the EXIF orientation code to 90, 180 or 270. Any other code or scheme yields 0.
	 */
	private static float getExifRotation(Context context, Uri imageUri) {
		int rotate = 0;
		if (imageUri.getScheme().equals("content")) {
			String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
			Cursor cur = context.getContentResolver().query(imageUri,
					orientationColumn, null, null, null);
			if (cur.moveToFirst()) {
				rotate = cur.getInt(0);
			}
			cur.close();
		} else if (imageUri.getScheme().equals("file")) {
			try {
				ExifInterface exifReader = new ExifInterface(imageUri.getPath());
				int exifRotation = exifReader.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
					rotate = 90;
				} else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
					rotate = 180;
				} else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
					rotate = 270;
				}
			} catch (IOException ex) {
				Log.e("Image", "Error checking exif", ex);
			}
		}
		return rotate;
	}

	@Override
	public void onClick(View view) {
		// Handles the custom action-bar buttons that exist only on API 13 and below; they mirror
		// the options-menu save and cancel.
		switch (view.getId()) {
		case R.id.saveaction:
			processImage();
			break;
		case R.id.cancelaction:
			finish();
			break;

		}

	}
}
