/*
 * Runs a photo-sketch editor screen around one bitmap. The bitmap comes from BitmapCache slot 0
 * and is shared with EffectClickListener and TextDragHandler. Gallery and list listeners change
 * the image, frame and text overlay. onClick and textLayoutClick switch the tool panels and text
 * entry. saveSketch renders the user layout into a new bitmap and writes it as a numbered JPEG
 * under a PhotoSketch folder in external storage. It then starts SpeedyFinalActivity with the path
 * and finishes, and onDestroy releases the progress dialog and bitmap that saveSketch may have
 * left behind.
 */
package calvilor.pencilsketchguru;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import calvilor.pencilsketchguru.adapters.EffectAdapter;
import calvilor.pencilsketchguru.adapters.FontAdapter;
import calvilor.pencilsketchguru.adapters.FrameAdapter;
import calvilor.pencilsketchguru.effects.ColorListener;
import calvilor.pencilsketchguru.effects.EffectClickListener;
import calvilor.pencilsketchguru.effects.FrameClickListener;
import calvilor.pencilsketchguru.effects.SizeClickListener;
import calvilor.pencilsketchguru.effects.TextDragHandler;
import calvilor.pencilsketchguru.storage.cache.BitmapCache;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * A single onClick dispatches on the clicked view's id; onCreate registers it on the custom action
 * bar's tweetter view when running on old platform versions.
 */
public class SpeedyPhotoSKetchActivity extends ActionBarActivity implements OnClickListener {
    /**
     * The working image: an ARGB_8888 bitmap that the effect listener and drag handler also hold,
     * recycled by saveSketch after a successful save and again in onDestroy.
     */
    private Bitmap bitmap;

    /**
     * Text size in scaled pixels, since setTextSize(float) uses sp; the size dialog keeps it
     * between 20 and 55, and the initial 32 maps to seek position 12.
     */
    int textSize = 32;
    private AdView adView;
    private ImageView imageView;
    private AmbilWarnaDialog colorDialog;
    /**
     * Set only by saveSketch, so onDestroy must null-check it before dismissing.
     */
    ProgressDialog progressDialog;
    TextView textView;

    static {
        // Runs once when the class is first initialized, before onCreate; a missing library fails
        // class loading with UnsatisfiedLinkError.
        System.loadLibrary("sketchndklibrary");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch);
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        bar.setTitle("Sketch Pic");
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        // The cache must already hold a bitmap at index 0, because the next line dereferences the
        // result.
        this.bitmap = new BitmapCache().loadBitmap(0);
        // Only a non-ARGB_8888 image is copied, and copy(..., true) makes that copy mutable; an
        // ARGB_8888 image is used as loaded.
        if (this.bitmap.getConfig() != Config.ARGB_8888) {
            this.bitmap = this.bitmap.copy(Config.ARGB_8888, true);
        }
        this.imageView = (ImageView) findViewById(R.id.user_img);
        this.imageView.setImageBitmap(this.bitmap);
        // CENTER draws the bitmap at its own pixel size with no scaling.
        this.imageView.setScaleType(ScaleType.CENTER);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is read two ways; with both at 1080 px, the left margin below is -(540 + 180)
        // = -720.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        SpeedyGallery frameGallary = (SpeedyGallery) findViewById(R.id.frame_gallery);
        frameGallary.setAdapter(new FrameAdapter(this));
        frameGallary.setOnItemClickListener(new FrameClickListener((ImageView) findViewById(R.id.frame_img)));
        SpeedyGallery effectGallery = (SpeedyGallery) findViewById(R.id.filter_gallary);
        effectGallery.setAdapter(new EffectAdapter(this));
        effectGallery.setOnItemClickListener(new EffectClickListener(this.bitmap, getResources(), this.imageView, this));
        MarginLayoutParams frameParams = (MarginLayoutParams) frameGallary.getLayoutParams();
        // The negative left margin shifts the gallery left by half the screen plus a sixth of it.
        frameParams.setMargins(-((metrics.widthPixels / 2) + (width / 6)), frameParams.topMargin, frameParams.rightMargin, frameParams.bottomMargin);
        MarginLayoutParams effectParams = (MarginLayoutParams) effectGallery.getLayoutParams();
        // The effect gallery gets the same left offset, and its other three margins are taken from
        // frameParams.
        effectParams.setMargins(-((metrics.widthPixels / 2) + (width / 6)), frameParams.topMargin, frameParams.rightMargin, frameParams.bottomMargin);
        ListView sizeList = (ListView) findViewById(R.id.size_list);
        // Twenty sizes from 12 to 50 in steps of 2; SizeClickListener receives both the list and
        // the overlay text view.
        sizeList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, new String[]{"12", "14", "16", "18", "20", "22", "24", "26", "28", "30", "32", "34", "36", "38", "40", "42", "44", "46", "48", "50"}));
        this.textView = (TextView) findViewById(R.id.text_view);
        sizeList.setOnItemClickListener(new SizeClickListener(sizeList, this.textView));
        // The picker starts on red.
        this.colorDialog = new AmbilWarnaDialog(this, Color.RED, new ColorListener(this.textView));
        // The overlay starts at 32 sp, white, with a translucent black shadow offset 3 px right
        // and down.
        this.textView.setTextSize(this.textSize);
        this.textView.setTextColor(Color.WHITE);
        this.textView.setShadowLayer(0.01f, 3.0f, 3.0f, Color.argb(100, 0, 0, 0));
        // The drag handler gets the same bitmap instance the effect listener was given.
        new TextDragHandler(this.textView, this.bitmap).attachTouchListener();
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());
        // On API 13 and below the bar shows a custom view whose tweetter control runs the save
        // path through onClick; on newer versions saving goes through the action_save menu item.
        if (Build.VERSION.SDK_INT <= 13) {
            View customNav = ((LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_custom_actionbardone, null);
            customNav.findViewById(R.id.title);
            customNav.findViewById(R.id.tweetter).setOnClickListener(this);
            // Show only the custom view instead of home and title
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            bar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated with a MenuInflater built from the application context, not the
        // activity's own inflater.
        new MenuInflater(getApplication()).inflate(R.menu.activity_edit_pic_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and save report handled; any other id defers to the superclass result.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen directly, without the confirmation that onBackPressed
                // shows.
                finish();
                break;
            case R.id.action_save:
                saveSketch();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * All steps run synchronously on the calling thread: render, encode, write, media scan, then
     * launch the final screen. The catch keeps the activity open, while the no-storage branch
     * still launches and finishes.
     */
    private void saveSketch() {
        // Indeterminate and cancelable; it is dismissed on both the success and failure paths.
        this.progressDialog = ProgressDialog.show(this, "", "Saving Sketch..", true, true);
        RelativeLayout userLayout = (RelativeLayout) findViewById(R.id.user_layout);
        // Measured UNSPECIFIED, with the layout-param size as the hint. layout() then
        // fixes the bounds, so getWidth() and getHeight() below are set even if the view has not
        // been laid out yet.
        userLayout.measure(MeasureSpec.makeMeasureSpec(userLayout.getLayoutParams().width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(userLayout.getLayoutParams().height, MeasureSpec.UNSPECIFIED));
        userLayout.layout(0, 0, userLayout.getMeasuredWidth(), userLayout.getMeasuredHeight());
        // RGB_565 has no alpha channel and stores two bytes per pixel, so a 720×960 layout needs
        // about 1.4 MB here.
        Bitmap sketch = Bitmap.createBitmap(userLayout.getWidth(), userLayout.getHeight(), Config.RGB_565);
        userLayout.draw(new Canvas(sketch));
        // Stays empty when storage is not mounted, and the final activity then receives an empty
        // path.
        String savedPath = "";
        try {
            boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isSDPresent) {
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PhotoSketch");
                if (!folder.exists()) {
                    // The mkdir result is not checked; if the folder still does not exist, the
                    // FileOutputStream constructor throws into the catch below.
                    folder.mkdir();
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // The whole JPEG at quality 100 is buffered in memory before any byte reaches the
                // file.
                sketch.compress(CompressFormat.JPEG, 100, jpeg);
                String file_path = folder.toString();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // The counter starts at 0, so saves produce sketch0.jpg, sketch1.jpg and so on. It
                // is committed before the write, so a failed write still uses up its number.
                int number = preferences.getInt("fno", 0);
                String file_name = "sketch" + number + ".jpg";
                Editor editor = preferences.edit();
                editor.putInt("fno", number + 1);
                editor.commit();
                File file = new File(file_path, file_name);
                // close() sits in finally, so the stream is released even when write or flush
                // throws.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(jpeg.toByteArray());
                    fos.flush();
                } finally {
                    fos.close();
                }
                if (file.exists()) {
                    // The media scan makes the new file visible to other apps; the completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, new OnScanCompletedListener() {
                        @Override
                        public final void onScanCompleted(String path, Uri uri) {
                        }
                    });
                }
                Toast.makeText(this, "Image saved to: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                savedPath = file.getAbsolutePath();
            } else {
                Toast.makeText(this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
            }
            // Reached in both the saved and no-storage cases, so the final screen opens either
            // way.
            Intent i = new Intent();
            i.setClass(this, SpeedyFinalActivity.class);
            i.putExtra("file_path", savedPath);
            startActivity(i);
            // The source bitmap is recycled only after the save path succeeds. An exception skips
            // this, and onDestroy recycles it anyway.
            if (this.bitmap != null) {
                this.bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The editor stays open with the user's edits.
            Toast.makeText(this, "Sketch not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
            this.progressDialog.dismiss();
            return;
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The activity finishes whether the save succeeded or found no storage.
        finish();
        // The slide animation is applied after finish() to cover the switch to the final screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Looks up all panels and tool buttons on every click; each case sets drawables and
     * visibilities and then returns.
     */
    @Override
    public void onClick(View v) {
        final Dialog dialog;
        AlertDialog.Builder alert;
        SeekBar seekBar;
        RelativeLayout shutter = (RelativeLayout) findViewById(R.id.shutter);
        RelativeLayout shutter_text = (RelativeLayout) findViewById(R.id.shutter_text);
        RelativeLayout shutter_frame = (RelativeLayout) findViewById(R.id.shutter_frame);
        RelativeLayout userLayout = (RelativeLayout) findViewById(R.id.user_layout);
        RelativeLayout textLayout = (RelativeLayout) findViewById(R.id.text_layout);
        ImageButton btn_effect = (ImageButton) findViewById(R.id.effect);
        ImageButton btn_frame = (ImageButton) findViewById(R.id.frame);
        ImageButton btn_text = (ImageButton) findViewById(R.id.text);
        ImageButton btn_edit = (ImageButton) findViewById(R.id.edit);
        ImageButton btn_font = (ImageButton) findViewById(R.id.font);
        ImageButton btn_size = (ImageButton) findViewById(R.id.size);
        ImageButton btn_color = (ImageButton) findViewById(R.id.color);
        // Each tool sets its own button to the hover drawable and resets the others, so only one
        // button looks selected.
        switch (v.getId()) {
            // Color hides the text-entry layout, marks only the color button as selected and opens
            // the shared color dialog.
            case R.id.color:
                textLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                btn_edit.setBackgroundResource(R.drawable.penc_spd_edit_text);
                btn_font.setBackgroundResource(R.drawable.penc_spd_font_text);
                btn_size.setBackgroundResource(R.drawable.penc_spd_size_text);
                btn_color.setBackgroundResource(R.drawable.penc_spd_color_text_hover);
                this.colorDialog.show();
                return;
            // Edit only changes the four text-tool drawables and leaves every panel as it is.
            case R.id.edit:
                btn_edit.setBackgroundResource(R.drawable.penc_spd_edit_text_hover);
                btn_font.setBackgroundResource(R.drawable.penc_spd_font_text);
                btn_size.setBackgroundResource(R.drawable.penc_spd_size_text);
                btn_color.setBackgroundResource(R.drawable.penc_spd_color_text);
                return;
            // Effect resets all seven buttons, closes the text and frame panels, then toggles the
            // effect panel.
            case R.id.effect:
                textLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                btn_effect.setBackgroundResource(R.drawable.penc_spd_effect_hover);
                btn_frame.setBackgroundResource(R.drawable.penc_spd_frames);
                btn_text.setBackgroundResource(R.drawable.penc_spd_text);
                btn_edit.setBackgroundResource(R.drawable.penc_spd_edit_text);
                btn_font.setBackgroundResource(R.drawable.penc_spd_font_text);
                btn_size.setBackgroundResource(R.drawable.penc_spd_size_text);
                btn_color.setBackgroundResource(R.drawable.penc_spd_color_text);
                shutter_text.setVisibility(View.GONE);
                shutter_frame.setVisibility(View.GONE);
                // isShown() is true only if this view and all its ancestors are visible, so a
                // panel under a hidden parent counts as closed and gets opened.
                if (shutter.isShown()) {
                    shutter.setVisibility(View.GONE);
                    return;
                }
                shutter.setVisibility(View.VISIBLE);
                return;
            case R.id.font:
                textLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                btn_edit.setBackgroundResource(R.drawable.penc_spd_edit_text);
                btn_font.setBackgroundResource(R.drawable.penc_spd_font_text_hover);
                btn_size.setBackgroundResource(R.drawable.penc_spd_size_text);
                btn_color.setBackgroundResource(R.drawable.penc_spd_color_text);
                // The font list and its dialog are rebuilt on every tap.
                View fontView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.font_list, null, false);
                ListView fontList = (ListView) fontView.findViewById(R.id.id_list_view);
                fontList.setAdapter(new FontAdapter(this));
                fontList.setTextFilterEnabled(true);
                fontList.setCacheColorHint(Color.TRANSPARENT);
                fontList.requestFocus(0);
                // The translucent no-title theme combined with TOP|LEFT gravity places the font
                // list at the window's top-left corner.
                dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setTitle("Select Font");
                dialog.setContentView(fontView);
                dialog.setCancelable(true);
                dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;
                dialog.show();
                fontList.setOnItemClickListener(new OnItemClickListener() {
                    // The list position indexes this array directly, so it assumes FontAdapter
                    // shows these eleven fonts in this same order; a row past index 10 would throw
                    // ArrayIndexOutOfBoundsException.
                    private final String[] fontFiles = new String[]{"babybloc.ttf", "batmfa.ttf", "brannbollfet.ttf", "caviardreams.ttf", "chinrg.ttf", "ihatcs.ttf", "jester.ttf", "josheoriginal.ttf", "korean_calligraphy.ttf", "simplelife.ttf", "usdeclaration.ttf"};

                    @Override
                    public final void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                        // The typeface is loaded from assets on each selection, and the dialog
                        // closes after one pick.
                        SpeedyPhotoSKetchActivity.this.textView.setTypeface(Typeface.createFromAsset(SpeedyPhotoSKetchActivity.this.getAssets(), this.fontFiles[position]));
                        SpeedyPhotoSKetchActivity.this.textView.invalidate();
                        dialog.dismiss();
                    }
                });
                return;
            case R.id.frame:
                textLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                btn_effect.setBackgroundResource(R.drawable.penc_spd_effect);
                btn_frame.setBackgroundResource(R.drawable.penc_spd_frames_hover);
                btn_text.setBackgroundResource(R.drawable.penc_spd_text);
                btn_edit.setBackgroundResource(R.drawable.penc_spd_edit_text);
                btn_font.setBackgroundResource(R.drawable.penc_spd_font_text);
                btn_size.setBackgroundResource(R.drawable.penc_spd_size_text);
                btn_color.setBackgroundResource(R.drawable.penc_spd_color_text);
                shutter.setVisibility(View.GONE);
                shutter_text.setVisibility(View.GONE);
                if (shutter_frame.isShown()) {
                    shutter_frame.setVisibility(View.GONE);
                    return;
                }
                shutter_frame.setVisibility(View.VISIBLE);
                return;
            case R.id.size:
                textLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                btn_edit.setBackgroundResource(R.drawable.penc_spd_edit_text);
                btn_font.setBackgroundResource(R.drawable.penc_spd_font_text);
                btn_size.setBackgroundResource(R.drawable.penc_spd_size_text_hover);
                btn_color.setBackgroundResource(R.drawable.penc_spd_color_text);
                alert = new AlertDialog.Builder(this);
                alert.setTitle("Adjust Text Size");
                seekBar = new SeekBar(this);
                // Progress 0–35 plus an offset of 20 gives sizes 20–55 sp; sizes 12–18 from the
                // size list cannot be reached from here.
                seekBar.setMax(35);
                seekBar.setProgress(this.textSize - 20);
                seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public final void onStopTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public final void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        TextView textv = (TextView) SpeedyPhotoSKetchActivity.this.findViewById(R.id.text_view);
                        // Changes apply live as the thumb moves, and the stored size becomes the
                        // start position the next time the dialog opens.
                        SpeedyPhotoSKetchActivity.this.textSize = progress + 20;
                        textv.setTextSize(SpeedyPhotoSKetchActivity.this.textSize);
                        textv.invalidate();
                    }
                });
                alert.setView(seekBar);
                // The negative button, labeled Ok, only dismisses, because the size has already
                // been applied.
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.create();
                alert.show();
                return;
            // Text toggles its panel. Opening it shows the entry layout and makes userLayout
            // INVISIBLE, which keeps its space. Closing it resets the text-tool buttons and
            // restores userLayout.
            case R.id.text:
                btn_effect.setBackgroundResource(R.drawable.penc_spd_effect);
                btn_frame.setBackgroundResource(R.drawable.penc_spd_frames);
                btn_text.setBackgroundResource(R.drawable.penc_spd_text_hover);
                shutter.setVisibility(View.GONE);
                shutter_frame.setVisibility(View.GONE);
                if (shutter_text.isShown()) {
                    btn_edit.setBackgroundResource(R.drawable.penc_spd_edit_text);
                    btn_font.setBackgroundResource(R.drawable.penc_spd_font_text);
                    btn_size.setBackgroundResource(R.drawable.penc_spd_size_text);
                    btn_color.setBackgroundResource(R.drawable.penc_spd_color_text);
                    shutter_text.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    userLayout.setVisibility(View.VISIBLE);
                    return;
                }
                shutter_text.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                userLayout.setVisibility(View.INVISIBLE);
                return;
            // saveSketch has already called finish() or hit its catch before these visibility
            // changes run. In either branch userLayout ends INVISIBLE, because the final
            // setVisibility runs after both.
            case R.id.tweetter:
                saveSketch();
                if (textLayout.isShown()) {
                    userLayout.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                } else {
                    textLayout.setVisibility(View.VISIBLE);
                }
                userLayout.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * The text_text_btn id only opens the keyboard on the EditText. Any other id commits the typed
     * text to the overlay and returns to the image layout.
     */
    public void textLayoutClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        EditText editText = (EditText) findViewById(R.id.edit_text);
        if (view.getId() == R.id.text_text_btn) {
            imm.showSoftInput(editText, 0);
        } else {
            ((RelativeLayout) findViewById(R.id.user_layout)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.text_layout)).setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // The overlay shows whatever the EditText holds at this moment, including empty text.
            this.textView.setText(editText.getText());
            this.textView.setVisibility(View.VISIBLE);
            this.textView.invalidate();
        }
    }

    @Override
    public void onBackPressed() {
        // setCancelable(false) means only Yes or No can close the prompt; Yes finishes the
        // activity, No cancels the dialog.
        AlertDialog.Builder exitAlert = new AlertDialog.Builder(this);
        exitAlert.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        exitAlert.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a progress dialog left showing from leaking its window when the
        // activity is destroyed.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The bitmap may already have been recycled by a successful saveSketch, and the effect and
        // drag handlers must not draw with it after this.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
    }
}
