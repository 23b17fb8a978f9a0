/*
 * Final screen: inflates activity_final and shows the image file whose path arrives in the
 * "file_path" intent extra.
 */
package calvilor.pencilsketchguru;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

/**
 * Shows the saved sketch that the extra "file_path" names.
 */
public class SpeedyFinalActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final);
		ImageView imageView = (ImageView) findViewById(R.id.final_img);
		// decodeFile returns null for an empty or unreadable path, which leaves the ImageView
		// blank.
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("file_path")));
	}
}
