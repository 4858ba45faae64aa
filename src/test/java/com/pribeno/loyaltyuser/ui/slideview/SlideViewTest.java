package com.pribeno.loyaltyuser.ui.slideview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideViewTest {

    private final int[] finished = new int[1];

    private static void drag(SlideView view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void finishesOnlyWhenTheThumbIsDraggedToTheEnd() {
        SlideView view = new SlideView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 600, 100);
        view.setOnFinishListener(() -> finished[0]++);

        drag(view, 50, 400);   // let go half way: back to the start
        drag(view, 550, 600);  // the end of the track without the thumb
        assertEquals(0, finished[0]);

        drag(view, 50, 700);   // from the start to past the end
        assertEquals(1, finished[0]);
        drag(view, 550, 600);  // done: no second finish until reset
        assertEquals(1, finished[0]);

        view.reset();
        drag(view, 50, 600);
        assertEquals(2, finished[0]);
    }
}
