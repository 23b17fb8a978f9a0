/*
 * Caches a row's TextView so FontAdapter avoids repeated findViewById lookups.
 */
package calvilor.pencilsketchguru.adapters;

import android.widget.TextView;

final class ViewHolder {
    TextView textView;
}
