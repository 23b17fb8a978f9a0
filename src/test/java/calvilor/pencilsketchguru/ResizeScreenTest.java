/*
 * Robolectric tests of the resize screen. Each test opens SpeedyPicResizeActivity on a generated
 * picture, half red and half blue, through Screens.open. The tests cover the zoom toast, the 310
 * px square, EXIF and MediaStore rotation, decode sampling, and what Save writes to BitmapCache
 * slots 0 and 1. They also cover drag and pinch, missing storage, and cancel, Up and Back. Save
 * hands its results to the editor only through those slots on the shadowed SD card, so assertions
 * read the slots back after each menu click.
 */
package calvilor.pencilsketchguru;

import static calvilor.pencilsketchguru.Screens.BLUE;
import static calvilor.pencilsketchguru.Screens.RED;
import static calvilor.pencilsketchguru.Screens.open;
import static calvilor.pencilsketchguru.Screens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import calvilor.pencilsketchguru.storage.cache.BitmapCache;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResizeScreenTest {

    /**
     * Runs after every test and ignores the result, so that a progress-dialog thread still running
     * cannot spill into the next test; tests that care assert the value themselves.
     */
    @After
    public void awaitProgressDialogs() throws InterruptedException {
        Screens.progressDialogsClosed();
    }

    /** Answers MediaStore's orientation column with 90 and serves the picture file. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before the provider is registered; openFile serves whatever file this
         * names.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // Whatever columns are asked for, one row comes back whose only value is 90, so the
            // app's query must ask for exactly one column or addRow throws for the length
            // mismatch.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {90});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // A missing file surfaces as an unchecked error in the test, not as a null
                // descriptor.
                throw new IllegalStateException(e);
            }
        }

        /**
         * The remaining required ContentProvider members answer with fixed values; only query and
         * openFile carry data.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void opensThePhotoInTheSquareAndTellsHowToZoom() throws Exception {
        // A 400 x 200 picture scaled to fit the 310 px square comes out 310 x 155, but the view
        // keeps the full-size bitmap and scales only its drawn copy.
        SpeedyPicResizeActivity activity = open(Uri.fromFile(picture(400, 200, "png")));
        assertEquals("Use your finger to tap and zoom the image", ShadowToast.getTextOfLatestToast());
        assertEquals(400, activity.resizeView.bitmap.getWidth());
        assertEquals(RED, activity.resizeView.bitmap.getPixel(10, 10));
        // 310 is the container's width on the default test display; initBitmap copies it into the
        // view's own square layout params.
        assertEquals(310, activity.resizeView.getLayoutParams().width);
    }

    @Test
    public void turnsThePhotoByExifOrMediaStoreOrientation() throws Exception {
        // JPEG, because the EXIF orientation tag is written into this file.
        File file = picture(300, 200, "jpg");
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        // A 270 degree turn swaps the sides of 300 x 200, so the width becomes 200.
        Bitmap turned = open(Uri.fromFile(file)).resizeView.bitmap;
        assertEquals(200, turned.getWidth());
        // 270 degrees clockwise: a step right on the photo becomes a step up
        assertEquals(-1, turnOf(turned), 0.001);

        // This PNG is written with no EXIF, so any turn can only come from the provider's
        // orientation column.
        Gallery.file = picture(300, 200, "png");
        // Registers the provider under the authority "gallery" so that the content URI below
        // reaches it.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Bitmap fromGallery = open(Uri.parse("content://gallery/1")).resizeView.bitmap;
        assertEquals(300, fromGallery.getHeight());
        // 90 degrees clockwise sends a step right to a step down, +1 in y.
        assertEquals(1, turnOf(fromGallery), 0.001);
    }

    /** Where the rotation took a step right, in y: the host's bitmaps keep the matrix, not pixels. */
    private static float turnOf(Bitmap bitmap) {
        // Maps (0,0) and (1,0); the y difference of their images is the sine of the turn, +1 for
        // 90 and -1 for 270.
        float[] points = {0, 0, 1, 0};
        shadowOf(bitmap).getCreatedFromMatrix().mapPoints(points);
        return points[3] - points[1];
    }

    private static int rgb(int pixel) {
        // Drops alpha, so an empty pixel reads as 0 whether it is transparent or opaque black.
        return pixel & 0xFFFFFF;
    }

    @Test
    public void decodeSamplesByTheShorterSideAndScalesItOnTallDisplays() throws Exception {
        // Both pictures come back halved, to 500 and 250 wide: their shorter side is 500 in each,
        // so the same sample size applies.
        assertEquals(500, open(Uri.fromFile(picture(1000, 500, "png"))).resizeView.bitmap.getWidth());
        assertEquals(250, open(Uri.fromFile(picture(500, 1000, "png"))).resizeView.bitmap.getWidth());
        // On this taller display the same 1000 x 500 picture comes back at 640 x 320 instead of
        // 500 x 250.
        RuntimeEnvironment.setQualifiers("w320dp-h900dp");
        Bitmap scaled = open(Uri.fromFile(picture(1000, 500, "png"))).resizeView.bitmap;
        assertEquals(640, scaled.getWidth());
        assertEquals(320, scaled.getHeight());
    }

    @Test
    public void saveCachesTheFittedSquareAndItsSketchAndOpensTheEditor() throws Exception {
        SpeedyPicResizeActivity activity = open(Uri.fromFile(picture(400, 200, "png")));
        // Save caches both slots and then starts the editor, so the intent is checked before the
        // cache is read.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(SpeedyPhotoSKetchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap square = new BitmapCache().loadBitmap(0);
        assertEquals(310, square.getWidth());
        assertEquals(310, square.getHeight());
        // the whole picture, 310 x 155, centred: red left, blue right, empty above and below
        assertEquals(RED, square.getPixel(2, 80));
        assertEquals(BLUE, square.getPixel(307, 229));
        // 155 rows centred in 310 leave 77.5 empty above and below, so the picture covers rows
        // 77.5 to 232.5; rows 70 and 235 fall outside that band.
        assertEquals(0, rgb(square.getPixel(150, 70)));
        assertEquals(0, rgb(square.getPixel(150, 235)));
        Bitmap sketch = new BitmapCache().loadBitmap(1);
        // Column 154 sits at the red/blue boundary, the middle of 310, where the sketch draws an
        // edge.
        int edge = sketch.getPixel(154, 150);
        // Equal red and blue channels mean a grey pixel, and a value below 0xFF means darker than
        // white.
        assertEquals(edge & 0xFF, (edge >> 16) & 0xFF);
        assertTrue((edge & 0xFF) < 0xFF);
        // Inside the flat red area there is no edge, so the sketch stays opaque white there.
        assertEquals(0xFFFFFFFF, sketch.getPixel(10, 150));
        // Asserting here as well as in @After makes a lingering progress dialog fail this test.
        assertTrue(Screens.progressDialogsClosed());
    }

    @Test
    public void dragAndPinchChangeWhatSaveCaches() throws Exception {
        SpeedyPicResizeActivity activity = open(Uri.fromFile(picture(400, 200, "png")));
        SpeedyMyResizeView view = activity.resizeView;
        // One finger moving from (100,100) to (100,60) lifts the picture 40 px, so its top moves
        // from 77.5 to 37.5.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 60, 0));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Bitmap dragged = new BitmapCache().loadBitmap(0);
        // After the drag the picture spans rows 37.5 to 192.5, so row 40 is red and row 200 is
        // empty.
        assertEquals(RED, dragged.getPixel(2, 40));
        assertEquals(0, rgb(dragged.getPixel(2, 200)));

        // The pointer-down must come first: fingers at 105 and 205 set the base spacing of 100
        // that the next move divides by.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        // Fingers at 55 and 255 give a spacing of 200 and a factor of 2 about (155,155), so the
        // top goes from 37.5 to 155 - 117.5 x 2 = -80.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Bitmap zoomed = new BitmapCache().loadBitmap(0);
        // twice the size about the square's centre: the dragged picture's bottom, 192, goes to 230
        assertEquals(RED, zoomed.getPixel(2, 225));
        // Row 235 is below the new bottom edge of 230.
        assertEquals(0, rgb(zoomed.getPixel(2, 235)));
    }

    /** Two fingers on the square's centre line, spread apart by twice the given distance. */
    private static MotionEvent twoFingers(int action, float apart) {
        PointerProperties[] properties = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        for (int i = 0; i < 2; i++) {
            // Ids 0 and 1 match the indices the view reads with getX(0) and getX(1).
            properties[i].id = i;
            // For example, apart 50 puts the fingers at 105 and 205, a spacing of 100.
            coords[i].x = i == 0 ? 155 - apart : 155 + apart;
            coords[i].y = 155;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void withoutStorageSaveSaysSoAndOpensNothing() throws Exception {
        SpeedyPicResizeActivity activity = open(Uri.fromFile(picture(400, 200, "png")));
        // Set only after open, because open itself marks storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failure appears as an AlertDialog with this title; Screens.shown skips progress
        // dialogs to find it.
        assertEquals("SD card not mounted !!!",
                shadowOf(Screens.shown(AlertDialog.class)).getTitle().toString());
        // The progress dialog must be dismissed on the failure path too.
        assertTrue(Screens.progressDialogsClosed());
    }

    @Test
    public void cancelUpAndBackClose_UpAfterASketchFirstStays() throws Exception {
        SpeedyPicResizeActivity cancelled = open(Uri.fromFile(picture(400, 200, "png")));
        // Cancel finishes the screen at once.
        shadowOf(cancelled).clickMenuItem(R.id.action_cancel);
        assertTrue(cancelled.isFinishing());

        SpeedyPicResizeActivity activity = open(Uri.fromFile(picture(400, 200, "png")));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // After a save, the first Up keeps the screen open and only the second finishes it; Back
        // behaves the same way below.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        SpeedyPicResizeActivity back = open(Uri.fromFile(picture(400, 200, "png")));
        shadowOf(back).clickMenuItem(R.id.action_save);
        back.onBackPressed();
        assertFalse(back.isFinishing());
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }
}
