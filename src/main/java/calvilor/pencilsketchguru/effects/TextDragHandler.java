package calvilor.pencilsketchguru.effects;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Drags a TextView within the background bitmap's bounds by rewriting its RelativeLayout margins.
 */
public final class TextDragHandler {

	private int downRawX = 0;  // position of first touch in  raw X direction
	private int downRawY = 0;  // position of first touch in  raw Y direction

	private int deltaX; // difference of first touch and current touch on raw X
						// direction
	private int deltaY; // difference of first touch and current touch on raw Y
						// direction

	private int startLeftMargin = 0; // margin at which text view should be from
										// left
	private int startTopMargin = 0; // margin at which text view should be from
									// top

	private final TextView textView; // actual textview on which dragging
										// operation should be carried out
	private int topBound; // bound at which the topmost position of textview
							// must be set.
	private final Bitmap background;

	public TextDragHandler(TextView textView, Bitmap background) {

		this.textView = textView;
		// The top margin never drops below 20px, and the bottom limit is the background height
		// plus this offset.
		this.topBound = 20;
		this.background = background;
	}

	final public void attachTouchListener() {
		this.textView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onDrag(event, v);
				// Consumes every event; returning false on ACTION_DOWN would stop the MOVE events
				// from arriving.
				return true;
			}
		});

	}

	final public void onDrag(MotionEvent event, View v) {

		int newLeftMargin, newTopMargin;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(v.getLayoutParams());

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN :
				// Records where the view sits and where the finger went down; MOVE offsets from
				// both.
				layoutParams.topMargin = this.textView.getTop();
				layoutParams.leftMargin = this.textView.getLeft();
				layoutParams.rightMargin = ((View) v.getParent()).getWidth() - this.textView.getRight();

				startLeftMargin = layoutParams.leftMargin;
				startTopMargin = layoutParams.topMargin;

				v.setLayoutParams(layoutParams);

				// get X and Y of raw
				downRawX = (int) event.getRawX();
				downRawY = (int) event.getRawY();

				break;

			case MotionEvent.ACTION_MOVE :

				// Raw screen coordinates stay stable while the view moves under the finger, unlike
				// view-relative ones.
				final int X = (int) event.getRawX();
				final int Y = (int) event.getRawY();

				// calculate the new and delta positions
				deltaX = X - downRawX;
				deltaY = Y - downRawY;

				newLeftMargin = startLeftMargin + deltaX;
				layoutParams.leftMargin = newLeftMargin;

				// Do not allow to go off from left.
				if (layoutParams.leftMargin < 0) {
					layoutParams.leftMargin = 0;
				}

				// if textView exceeds its right bound
				if (layoutParams.leftMargin + this.textView.getWidth() > this.background
						.getWidth()) {

					// Runs after the left clamp, so for text wider than the background this clamp
					// decides the margin.
					layoutParams.leftMargin = this.background.getWidth()
							- this.textView.getWidth();

				}

				newTopMargin = startTopMargin + deltaY;
				layoutParams.topMargin = newTopMargin;

				// Do not allow to go off from bottom

				if (layoutParams.topMargin + this.textView.getHeight() > this.background
						.getHeight() + this.topBound) {
					// With a background 400 high and text 50 high, the top margin stays within
					// 20..370. The top clamp runs next, so text taller than the background ends at
					// 20.
					layoutParams.topMargin = this.background.getHeight()
							+ this.topBound - this.textView.getHeight();
				}

				// Do not allow to go off from top.
				if (layoutParams.topMargin < this.topBound) {
					layoutParams.topMargin = this.topBound;
				}

				v.setLayoutParams(layoutParams);

				break;

		}

	}

}
