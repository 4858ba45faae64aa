/*
 * Stand-in for the ColorRatingBar library (not served here): a plain RatingBar, which already has
 * the members the app calls (getRating, setOnRatingBarChangeListener).
 */
package hyogeun.github.com.colorratingbarlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ColorRatingBar extends RatingBar {

    public ColorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
