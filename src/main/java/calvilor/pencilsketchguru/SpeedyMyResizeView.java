package calvilor.pencilsketchguru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The resize screen's square: shows the picture fitted and centred, moves it with one finger and
 * zooms it with two, and draws just what the square shows, which is what Save caches.
 */
public class SpeedyMyResizeView extends View {

	public Bitmap bitmap;

	// the picture at the current zoom, drawn at (left, top)
	private Bitmap scaledBitmap;
	private float scale;
	private float left;
	private float top;

	private float lastX;
	private float lastY;
	private float lastSpacing;

	public SpeedyMyResizeView(Context context) {
		super(context);
	}

	/**
	 * Takes the square of the container it was added to and fits the picture in it, centred.
	 */
	public void initBitmap() {
		int side = ((View) getParent()).getLayoutParams().width;
		setLayoutParams(new RelativeLayout.LayoutParams(side, side));
		scale = Math.min((float) side / bitmap.getWidth(), (float) side / bitmap.getHeight());
		scaleBitmap();
		left = (side - scaledBitmap.getWidth()) / 2f;
		top = (side - scaledBitmap.getHeight()) / 2f;
	}

	private void scaleBitmap() {
		if (scaledBitmap != null && scaledBitmap != bitmap) {
			scaledBitmap.recycle();
		}
		scaledBitmap = Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		invalidate();
	}

	/**
	 * The size asked for, whatever the mode, so that a measure from the layout params gives the
	 * square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (scaledBitmap != null) {
			canvas.drawBitmap(scaledBitmap, left, top, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scaledBitmap == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = spacing(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on moving the picture
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				// zoom about the point between the fingers
				float spacing = spacing(event);
				float factor = spacing / lastSpacing;
				float focusX = (event.getX(0) + event.getX(1)) / 2;
				float focusY = (event.getY(0) + event.getY(1)) / 2;
				scale *= factor;
				left = focusX - (focusX - left) * factor;
				top = focusY - (focusY - top) * factor;
				lastSpacing = spacing;
				scaleBitmap();
			} else {
				left += event.getX() - lastX;
				top += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
			}
			break;
		}
		return true;
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
