/*
 * Shows the frame chosen in the frame gallery as an overlay ImageView: position 0 hides the
 * overlay, and any other position makes it visible and loads the full-size frame drawable at that
 * index. Positions come straight from the gallery, so frameIds must list frames in the same order
 * as the gallery's thumbnails, 41 entries with the no-frame slot first.
 */
package calvilor.pencilsketchguru.effects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import calvilor.pencilsketchguru.R;

/**
 * Performs action when frame is being clicked.
 * 
 */

public final class FrameClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Full-size frame for each gallery position; entry 0 is not loaded here, since position 0
	 * hides the view.
	 */
	private final int[] frameIds = {
			R.drawable.penc_spd_no_frame,
			R.drawable.penc_spd_frames_1,
			R.drawable.penc_spd_frames_2,
			R.drawable.penc_spd_frames_3,
			R.drawable.penc_spd_frames_4,
			R.drawable.penc_spd_frames_5,
			R.drawable.penc_spd_frames_6,
			R.drawable.penc_spd_frames_7,
			R.drawable.penc_spd_frames_8,
			R.drawable.penc_spd_frames_9,
			R.drawable.penc_spd_frames_10,
			R.drawable.penc_spd_frames_11,
			R.drawable.penc_spd_frames_12,
			R.drawable.penc_spd_frames_13,
			R.drawable.penc_spd_frames_14,
			R.drawable.penc_spd_frames_15,
			R.drawable.penc_spd_frames_16,
			R.drawable.penc_spd_frames_17,
			R.drawable.penc_spd_frames_18,
			R.drawable.penc_spd_frames_19,
			R.drawable.penc_spd_frames_20,
			R.drawable.penc_spd_frames_21,
			R.drawable.penc_spd_frames_22,
			R.drawable.penc_spd_frames_23,
			R.drawable.penc_spd_frames_24,
			R.drawable.penc_spd_frames_25,
			R.drawable.penc_spd_frames_26,
			R.drawable.penc_spd_frames_27,
			R.drawable.penc_spd_frames_28,
			R.drawable.penc_spd_frames_29,
			R.drawable.penc_spd_frames_30,
			R.drawable.penc_spd_frames_31,
			R.drawable.penc_spd_frames_32,
			R.drawable.penc_spd_frames_33,
			R.drawable.penc_spd_frames_34,
			R.drawable.penc_spd_frames_35,
			R.drawable.penc_spd_frames_36,
			R.drawable.penc_spd_frames_37,
			R.drawable.penc_spd_frames_38,
			R.drawable.penc_spd_frames_39,
			R.drawable.penc_spd_frames_40
	};

	private ImageView imageView;

	public FrameClickListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 means no frame, so the overlay is hidden rather than given a drawable.
		if (position == 0) {

			this.imageView.setVisibility(View.GONE);

		} else {
			// Visibility is restored first, because an earlier click on position 0 may have hidden
			// the view.
			this.imageView.setVisibility(View.VISIBLE);
			this.imageView.setImageResource(this.frameIds[position]);
			this.imageView.invalidate();
		}
	}

}
