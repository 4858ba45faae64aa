/*
 * Stand-in for the data-binding adapters (not served here): android:text on a TextView, set only
 * when the shown text changes.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence shown = view.getText();
        if (TextUtils.isEmpty(text) ? TextUtils.isEmpty(shown) : TextUtils.equals(text, shown)) return;
        view.setText(text);
    }
}
