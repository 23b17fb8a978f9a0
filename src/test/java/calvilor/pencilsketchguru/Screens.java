package calvilor.pencilsketchguru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: pictures, and the screens opened as the app joins them. */
final class Screens {

    static final int RED = 0xFFFF0000;
    static final int BLUE = 0xFF0000FF;

    /** A w x h picture, red on its left half and blue on its right half. */
    static File picture(int w, int h, String format) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, x < w / 2 ? RED : BLUE);
            }
        }
        File file = File.createTempFile("picture", "." + format);
        ImageIO.write(image, format, file);
        return file;
    }

    static SpeedyPicResizeActivity open(Uri uri) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(SpeedyPicResizeActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    /** The editor as the resize screen's Save opens it, on a 400 x 200 picture. */
    static SpeedyPhotoSKetchActivity editor() throws Exception {
        return editorController().get();
    }

    static ActivityController<SpeedyPhotoSKetchActivity> editorController() throws Exception {
        SpeedyPicResizeActivity resize = open(Uri.fromFile(picture(400, 200, "png")));
        shadowOf(resize).clickMenuItem(R.id.action_save);
        return Robolectric.buildActivity(SpeedyPhotoSKetchActivity.class,
                shadowOf(resize).getNextStartedActivity()).setup();
    }

    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** The newest shown dialog of that type; the progress dialogs come from their own threads. */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (type.isInstance(dialog) && !(dialog instanceof ProgressDialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /**
     * Waits up to five seconds for each progress-dialog thread that the app started to end, so
     * that no test ends while one is still inside ProgressDialog; says whether all ended with
     * their dialogs dismissed.
     */
    static boolean progressDialogsClosed() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("calvilor.pencilsketchguru.")) {
                thread.join(5000);
                if (thread.isAlive()) {
                    return false;
                }
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private Screens() {
    }
}
