/*
 * Spins the support game's wheel and checks that the congratulation toast names the slice the
 * wheel stops at under the top pointer.
 */
package com.pribeno.loyaltyuser.view.activity.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.wheelview.LuckyWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SupportGameActivityTest {

    @Test
    public void spinStopsOnASliceAndCongratulatesWithThatSlice() {
        SupportGameActivity activity = Robolectric.setupActivity(SupportGameActivity.class);
        LuckyWheelView wheel = activity.findViewById(R.id.activity_support_game_wheelview);

        activity.findViewById(R.id.activity_support_button_play).performClick();
        // Advancing the main looper by ten seconds lets the spin finish before the wheel's
        // rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The slice under the pointer at the top: slices run clockwise from 12 o'clock.
        float sweep = 360f / activity.data.size();
        // With 8 slices the sweep is 45 degrees, so a rotation of 100 leaves 260 at the pointer,
        // and 260 / 45 truncates to slice 5.
        int atPointer = (int) (((360 - wheel.getRotation() % 360) % 360) / sweep);
        assertEquals("Congratulations! You won " + activity.data.get(atPointer).text + " points.",
                ShadowToast.getTextOfLatestToast());
    }
}
