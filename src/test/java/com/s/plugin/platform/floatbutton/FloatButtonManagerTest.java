package com.s.plugin.platform.floatbutton;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonManagerTest {
    private int clicks;

    private static void touch(View button, int action, float x, float y) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** J13: a tap under 10 px calls onDashboardClick; a drag moves the button instead. */
    @Test
    public void tapClicksAndDragDoesNot() {
        FloatButtonManager manager = FloatButtonManager.getInstance();
        manager.popupWindow = null;
        manager.show(Robolectric.setupActivity(Activity.class), new DashboardClickListener() {
            @Override
            public void onDashboardClick() {
                clicks++;
            }
        });
        View button = manager.popupWindow.getContentView();

        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        touch(button, MotionEvent.ACTION_MOVE, 105, 104);
        touch(button, MotionEvent.ACTION_UP, 105, 104);
        assertEquals(1, clicks);

        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        touch(button, MotionEvent.ACTION_MOVE, 160, 180);
        touch(button, MotionEvent.ACTION_UP, 160, 180);
        assertEquals(1, clicks);
    }
}
