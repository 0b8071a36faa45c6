/*
 * Schedules local reminder notifications for a Cocos2d-x activity through AlarmManager and shows
 * them with NotificationCompat. State is held in static fields and read through the singleton, so
 * getManager and setActivity must run before init or any method that reads _manager._activity.
 * addPush registers one broadcast alarm per message, keeping its PendingIntent in piManager and
 * its text in messages. addPushNotify later takes the front message and posts it as a notification
 * whose tap sends a second broadcast. removePushAll cancels the stored alarms and empties both
 * lists.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.uuzu.nslm2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PushManager {

    private Cocos2dxActivity _activity;

    public final static int INTENT_REQUEST_CODE = 1009;
    private static PushManager _manager = null;

    private static final String TAG = AppActivity.class.getSimpleName();

    /**
     * Each addPush uses alarmId as the request code and then increments it, so alarms stay
     * distinct under FLAG_UPDATE_CURRENT; notifyId likewise gives each notification its own id, so
     * a new one does not replace the last.
     */
    public static int alarmId = 200;
    public static int notifyId = 100;

    public static AlarmManager alarmManager;
    public static ArrayList<String> messages = new ArrayList<String>();
    /**
     * A raw list; removePushAll casts each element back to PendingIntent.
     */
    public static ArrayList piManager = new ArrayList();
    /**
     * While empty, getAppName falls back to the push_name string resource.
     */
    public static String appName = "";//推送栏目显示的App名字
    public static boolean isFirst = true;

    public static PushManager getManager() {
        if (_manager == null) {
            _manager = new PushManager();
        }
        return _manager;
    }

    public void setActivity(Cocos2dxActivity activity) {
        _activity = activity;
    }

    public static void init() {
        alarmManager = (AlarmManager) _manager._activity.getSystemService(Context.ALARM_SERVICE);//初始化
    }

    /**
     * time is in seconds from now, e.g. 3600 fires one hour after the call; RTC_WAKEUP wakes the
     * device when the alarm is due.
     */
    public static void addPush(String title, String message, int time) {
        Log.i(TAG, "addPush==========================");
        Intent intent = new Intent("com.yaowei.push.action.ACTION_OPEN_ALARM_RECEIVED");
        intent.putExtra("message", message);
        // A request code already in use would make FLAG_UPDATE_CURRENT overwrite that earlier
        // alarm's message extra, which is why alarmId advances after each call.
        PendingIntent pi = PendingIntent.getBroadcast(_manager._activity.getApplicationContext(), alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        piManager.add(pi);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.add(Calendar.SECOND, time);
        long triggerAtTime = calendar.getTimeInMillis();
        Log.d(TAG, "addPush===========alarmManager===============");
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
        // Messages form a queue that addPushNotify consumes from the front, one per notification.
        // PushReceiver first moves the fired alarm's own message to the front.
        messages.add(message);
        alarmId++;
    }

    /**
     * With an empty queue a default text is shown; the empty title makes showNotify use the app
     * name.
     */
    public static void addPushNotify() {
        String content = "游戏有新内容了,快来查看吧!";
        if (messages.size() > 0) {
            content = messages.get(0);
            messages.remove(0);
        }
        PendingIntent pendingIntent = _manager.getPendingIntent(_manager._activity.getApplicationContext());
        showNotify(_manager._activity.getApplicationContext(), notifyId, "", content, "", "", pendingIntent, 0);
        notifyId++;
    }

    /**
     * cancelAll removes every notification this app has shown, while alarms still pending stay
     * scheduled.
     */
    public static void removeNotifyPushAll(){
        Context appContext = _manager._activity.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static void showUPushNotify(Context context, int n, String title, String descrip) {
    }

    /**
     * Cancels only alarms whose PendingIntents were stored by addPush; notifications already on
     * screen remain.
     */
    public static void removePushAll() {
        for (int i = 0; i < piManager.size(); i++) {
            alarmManager.cancel((PendingIntent) piManager.get(i));
        }
        messages.clear();
        piManager.clear();
    }

    public static void setPushState(int state) {

    }

    /**
     * The fixed request code 1009 with FLAG_UPDATE_CURRENT makes every notification share one
     * PendingIntent; setPackage limits the broadcast to this app.
     */
    public PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent("com.yaowei.push.action.ACTION_OPEN_NOTIFY_RECEIVED");
        Bundle dataBundle = new Bundle();
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(dataBundle);
        return PendingIntent.getBroadcast(context, INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showNotify(Context context, int notifyId, String title, String content, String imgUrl, String iconUrl, PendingIntent pendingIntent, int when) {
        Log.e("test", Build.VERSION.SDK_INT + "");
        Log.e("test", "21");
        if (TextUtils.isEmpty(title)) {
            title = getAppName(context);
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(title);
        // when is added to the current time in milliseconds; addPushNotify passes 0.
        builder.setWhen(System.currentTimeMillis() + when);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        // From API 21 the same intent also becomes the full-screen intent, and a chronometer is
        // shown in place of the plain timestamp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setFullScreenIntent(pendingIntent, false);
            builder.setUsesChronometer(true);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // decodeResource returns null when the id cannot be decoded, for example when getAppIconId
        // returns 0, and then no large icon is set.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), getAppIconId(context));
        if (largeIcon != null)
            builder.setLargeIcon(largeIcon);//select the large icon
        nm.notify(notifyId, builder.build());
    }

    public static String getAppName(Context context) {
        if (!TextUtils.isEmpty(PushManager.appName)) {
            return PushManager.appName;
        }
        return context.getString(R.string.push_name);
    }

    public static void setAppName(String appName) {
        PushManager.appName = appName;
    }

    /**
     * Returns 0 when the package lookup fails, after logging the failure.
     */
    public static int getAppIconId(Context context) {
        int appIconId = 0;
        try {
            appIconId = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appIconId == 0) {
            Log.e(TAG, "error: appIcon is null");
        }
        return appIconId;
    }
}
