package calvilor.pencilsketchguru.storage.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Numbered slots of bitmaps on the SD card, the same for every instance: the resize screen saves
 * its picture in slot 0 and the sketched picture in slot 1, and the editor loads them.
 */
public class BitmapCache {

	/**
	 * Throws when the SD card is not mounted or the file can't be written; returns whether the
	 * bitmap was encoded.
	 */
	public boolean saveBitmap(Bitmap bitmap, int slot) throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("SD card not mounted");
		}
		FileOutputStream out = new FileOutputStream(slotFile(slot));
		try {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * A new mutable bitmap on each call, since callers recycle what they get; null for an empty
	 * slot.
	 */
	public Bitmap loadBitmap(int slot) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		return BitmapFactory.decodeFile(slotFile(slot).getPath(), options);
	}

	private static File slotFile(int slot) {
		File folder = new File(Environment.getExternalStorageDirectory(), ".PhotoSketchCache");
		folder.mkdirs();
		return new File(folder, "slot" + slot + ".png");
	}
}
