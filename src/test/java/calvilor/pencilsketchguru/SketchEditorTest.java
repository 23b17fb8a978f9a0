/*
 * Robolectric tests of the sketch editor, each reached through Screens.editor. That helper saves a
 * 400 x 200 picture on the resize screen and starts the editor from Save's intent, so the editor
 * reads BitmapCache slots 0 and 1. The tests pick items in the effect and frame galleries and
 * drive the text tools: typing, the font list, the size seek bar and list, the colour picker and
 * dragging. They also toggle the tool panels and save through the menu. Effect output is compared
 * pixel for pixel with NdkSketchProcess run directly on fresh copies of the cached slots. Dialog
 * clicks and layout passes go through the main looper, so tests idle it before checking.
 */
package calvilor.pencilsketchguru;

import static calvilor.pencilsketchguru.Screens.editor;
import static calvilor.pencilsketchguru.Screens.pixels;
import static calvilor.pencilsketchguru.Screens.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import calvilor.pencilsketchguru.storage.cache.BitmapCache;

import com.example.sketchesndkimplementation.NdkSketchProcess;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SketchEditorTest {

    /**
     * Waits for the app's progress-dialog threads after every test, so none runs on into the next
     * one.
     */
    @After
    public void awaitProgressDialogs() throws InterruptedException {
        Screens.progressDialogsClosed();
    }

    private static Bitmap picture(SpeedyPhotoSKetchActivity editor) {
        return picture(editor, R.id.user_img);
    }

    private static Bitmap picture(Activity activity, int imageId) {
        // Expects a BitmapDrawable in the view; any other drawable makes the cast throw.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap();
    }

    private static void pick(SpeedyPhotoSKetchActivity editor, int galleryId, int position) {
        AdapterView<?> gallery = (AdapterView<?>) editor.findViewById(galleryId);
        // Fires the gallery's item-click listener for that position, with a freshly made item
        // view.
        gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, 0);
    }

    private static int resId(Drawable drawable) {
        // The resource id Robolectric recorded when the drawable was loaded, used to tell which
        // image a view shows.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void opensOnThePictureThatTheResizeScreenSavedAndKeepsItAfterHomeAndBack() throws Exception {
        ActivityController<SpeedyPhotoSKetchActivity> controller = Screens.editorController();
        SpeedyPhotoSKetchActivity editor = controller.get();
        // Slot 0 and the shown picture match pixel for pixel, so the editor starts from exactly
        // what the resize screen cached.
        assertArrayEquals(pixels(new BitmapCache().loadBitmap(0)), pixels(picture(editor)));
        assertEquals(Screens.RED, picture(editor).getPixel(2, 80));
        // A full pause, stop, restart, start and resume cycle, as leaving with Home and coming
        // back would cause; the shown bitmap must survive it unrecycled.
        controller.pause().stop().restart().start().resume();
        assertFalse(picture(editor).isRecycled());
    }

    /** What the effect code says: the slot 0 source, a texture, the gauss input, the effect number. */
    private static int[] expected(SpeedyPhotoSKetchActivity editor, boolean gauss, int texture, int effectNo) {
        // A fresh decode of slot 0 on each call, because the native effect writes its result into
        // this bitmap; loadBitmap decodes it mutable.
        Bitmap source = new BitmapCache().loadBitmap(0);
        // The texture is stretched to the source's size without filtering; 0 means no texture,
        // which is passed on as null with isTexturized 0.
        Bitmap scaled = texture == 0 ? null : Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                editor.getResources(), texture), source.getWidth(), source.getHeight(), false);
        int isTexturized = texture == 0 ? 0 : 1;
        if (gauss) {
            // The gauss variant also takes slot 1, the sketch the resize screen cached.
            new NdkSketchProcess().applySketchEffectWithGauss(source, new BitmapCache().loadBitmap(1),
                    scaled, effectNo, isTexturized);
        } else {
            new NdkSketchProcess().applySketchEffect(source, scaled, effectNo, isTexturized);
        }
        // At this point the source holds the effect's output.
        return pixels(source);
    }

    @Test
    public void effectsRunOnTheUntouchedPictureAsTheirCodeSaysAndPositionZeroRestoresIt() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        int[] original = pixels(picture(editor));
        // position 17 is "T012": texture 1, effect 2
        pick(editor, R.id.filter_gallary, 17);
        int[] texturized = pixels(picture(editor));
        // The expected pixels are computed apart from the editor, straight from the effect code.
        assertArrayEquals(expected(editor, false, R.drawable.penc_spd_texture_1, 2), texturized);
        // position 1 is "GN/A14": gauss, no texture, effect 14, from the untouched picture
        pick(editor, R.id.filter_gallary, 1);
        int[] gauss = pixels(picture(editor));
        // Expected is built from a fresh slot 0, so this holds only if the editor starts every
        // effect from the untouched picture rather than from the last result.
        assertArrayEquals(expected(editor, true, 0, 14), gauss);
        // position 2 is "GT2033": gauss, texture 20, effect 33
        pick(editor, R.id.filter_gallary, 2);
        assertArrayEquals(expected(editor, true, R.drawable.penc_spd_papertexture_1, 33), pixels(picture(editor)));
        // Rules out two effects giving identical output, which would make the comparisons above
        // prove nothing.
        assertFalse(java.util.Arrays.equals(texturized, gauss));
        assertFalse(java.util.Arrays.equals(original, gauss));
        pick(editor, R.id.filter_gallary, 0);
        // Position 0 brings back the exact original pixels.
        assertArrayEquals(original, pixels(picture(editor)));
        // The effect runs behind a progress dialog, which must be closed by now.
        assertTrue(Screens.progressDialogsClosed());
    }

    @Test
    public void framesGoOverThePictureAndPositionZeroTakesThemAway() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        ImageView frame = (ImageView) editor.findViewById(R.id.frame_img);
        pick(editor, R.id.frame_gallery, 5);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Position 5 shows frame drawable 5 over the picture.
        assertEquals(R.drawable.penc_spd_frames_5, resId(frame.getDrawable()));
        pick(editor, R.id.frame_gallery, 0);
        // Position 0 removes the frame entirely (GONE), not just hides it.
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void typedTextLandsOnThePicture() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        // The text tool swaps the picture layout for the text-entry layout.
        editor.findViewById(R.id.text).performClick();
        RelativeLayout textLayout = (RelativeLayout) editor.findViewById(R.id.text_layout);
        assertEquals(View.VISIBLE, textLayout.getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.user_layout).getVisibility());
        EditText editText = (EditText) editor.findViewById(R.id.edit_text);
        editText.setText("Hello");
        editor.findViewById(R.id.text_text_btn).performClick();
        InputMethodManager imm = (InputMethodManager) editor.getSystemService("input_method");
        // text_text_btn brings up the soft keyboard.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The text layout's child at index 2 commits the entry: it copies the text onto the
        // overlay and brings the picture layout back.
        textLayout.getChildAt(2).performClick();
        assertEquals("Hello", editor.textView.getText().toString());
        assertEquals(View.VISIBLE, editor.textView.getVisibility());
        assertEquals(View.GONE, textLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.user_layout).getVisibility());
    }

    @Test
    public void aPickedFontSetsTheTypeface() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        editor.findViewById(R.id.font).performClick();
        Dialog dialog = shown(Dialog.class);
        ListView fonts = (ListView) dialog.findViewById(R.id.id_list_view);
        // The font dialog offers 11 fonts.
        assertEquals(11, fonts.getAdapter().getCount());
        // Row 3 is caviardreams.ttf; picking it sets the typeface and closes the dialog.
        fonts.performItemClick(null, 3, 3);
        assertEquals("caviardreams.ttf", shadowOf(editor.textView.getTypeface()).getFontDescription().getFamilyName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSeekBarSetsSizes20To55AndTheListSetsItsOwn() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        editor.findViewById(R.id.size).performClick();
        SeekBar seekBar = (SeekBar) shadowOf(shown(AlertDialog.class)).getView();
        // Progress runs from 0 to 35, and the size is progress + 20, giving 20 to 55.
        assertEquals(35, seekBar.getMax());
        // the text starts at 32
        assertEquals(12, seekBar.getProgress());
        // Progress 35 gives 20 + 35 = 55.
        seekBar.setProgress(35);
        assertEquals(55, editor.textView.getTextSize(), 0.01);
        ListView sizes = (ListView) editor.findViewById(R.id.size_list);
        // The list goes through SizeClickListener, which parses the row's string: row 0 gives 12
        // and row 19 gives 50.
        sizes.performItemClick(null, 0, 0);
        assertEquals(12, editor.textView.getTextSize(), 0.01);
        sizes.performItemClick(null, 19, 19);
        assertEquals(50, editor.textView.getTextSize(), 0.01);
    }

    @Test
    public void theColourPickersOkSetsTheTextColour() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        // The text starts white.
        assertEquals(0xFFFFFFFF, editor.textView.getCurrentTextColor());
        editor.findViewById(R.id.color).performClick();
        // Pressing OK without touching the picker applies its starting colour, which is red here.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFFFF0000, editor.textView.getCurrentTextColor());
    }

    /** Presses a button of the newest dialog; its click arrives through the main looper. */
    private static void press(int button) {
        shown(AlertDialog.class).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RelativeLayout.LayoutParams drag(TextView text, float dx, float dy) {
        // Down at (0,0) and then a move to (dx,dy), so the drag offset equals the move's
        // coordinates.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, dx, dy, 0));
        // Idle so the layout pass after the margin change runs before the params are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (RelativeLayout.LayoutParams) text.getLayoutParams();
    }

    @Test
    public void draggedTextStaysWithinThePicture() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        TextView text = editor.textView;
        text.setText("Hello there");
        text.setVisibility(View.VISIBLE);
        // Idle so layout gives the text its measured size before any drag is clamped against it.
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams params = drag(text, 150, 60);
        assertEquals(150, params.leftMargin);
        // The left margin follows dx at 150; the top margin is dy plus the 20 px band above the
        // picture, 60 + 20 = 80.
        assertEquals(80, params.topMargin);
        // a touch that does not move leaves the text and the picture as they were
        int width = text.getWidth();
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, text.getWidth());
        // The text's parent is 310 wide, the picture's width.
        assertEquals(310, ((View) text.getParent()).getWidth());
        params = drag(text, 5000, 5000);
        // Clamped so the text stays inside: at most 310 minus its width across, and 310 + 20 minus
        // its height down.
        assertEquals(310 - text.getWidth(), params.leftMargin);
        assertEquals(310 + 20 - text.getHeight(), params.topMargin);
        params = drag(text, -5000, -5000);
        // Clamped at 0 and 20, so the text cannot go left of the picture or above its top edge 20
        // px down.
        assertEquals(0, params.leftMargin);
        assertEquals(20, params.topMargin);
    }

    @Test
    public void toolButtonsShowAndHideTheirPanelsAndMarkTheChosenOne() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        View effects = editor.findViewById(R.id.shutter);
        View frames = editor.findViewById(R.id.shutter_frame);
        View texts = editor.findViewById(R.id.shutter_text);
        // The frame button hides the effects panel, shows the frames panel and takes its hover
        // drawable, while effect keeps its plain one.
        editor.findViewById(R.id.frame).performClick();
        assertEquals(View.GONE, effects.getVisibility());
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(R.drawable.penc_spd_frames_hover, resId(editor.findViewById(R.id.frame).getBackground()));
        assertEquals(R.drawable.penc_spd_effect, resId(editor.findViewById(R.id.effect).getBackground()));
        // Pressing the same button again hides its own panel.
        editor.findViewById(R.id.frame).performClick();
        assertEquals(View.GONE, frames.getVisibility());
        editor.findViewById(R.id.effect).performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(R.drawable.penc_spd_effect_hover, resId(editor.findViewById(R.id.effect).getBackground()));
        editor.findViewById(R.id.effect).performClick();
        assertEquals(View.GONE, effects.getVisibility());
        editor.findViewById(R.id.text).performClick();
        assertEquals(View.VISIBLE, texts.getVisibility());
        assertEquals(R.drawable.penc_spd_text_hover, resId(editor.findViewById(R.id.text).getBackground()));
        // Idle so that layout runs before sizes and positions are measured.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.color, R.id.text}) {
            View button = editor.findViewById(id);
            // Each button is as wide as its background drawable and ends inside the window.
            assertEquals(button.getBackground().getIntrinsicWidth(), button.getWidth());
            assertTrue(button.getRight() <= editor.getWindow().getDecorView().getWidth());
        }
        editor.findViewById(R.id.text).performClick();
        assertEquals(View.GONE, texts.getVisibility());
    }

    @Test
    public void saveWritesNumberedSketchesAndTheFinalScreenShowsThem() throws Exception {
        // Sketches go to PhotoSketch on external storage, numbered in save order: sketch0.jpg,
        // then sketch1.jpg.
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoSketch");
        // Two saves in one run show that the number goes up instead of overwriting the first file.
        for (int n = 0; n < 2; n++) {
            SpeedyPhotoSKetchActivity editor = editor();
            shadowOf(editor).clickMenuItem(R.id.action_save);
            File sketch = new File(folder, "sketch" + n + ".jpg");
            assertTrue(sketch.exists());
            Intent next = shadowOf(editor).getNextStartedActivity();
            assertEquals(SpeedyFinalActivity.class.getName(), next.getComponent().getClassName());
            // The final screen receives the sketch's absolute path in file_path.
            assertEquals(sketch.getAbsolutePath(), next.getStringExtra("file_path"));
            assertTrue(editor.isFinishing());
            SpeedyFinalActivity done = Robolectric.buildActivity(SpeedyFinalActivity.class, next).setup().get();
            Bitmap saved = picture(done, R.id.final_img);
            // the picture and the 20 px above it
            assertEquals(310, saved.getWidth());
            assertEquals(330, saved.getHeight());
        }
    }

    @Test
    public void withoutStorageSaveSaysSoAndWritesNothing_aFailedWriteSaysSoAndKeepsTheEditor() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        // Marked removed only after editor() has opened both screens with storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals("You Dont have SD card!!", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoSketch");
        // No PhotoSketch folder is created.
        assertFalse(folder.exists());
        // The final screen is still started, but with an empty file_path.
        assertEquals("", shadowOf(editor).getNextStartedActivity().getStringExtra("file_path"));

        SpeedyPhotoSKetchActivity kept = editor();
        // a file where the folder should be
        assertTrue(folder.createNewFile());
        // The folder can't be made because a plain file has its name, so the save fails: a "Sketch
        // not saved" toast appears, the editor stays open and nothing is started.
        shadowOf(kept).clickMenuItem(R.id.action_save);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sketch not saved"));
        assertFalse(kept.isFinishing());
        assertEquals(null, shadowOf(kept).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeavingAndNoStays() throws Exception {
        SpeedyPhotoSKetchActivity editor = editor();
        // Back opens a confirmation dialog instead of finishing.
        editor.onBackPressed();
        AlertDialog ask = shown(AlertDialog.class);
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        // No leaves the editor running; Yes after a second Back finishes it.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }
}
