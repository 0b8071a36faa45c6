/*
 * Schedules local push alarms through PushManager's static API and fires their pending intents by
 * hand to check the notifications they produce. PushManager keeps shared static state. piManager
 * holds the scheduled intents in the order they were added, and notifyId is the id the next
 * notification gets, so the latest one is at notifyId - 1. removePushAll runs first to drop alarms
 * left by the activity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    /**
     * Sending the intent only queues the receiver. Idling the main looper runs it, so the
     * notification exists before the check.
     */
    private static void fire(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the body text of the most recent notification, which relies on ids being handed out
     * one by one.
     */
    private static String latestText(ShadowNotificationManager notifications) {
        Notification latest = notifications.getNotification(PushManager.notifyId - 1);
        return latest.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Alarms in now+time s; each fired alarm shows its own message, then the default; a tap opens the game; cancel all. */
    @Test
    public void alarmsShowQueuedMessagesAndCancel() throws Exception {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        PushManager.removePushAll();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

        long now = System.currentTimeMillis();
        // Delays are in seconds from now. The 60 s alarm triggers next, so its time falls between
        // 60 and 65 s after now, which leaves room for the test's own run time.
        PushManager.addPush("", "first", 120);
        PushManager.addPush("", "second", 60);
        assertEquals(2, alarms.getScheduledAlarms().size());
        long trigger = alarms.getNextScheduledAlarm().triggerAtTime;
        assertTrue(trigger >= now + 60000 && trigger < now + 65000);

        // Index 1 is the second alarm added. Firing index 0 again after its message was shown
        // gives the default text and title.
        fire((PendingIntent) PushManager.piManager.get(1));
        assertEquals("second", latestText(notifications));
        fire((PendingIntent) PushManager.piManager.get(0));
        assertEquals("first", latestText(notifications));
        fire((PendingIntent) PushManager.piManager.get(0));
        assertEquals("游戏有新内容了,快来查看吧!", latestText(notifications));
        assertEquals("游戏", notifications.getNotification(PushManager.notifyId - 1).extras.getString(Notification.EXTRA_TITLE));

        // Sending the notification's content intent is the same as a tap, and it starts
        // AppActivity.
        fire(notifications.getNotification(PushManager.notifyId - 1).contentIntent);
        assertEquals(AppActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // removePushAll clears the alarms and removeNotifyPushAll clears the shown notifications,
        // so both calls are needed for both counts to reach zero.
        PushManager.removePushAll();
        PushManager.removeNotifyPushAll();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
    }
}
