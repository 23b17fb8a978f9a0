/*
 * Applies the color picked in an AmbilWarna dialog to the given TextView's text; cancelling leaves
 * the color unchanged.
 */
package calvilor.pencilsketchguru.effects;

import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public final class ColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	
	TextView textView;
	
	public ColorListener(TextView textview) {
		this.textView = textview;
	}

	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		
		this.textView.setTextColor(color);
		// Requests a redraw so the new color shows.
		this.textView.invalidate();
	}
}
