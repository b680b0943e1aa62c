/*
 * Schedules an exact wake-up alarm for a work spec, and cancels one. Each work spec is paired in
 * the alarm id store with an integer system id. That id is the PendingIntent request code, so the
 * same id and the same intent find the same alarm again. A spec that already has an id reuses it
 * after cancelAlarm clears the old alarm. A new spec takes the next id from the
 * "next_alarm_manager_id" preference and stores the pairing before its alarm is set.
 */
package app.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;

import roomdb.RoomBackedDatabase;

import workmanager.WorkManagerCore;

import worklog.WorkLog;

import workstore.AlarmIdRecord;
import workstore.AlarmIdRecordStore;
import workstore.PreferenceEntry;
import workstore.RoomPreferenceStore;

import workutil.AlarmIdGenerator;

public final class AlarmScheduler {
    public static final String TAG = WorkLog.tag("Alarms");

    /**
     * If the alarm service is unavailable, the id bookkeeping still runs but no alarm is set.
     */
    public static void scheduleAlarm(Context context, WorkManagerCore workManager, String workSpecId, long alarmTime) {
        int nextAlarmId;
        WorkDatabase workDatabase = workManager.workDatabase;
        AlarmIdRecordStore alarmIdStore = (AlarmIdRecordStore) workDatabase.k();
        AlarmIdRecord alarmInfo = alarmIdStore.getRecord(workSpecId);
        if (alarmInfo != null) {
            // Cancelling first leaves the spec with one alarm, at the new time, under its existing
            // id.
            cancelAlarm(alarmInfo.systemId, context, workSpecId);
            int systemId = alarmInfo.systemId;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // FLAG_UPDATE_CURRENT keeps the PendingIntent for this request code and replaces its
            // extras with those of the newly built intent.
            PendingIntent pendingIntent = PendingIntent.getService(context, systemId,
                    androidx.work.impl.background.systemalarm.a_2.a(context, workSpecId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                // RTC_WAKEUP, so alarmTime is wall-clock milliseconds.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            }
        } else {
            int alarmId = 0;
            // Takes the stored alarm id and stores the following one for the next caller
            synchronized (AlarmIdGenerator.class) {
                workDatabase.c();
                try {
                    Long nextAlarmManagerIdValue = ((RoomPreferenceStore) workDatabase.j()).getLongValue("next_alarm_manager_id");
                    if (nextAlarmManagerIdValue != null) {
                        // With no stored value, the first id handed out is 0.
                        alarmId = nextAlarmManagerIdValue.intValue();
                    }
                    // Ids wrap around, so the counter never overflows. A stored 5 hands out 5 and
                    // stores 6, and a stored Integer.MAX_VALUE hands out that value and stores 0.
                    if (alarmId == Integer.MAX_VALUE) {
                        nextAlarmId = 0;
                    } else {
                        nextAlarmId = alarmId + 1;
                    }
                    ((RoomPreferenceStore) workDatabase.j()).insertPreference(new PreferenceEntry("next_alarm_manager_id", nextAlarmId));
                    workDatabase.h();
                } finally {
                    workDatabase.f();
                }
            }
            // Recording the pairing lets a later call for this spec find it and take the reuse
            // branch.
            AlarmIdRecord newAlarmInfo = new AlarmIdRecord(workSpecId, alarmId);
            RoomBackedDatabase database = alarmIdStore.database;
            database.checkNotSuspended();
            database.beginTransaction();
            try {
                alarmIdStore.recordAdapter.insert(newAlarmInfo);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
                    androidx.work.impl.background.systemalarm.a_2.a(context, workSpecId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            }
        }
    }

    /**
     * FLAG_NO_CREATE makes getService return null when no matching PendingIntent exists, so
     * nothing is logged or cancelled for an id with no alarm. The intent must be built as in
     * scheduleAlarm for it to match. The stored id record is left in place.
     */
    public static void cancelAlarm(int alarmId, Context context, String workSpecId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getService(context, alarmId,
                androidx.work.impl.background.systemalarm.a_2.a(context, workSpecId), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (intent != null && alarmManager != null) {
            WorkLog logger = WorkLog.get();
            String message = String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", workSpecId, Integer.valueOf(alarmId));
            Throwable[] throwables = new Throwable[0];
            logger.debug(TAG, message, throwables);
            alarmManager.cancel(intent);
        }
    }
}
