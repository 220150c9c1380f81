/*
 * Schedules one broadcast to MyWidgetIntentReceiver a day from now, with the random-word action.
 */
package com.bravero.diccionario;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Settings of the random-word notification.
 */
public class SettingsActivity {

    // the receiver shows a random word one day later
    public static void scheduleRandomWord(Context context) {
        Intent intent = new Intent(context, MyWidgetIntentReceiver.class);
        intent.setAction(context.getPackageName() + ".intent.action.NOTIFY_RANDOM_WORD");
        // The same request code and action give an equal PendingIntent, so calling this again
        // replaces the pending alarm rather than adding one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set is one-shot and uses wall-clock time; RTC_WAKEUP wakes the device when the time
        // comes.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pi);
    }
}
