/*
 * Checks that ComingSoonActivity sets its toolbar as the action bar, that Glide puts a drawable in
 * its image, and that the toolbar's navigation button finishes the screen.
 */
package com.pribeno.loyaltyuser.view.activity.main;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.pribeno.loyaltyuser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComingSoonActivityTest {

    @Test
    public void showsToolbarAndPlaceholderAndBackCloses() throws Exception {
        ComingSoonActivity activity = Robolectric.setupActivity(ComingSoonActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.activity_coming_soon_toolbar);
        assertNotNull(activity.getSupportActionBar());

        ImageView image = activity.findViewById(R.id.activity_coming_soon_imageview);
        // Glide loads off the main path, so the test waits for any drawable at all, which is the
        // loading placeholder.
        waitFor("Glide shows the loading placeholder", () -> image.getDrawable() != null);

        ImageButton back = null;
        // The navigation button is found by type among the toolbar's children; if there were
        // several, the last ImageButton found would be used.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) back = (ImageButton) toolbar.getChildAt(i);
        }
        assertNotNull(back);
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
