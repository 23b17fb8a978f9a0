/*
 * Feeds a Gallery with 41 frame thumbnails, position 0 being the no-frame choice, each shown as a
 * padded 60 dp square ImageView. The click listener's frameIds table maps the same position to the
 * full-size frame, so both tables hold 41 entries in matching order.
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

public final class FrameAdapter extends BaseAdapter {

	/**
	 * Used only to create item views and to reach the display metrics for dp conversion.
	 */
	Context context;
	/**
	 * Thumbnail for each position: index 0 is the no-frame icon, and 1 to 40 are the frames.
	 */
	private final int[] frameIcons = {
			
		R.drawable.penc_spd_no_frame,
		R.drawable.penc_spd_frameicon_1,
		R.drawable.penc_spd_frameicon_2,
		R.drawable.penc_spd_frameicon_3,
		R.drawable.penc_spd_frameicon_4,
		R.drawable.penc_spd_frameicon_5,
		R.drawable.penc_spd_frameicon_6,
		R.drawable.penc_spd_frameicon_7,
		R.drawable.penc_spd_frameicon_8,
		R.drawable.penc_spd_frameicon_9,
		R.drawable.penc_spd_frameicon_10,
		R.drawable.penc_spd_frameicon_11,
		R.drawable.penc_spd_frameicon_12,
		R.drawable.penc_spd_frameicon_13,
		R.drawable.penc_spd_frameicon_14,
		R.drawable.penc_spd_frameicon_15,
		R.drawable.penc_spd_frameicon_16,
		R.drawable.penc_spd_frameicon_17,
		R.drawable.penc_spd_frameicon_18,
		R.drawable.penc_spd_frameicon_19,
		R.drawable.penc_spd_frameicon_20,
		R.drawable.penc_spd_frameicon_21,
		R.drawable.penc_spd_frameicon_22,
		R.drawable.penc_spd_frameicon_23,
		R.drawable.penc_spd_frameicon_24,
		R.drawable.penc_spd_frameicon_25,
		R.drawable.penc_spd_frameicon_26,
		R.drawable.penc_spd_frameicon_27,
		R.drawable.penc_spd_frameicon_28,
		R.drawable.penc_spd_frameicon_29,
		R.drawable.penc_spd_frameicon_30,
		R.drawable.penc_spd_frameicon_31,
		R.drawable.penc_spd_frameicon_32,
		R.drawable.penc_spd_frameicon_33,
		R.drawable.penc_spd_frameicon_34,
		R.drawable.penc_spd_frameicon_35,
		R.drawable.penc_spd_frameicon_36,
		R.drawable.penc_spd_frameicon_37,
		R.drawable.penc_spd_frameicon_38,
		R.drawable.penc_spd_frameicon_39,
		R.drawable.penc_spd_frameicon_40
	};

	public FrameAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// One gallery cell per table entry, 41 in all.
		return frameIcons.length;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int pos, View arg1, ViewGroup arg2) {
		ImageView view = new ImageView(context);
		// Makes a 60 dp square cell, and 5 dp of padding on each side leaves 50 dp for the icon,
		// the same as the effect gallery.
		view.setLayoutParams(new Gallery.LayoutParams(dpToPx(60), dpToPx(60)));
		view.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));

		view.setImageResource(frameIcons[pos]);

		return view;
	}

	/**
	 * Scales dp by the display density and truncates, e.g. 60 dp at density 2.0 gives 120 px, and
	 * 5 dp at 1.5 gives 7.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
