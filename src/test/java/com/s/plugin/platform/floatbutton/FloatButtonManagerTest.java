/*
 * Shows the float button on a plain activity and feeds it touch events, to tell a tap from a drag
 * and to check how a drag is clamped at the screen bottom. The popup window's layout params hold
 * the button's screen position. touch converts screen coordinates into the button's own by
 * subtracting that position, and the tests read the same params to see where the button moved.
 */
package com.s.plugin.platform.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonManagerTest {
    private int clicks;
    private View button;

    @Before
    public void show() {
        FloatButtonManager manager = FloatButtonManager.getInstance();
        // Clearing the singleton's popup makes show build one for this activity, so state from an
        // earlier test does not carry over.
        manager.popupWindow = null;
        manager.show(Robolectric.setupActivity(Activity.class), new DashboardClickListener() {
            @Override
            public void onDashboardClick() {
                clicks++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        button = manager.popupWindow.getContentView();
    }

    private WindowManager.LayoutParams popup() {
        return (WindowManager.LayoutParams) button.getRootView().getLayoutParams();
    }

    /** Touches the screen at (x, y); the button sees it relative to the popup's corner. */
    private void touch(int action, float x, float y) {
        // For example, screen point (100, 100) with the popup at (20, 30) reaches the button as
        // (80, 70).
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        event.offsetLocation(-popup().x, -popup().y);
        button.dispatchTouchEvent(event);
    }

    /** A tap under 10 px calls onDashboardClick; a drag moves the button instead. */
    @Test
    public void tapClicksAndDragDoesNot() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A move of 5 px across and 4 px down stays under the 10 px threshold, so the up counts as
        // a click. The second gesture moves 60 and 80 px and only drags.
        touch(MotionEvent.ACTION_MOVE, 105, 104);
        touch(MotionEvent.ACTION_UP, 105, 104);
        assertEquals(1, clicks);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 160, 180);
        touch(MotionEvent.ACTION_UP, 160, 180);
        assertEquals(1, clicks);
    }

    @Test
    public void draggedPastBottomFollowsBackUp() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 100, 600);
        touch(MotionEvent.ACTION_UP, 100, 600);
        // A drag past the bottom stops at screen height minus the button's bottom. That is the
        // lowest popup y that keeps the whole button on screen.
        int bottom = button.getResources().getDisplayMetrics().heightPixels - button.getBottom();
        assertEquals(bottom, popup().y);

        // A new drag starts 12 px below the clamped y and moves up 10 px, and the popup moves up
        // the full 10 at once. The button does not first make up the distance dragged past the
        // edge.
        touch(MotionEvent.ACTION_DOWN, 100, bottom + 12);
        touch(MotionEvent.ACTION_MOVE, 100, bottom + 2);
        assertEquals(bottom - 10, popup().y);
    }
}
