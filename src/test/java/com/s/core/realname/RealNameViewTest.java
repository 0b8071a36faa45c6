package com.s.core.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.s.core.locale.LocaleStrings;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameViewTest {
    private String submit(RealNameView view, String name, String id) {
        view.nameField.setText(name);
        view.idField.setText(id);
        view.certifyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** J5: empty or invalid input is toasted before any request is sent. */
    @Test
    public void inputRules() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        RealNameView view = new RealNameView(activity, "u1", null);
        view.show2();
        LocaleStrings strings = LocaleStrings.getInstance();

        assertEquals(strings.getString("empty_real_name"), submit(view, "", "110105199001011234"));
        assertEquals(strings.getString("empty_id_number"), submit(view, "张三", ""));
        assertEquals(strings.getString("invalid_id_number"), submit(view, "张三", "1101051990"));
        assertEquals(strings.getString("invalid_id_number"), submit(view, "张三", "110105199013011234"));
        assertEquals(strings.getString("invalid_id_number"), submit(view, "张三", "110105199001321234"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
