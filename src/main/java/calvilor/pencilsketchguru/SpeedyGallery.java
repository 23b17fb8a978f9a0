/*
 * A Gallery with no behaviour of its own; the two-argument constructor is the one layout XML
 * inflation calls.
 */
package calvilor.pencilsketchguru;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The editor's effect and frame galleries.
 */
@SuppressWarnings("deprecation")
public class SpeedyGallery extends Gallery {

	public SpeedyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
