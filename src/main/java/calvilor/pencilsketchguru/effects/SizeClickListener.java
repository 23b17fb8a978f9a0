package calvilor.pencilsketchguru.effects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Sets the text to the size (in sp) of the clicked row of the size list.
 */
public final class SizeClickListener implements AdapterView.OnItemClickListener {

	private final ListView listView;
	private final TextView textView;

	public SizeClickListener(ListView listView, TextView textView) {
		this.listView = listView;
		this.textView = textView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.textView.setTextSize(Float.parseFloat((String) this.listView.getItemAtPosition(position)));
		this.textView.invalidate();
	}
}
