package calvilor.pencilsketchguru.effects;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import calvilor.pencilsketchguru.R;
import calvilor.pencilsketchguru.SpeedyPhotoSKetchActivity;
import calvilor.pencilsketchguru.storage.cache.BitmapCache;

import com.example.sketchesndkimplementation.NdkSketchProcess;

import java.util.Vector;
import java.util.concurrent.Semaphore;

/**
 * This is the item click listener for the filters.
 */

public final class EffectClickListener implements AdapterView.OnItemClickListener {

	// mapping of position and effect code to be applied
	// of all the available effects
	private final String[] effectCodes = { "",// no effect
			"GT061", "T012", "GN/A3", "GT026", "T019", "T0110", "GN/A14",
			"GT0715", "GT1020", "GT1121", "T1222", "T1526", "GT1627",
			"GN/A28", "GT1729", "GT1730", "GT1831", "GT1932", "GT2033",
			"GT2134", "GT2235", "GT2336", "GT2437" };

	// the texture array holding the texture resources id
	private final int[] textureIds = { R.drawable.penc_spd_texture_1,
			R.drawable.penc_spd_texture_1,

			R.drawable.penc_spd_texture_2,
			R.drawable.penc_spd_texture_1,
			R.drawable.penc_spd_texture_1,
			R.drawable.penc_spd_texture_1,

			R.drawable.penc_spd_texture_6,
			R.drawable.penc_spd_texture_7,
			R.drawable.penc_spd_texture_1,
			R.drawable.penc_spd_texture_1,
			R.drawable.penc_spd_texture_10,
			R.drawable.penc_spd_texture_11,
			R.drawable.penc_spd_texture_12,
			R.drawable.penc_spd_texture_1,
			R.drawable.penc_spd_texture_1,

			R.drawable.penc_spd_texture_15,
			R.drawable.penc_spd_texture_22,
			R.drawable.penc_spd_texture_16,
			R.drawable.penc_spd_texture_21,
			R.drawable.penc_spd_texture_19,
			R.drawable.penc_spd_papertexture_1,
			R.drawable.penc_spd_papertexture_2,
			R.drawable.penc_spd_papertexture_3,
			R.drawable.penc_spd_papertexture_6,
			R.drawable.penc_spd_papertexture_7
	};

	// the images resource id's of effects' hovering and normal state
	// both have the same order and it should be maintained
	// there
	private final int[] effectIcons = {

	R.drawable.penc_spd_effect_normal, R.drawable.penc_spd_effect_blur,
			R.drawable.penc_spd_effect_cartoon,
			R.drawable.penc_spd_effect_colordraw,
			R.drawable.penc_spd_effect_febric, R.drawable.penc_spd_effect_canvas,
			R.drawable.penc_spd_effect_colorsketch,
			R.drawable.penc_spd_effect_variation, R.drawable.penc_spd_effect_film,
			R.drawable.penc_spd_effect_vintage,
			R.drawable.penc_spd_effect_old_movie,
			R.drawable.penc_spd_effect_oilpaint,
			R.drawable.penc_spd_effect_print,
			R.drawable.penc_spd_effect_magazine,
			R.drawable.penc_spd_effect_pencil, R.drawable.penc_spd_effect_mono,
			R.drawable.penc_spd_effect_texturized,
			R.drawable.penc_spd_effect_bw_film,
			R.drawable.penc_spd_effect_lightsketch,
			R.drawable.penc_spd_effect_oldcomic,
			R.drawable.penc_spd_effect_newspaper,
			R.drawable.penc_spd_effect_dot_print,
			R.drawable.penc_spd_effect_water_color,
			R.drawable.penc_spd_effect_distort

	};

	/**
	 * private members
	 */
	// bitmap holding source and the result
	private Bitmap sourceBitmap;

	// textureBitmap to hold the texture bitmap
	private Bitmap scaledTexture;

	// resource type reference to access res folder
	private final Resources resources;

	// reference of image holding the source and result
	private ImageView imageView;

	// the cache that the source and the gauss input are loaded from
	private BitmapCache bitmapCache;

	// reference of native process
	private NdkSketchProcess sketchProcessor;

	// reference to an activity
	private SpeedyPhotoSKetchActivity activity;

	private ProgressDialog progressDialog;

	/**
	 * Previously selected effects
	 */
	private Vector<Integer> selectedEffects;

	/**
	 * Maps a gallery position to an index in effectCodes; e.g. position 1 maps to 7, which is
	 * "GN/A14". Only position 0 maps to the empty code, and onItemClick never passes that one to
	 * applyEffect.
	 */
	private final int[] filterIndexMap = { 0, 7, 19, 23, 20, 17, 8, 6, 10, 22,
			18, 15, 13, 12, 9, 5, 1, 2, 3, 4, 11, 21, 14, 16 };

	/**
	 * 
	 * @param sourceBitmap  the source bitmap which is to be carried out for
	 *            filter
	 * @param resources reference of resources
	 * @param imageView   ImageView holder on which effect to be applied
	 * @param context
	 */

	public EffectClickListener(Bitmap sourceBitmap, Resources resources,
			ImageView imageView, Context context) {
		super();

		selectedEffects = new Vector<Integer>();

		this.sourceBitmap = sourceBitmap;
		this.resources = resources;
		this.imageView = imageView;
		this.bitmapCache = new BitmapCache();
		sketchProcessor = new NdkSketchProcess();
		this.activity = (SpeedyPhotoSKetchActivity) context;
	}

	/**
	 * Same order and length (24) as effectIcons. The clicked item shows its hover icon and the
	 * previous one reverts to its normal icon.
	 */
	private final int[] hoverIcons = {
			R.drawable.penc_spd_effect_normal_hover,
			R.drawable.penc_spd_effect_blur_hover,
			R.drawable.penc_spd_effect_cartoon_hover,
			R.drawable.penc_spd_effect_colordraw_hover,
			R.drawable.penc_spd_effect_febric_hover,
			R.drawable.penc_spd_effect_canvas_hover,
			R.drawable.penc_spd_effect_colorsketch_hover,
			R.drawable.penc_spd_effect_variation_hover,
			R.drawable.penc_spd_effect_film_hover,
			R.drawable.penc_spd_effect_vintage_hover,
			R.drawable.penc_spd_effect_old_movie_hover,
			R.drawable.penc_spd_effect_oilpaint_hover,
			R.drawable.penc_spd_effect_print_hover,
			R.drawable.penc_spd_effect_magazine_hover,
			R.drawable.penc_spd_effect_pencil_hover,
			R.drawable.penc_spd_effect_mono_hover,
			R.drawable.penc_spd_effect_texturized_hover,
			R.drawable.penc_spd_effect_bw_film_hover,
			R.drawable.penc_spd_effect_lightsketch_hover,
			R.drawable.penc_spd_effect_oldcomic_hover,
			R.drawable.penc_spd_effect_newspaper_hover,
			R.drawable.penc_spd_effect_dot_print_hover,
			R.drawable.penc_spd_effect_water_color_hover,
			R.drawable.penc_spd_effect_distort_hover };

	private int selectedIndex = 0;
	private View selectedView = null;

	/**
	 * The position indexes hoverIcons and filterIndexMap, so the gallery must list effects in that
	 * same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if (selectedView != null) {
			ImageView img = (ImageView) selectedView;
			img.setImageResource(effectIcons[selectedIndex]);
			selectedView.invalidate();
		}

		ImageView img = (ImageView) v;
		img.setImageResource(hoverIcons[position]);
		v.invalidate();
		selectedView = v;
		selectedIndex = position;

		// Position 0 shows the original image without native processing. Other positions reload
		// the source before applying, so effects never stack.
		if (position != 0) {
			Integer index = Integer.valueOf(position); // automatic boxing

			if (selectedEffects.contains(index)) {
				// it is already previously applied undo and then apply
				applyEffect(effectCodes[this.filterIndexMap[position]]);

			} else {

				// apply current
				applyEffect(effectCodes[this.filterIndexMap[position]]);
			}

		} else {

			// load source image in source bitmap
			// and remove previous texture
			imageView.setImageBitmap(bitmapCache.loadBitmap(0));
			imageView.invalidate();
		}

		// The texture is decoded per click and dropped afterwards, so a later effect that is not
		// texturized passes null with isTexturized 0.
		if (this.scaledTexture != null) {

			this.scaledTexture.recycle();
			this.scaledTexture = null;
		}

	}

	/**
	 * apply effect utility method
	 * 
	 * @param effectCode
	 *            the code of the effect which is to be applied
	 */

	private void applyEffect(final String effectCode) {

		// The dialog is created on its own looper thread while the filter runs on the calling
		// thread, which waits for it before dismissing it. Its thread ends with it.
		final Semaphore dialogShown = new Semaphore(0);
		new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				try {
					progressDialog = ProgressDialog.show(activity, "",
							"Applying Filter..", true, true);
					progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Looper.myLooper().quit();
						}
					});
				} finally {
					dialogShown.release();
				}
				Looper.loop();
			}
		}.start();

		// check if gauss is applied
		int isTexturized = 0, effectNo = 0, texNo = 0;

		// Code format: an optional leading 'G' for the gauss path, then 'T' and a two-digit
		// texture index when texturized, then the effect number.
		boolean hasGauss = effectCode.charAt(0) == 'G';

		int preIndex;
		if (hasGauss)
			preIndex = 1;
		else
			preIndex = 0;

		// "GT061" gives preIndex 1, texture 6, effect 1. "T012" gives texture 1, effect 2. "GN/A3"
		// has no 'T' and gives effect 3.
		isTexturized = (effectCode.charAt(preIndex) == 'T') ? 1 : 0;

		if (isTexturized == 1) {
			// texture present two characters after the 'T'
			texNo = Integer
					.parseInt(effectCode.substring(preIndex + 1, preIndex + 3));
		}

		// Everything from preIndex+3 to the end, so the effect number may have one or two digits;
		// "GT1020" gives effect 20.
		effectNo = Integer.parseInt(effectCode.substring(preIndex + 3));

		// if texturized set the texture reference
		if (isTexturized == 1) {

			// create a texture

			scaledTexture = Bitmap.createScaledBitmap(BitmapFactory
					.decodeResource(resources, textureIds[texNo]),
					sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);

			// The native calls only ever receive ARGB_8888 bitmaps here; copy with true yields a
			// mutable one.
			if (scaledTexture.getConfig() != Bitmap.Config.ARGB_8888) {
				scaledTexture = scaledTexture.copy(Bitmap.Config.ARGB_8888,
						true);

				if (scaledTexture == null)
					Log.i("check", "texture not configed right");
			}
		}

		// clear previous sourcebitmap and reload the source
		sourceBitmap.recycle();
		// Reloads the untouched source, so each effect starts from the original rather than from
		// the last result.
		sourceBitmap = bitmapCache.loadBitmap(0);

		if (sourceBitmap.getConfig() != Bitmap.Config.ARGB_8888)
			sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

		if (!hasGauss) {// gauss not in use simply call the native to

			// apply the selected effect
			sketchProcessor.applySketchEffect(sourceBitmap, scaledTexture,
					effectNo, isTexturized);

		} else {// apply gauss blur

			// Loader slot 1 supplies the second input for the gauss variant. It is recycled once
			// the native call returns.
			Bitmap blurredBitmap = bitmapCache.loadBitmap(1);

			if (blurredBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
				blurredBitmap = blurredBitmap.copy(Bitmap.Config.ARGB_8888,
						true);
			}

			Log.i("call", "right");
			Log.i("check", "effectno " + effectNo + " texon " + isTexturized);
			sketchProcessor.applySketchEffectWithGauss(sourceBitmap,
					blurredBitmap, scaledTexture, effectNo, isTexturized);

			blurredBitmap.recycle();

		}

		// update the result
		imageView.setImageBitmap(sourceBitmap);

		dialogShown.acquireUninterruptibly();
		if (progressDialog != null) {

			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
