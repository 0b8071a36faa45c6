/*
 * Handles the two push broadcasts by their action string; any other action is ignored.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives PushManager's broadcasts: a fired alarm shows its own queued message, and a tapped
 * notification opens the game.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.yaowei.push.action.ACTION_OPEN_ALARM_RECEIVED".equals(intent.getAction())) {
            String message = intent.getStringExtra("message");
            // remove succeeds only for a queued message, which then moves to index 0 before
            // addPushNotify; other messages leave the queue unchanged.
            if (PushManager.messages.remove(message)) {
                PushManager.messages.add(0, message);
            }
            PushManager.addPushNotify();
        } else if ("com.yaowei.push.action.ACTION_OPEN_NOTIFY_RECEIVED".equals(intent.getAction())) {
            Intent open = new Intent(context, AppActivity.class);
            // A receiver's context needs NEW_TASK to start an activity, and SINGLE_TOP reuses a
            // game that is already on top.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(open);
        }
    }
}
