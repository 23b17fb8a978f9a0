/*
 * Feeds a Gallery with the 24 effect thumbnails, one fixed-size ImageView per position, taken from
 * the drawable table below. The click listener has its own icon and hover tables that it indexes
 * by this same position, so all three tables must list the effects in the same order.
 */
package calvilor.pencilsketchguru.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import calvilor.pencilsketchguru.R;

public final class EffectAdapter extends BaseAdapter {

	/**
	 * Gallery order of the effect icons, and its length sets getCount.
	 */
	private final int[] effectIcons = {

			R.drawable.penc_spd_effect_normal,
			R.drawable.penc_spd_effect_blur,
			R.drawable.penc_spd_effect_cartoon,
			R.drawable.penc_spd_effect_colordraw,
			R.drawable.penc_spd_effect_febric,
			R.drawable.penc_spd_effect_canvas,
			R.drawable.penc_spd_effect_colorsketch,
			R.drawable.penc_spd_effect_variation,
			R.drawable.penc_spd_effect_film,
			R.drawable.penc_spd_effect_vintage,
			R.drawable.penc_spd_effect_old_movie,
			R.drawable.penc_spd_effect_oilpaint,
			R.drawable.penc_spd_effect_print,
			R.drawable.penc_spd_effect_magazine,
			R.drawable.penc_spd_effect_pencil,
			R.drawable.penc_spd_effect_mono,
			R.drawable.penc_spd_effect_texturized,
			R.drawable.penc_spd_effect_bw_film,
			R.drawable.penc_spd_effect_lightsketch,
			R.drawable.penc_spd_effect_oldcomic,
			R.drawable.penc_spd_effect_newspaper,
			R.drawable.penc_spd_effect_dot_print,
			R.drawable.penc_spd_effect_water_color,
			R.drawable.penc_spd_effect_distort 
	};

	private Context context;

	public EffectAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return effectIcons.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Converts density-independent pixels to whole pixels by scaling with the display density and
	 * truncating, e.g. 5 dp at density 1.5 gives 7.5, cast to 7.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int pos, View arg1, ViewGroup arg2) {

		ImageView view = new ImageView(context);
		// Makes a 60 dp square cell, and with 5 dp of padding on every side the icon is drawn in
		// the inner 50 dp.
		view.setLayoutParams(new Gallery.LayoutParams(dpToPx(60), dpToPx(60)));
		view.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));

		view.setImageResource(effectIcons[pos]);

		return view;
	}
}
