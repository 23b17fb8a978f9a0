package calvilor.pencilsketchguru;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the picture named by -Dimage the way a gallery's "open with" does, through the
 * manifest's intent filter, under Robolectric as the host.
 * mvn -q test -Dtest=Start -Dimage=photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        File image = new File(System.getProperty("image")).getAbsoluteFile();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(image), "image/*");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends SpeedyPicResizeActivity> start = Class.forName(info.activityInfo.name)
                .asSubclass(SpeedyPicResizeActivity.class);
        SpeedyPicResizeActivity activity = Robolectric.buildActivity(start, intent).setup().get();
        SpeedyMyResizeView view = activity.resizeView;
        System.out.println(info.activityInfo.name + " started on " + image + ": "
                + (view.bitmap == null ? "no picture"
                        : view.bitmap.getWidth() + "x" + view.bitmap.getHeight() + " px in the "
                                + view.getLayoutParams().width + " px resize square"));
    }
}
