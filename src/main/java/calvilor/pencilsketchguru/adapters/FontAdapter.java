/*
 * Lists font choices: each row is inflated from a layout and reused through a ViewHolder tag, and
 * shows a font's name drawn in that font, loaded from the app's assets. The two parallel arrays
 * pair file and name by index, so they need the same length and order.
 */
package calvilor.pencilsketchguru.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import calvilor.pencilsketchguru.R;

public final class FontAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Asset file names, where entry i is the font for name i in fontNames.
	 */
	private final String[] fontFiles = { "babybloc.ttf", "batmfa.ttf",
			"brannbollfet.ttf", "caviardreams.ttf", "chinrg.ttf", "ihatcs.ttf",
			"jester.ttf", "josheoriginal.ttf", "korean_calligraphy.ttf",
			"simplelife.ttf", "usdeclaration.ttf" };

	private final String[] fontNames = { "baby blocks", "batman",
			"brannbollfet", "caviar dreams", "chinrg", "i hate cs", "jester",
			"joshe", "korean calligraphy", "simple life", "us declaration" };

	private Context context;

	public FontAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return fontNames.length;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int pos, View vw, ViewGroup parent) {

		ViewHolder holder;

		// Only a new row is inflated and given a holder, while a recycled row already carries its
		// holder in its tag.
		if (vw == null) {

			vw = inflater.inflate(R.layout.list_item_icon_text, null);
			holder = new ViewHolder();
			holder.textView = (TextView) vw.findViewById(R.id.fontTextType);

			vw.setTag(holder);
		} else
			holder = (ViewHolder) vw.getTag();

		// The typeface is read from assets on every bind, including for recycled rows.
		Typeface type = Typeface.createFromAsset(context.getAssets(),
				fontFiles[pos]);
		holder.textView.setTypeface(type);
		holder.textView.setText(fontNames[pos]);

		return vw;
	}

}
