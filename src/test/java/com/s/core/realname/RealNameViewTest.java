/*
 * Drives the real-name form by filling its name and id fields, clicking certify, draining the main
 * looper and reading the latest toast. The first test checks that empty and malformed values are
 * rejected locally. The second sends valid input to the local API server and checks the status the
 * callback receives and whether the dialog closes. The callback writes the certified field, which
 * is reset to null between cases so that each waitUntil sees only the new status.
 */
package com.s.core.realname;

import static org.cocos2dx.lua.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.s.core.locale.LocaleStrings;
import com.s.server.ApiServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameViewTest {
    /**
     * Status string handed to AntiAddictionCallback; null means no callback has arrived yet.
     */
    private String certified;

    /**
     * Idling the main looper runs the click handler and any posted toast before the text is read.
     * The returned text is whatever toast came last, so a case that shows no toast would return an
     * earlier one.
     */
    private String submit(RealNameView view, String name, String id) {
        view.nameField.setText(name);
        view.idField.setText(id);
        view.certifyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Empty or invalid input is toasted before any request is sent. */
    @Test
    public void inputRules() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        RealNameView view = new RealNameView(activity, "u1", null);
        view.show2();
        LocaleStrings strings = LocaleStrings.getInstance();

        assertEquals(strings.getString("empty_real_name"), submit(view, "", "110105199001011234"));
        assertEquals(strings.getString("empty_id_number"), submit(view, "张三", ""));
        // Ten digits is too short. The next two ids have month 13 and day 32, so the date inside
        // the id is checked as well as its length.
        assertEquals(strings.getString("invalid_id_number"), submit(view, "张三", "1101051990"));
        assertEquals(strings.getString("invalid_id_number"), submit(view, "张三", "110105199013011234"));
        assertEquals(strings.getString("invalid_id_number"), submit(view, "张三", "110105199001321234"));
        // The latest dialog is not a progress dialog, which is how the test tells that none of the
        // rejected cases started a request.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** Valid input is sent as idcardadd; the status follows the id's age and the dialog closes. */
    @Test
    public void certifiesThroughServer() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            AppActivity activity = Robolectric.setupActivity(AppActivity.class);
            AntiAddictionCallback callback = status -> certified = status;
            RealNameView adult = new RealNameView(activity, "1001-a", callback);
            adult.show2();
            submit(adult, "张三", "110105199001011234");
            waitUntil(() -> certified != null);
            // The 1990 birth date gives status 2, and the 2015 id below gives status 1.
            assertEquals("2", certified);
            assertFalse(adult.dialog.isShowing());

            certified = null;
            RealNameView minor = new RealNameView(activity, "1001-b", callback);
            minor.show2();
            submit(minor, "李四", "11010520150101123X");
            waitUntil(() -> certified != null);
            assertEquals("1", certified);

            certified = null;
            // A null uid is refused by the server. Its message shows as a toast, the dialog stays
            // open and the callback is not called.
            RealNameView refused = new RealNameView(activity, null, callback);
            refused.show2();
            submit(refused, "王五", "110105199001011234");
            // The wait polls for the server's message itself, because that toast comes after the
            // network round trip, not inside submit.
            waitUntil(() -> "uid, name and idcard are required".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("uid, name and idcard are required", ShadowToast.getTextOfLatestToast());
            assertTrue(refused.dialog.isShowing() && certified == null);
        } finally {
            server.stop();
        }
    }
}
