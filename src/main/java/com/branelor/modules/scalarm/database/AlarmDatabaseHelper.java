/*
 * Stores alarms in one SQLite table keyed by "_id". insertAlarm, updateAlarm and deleteAlarm each
 * run one statement in its own transaction, and each logs and rolls back on failure instead of
 * throwing. getAlarm and getAllAlarms return cursors. insertAlarm takes raw column values through
 * buildInsertValues. updateAlarm converts a ManageAlarmData through buildUpdateValues, turning its
 * Boolean flags into 1 or 0.
 */
package com.branelor.modules.scalarm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {
    private static final String logTag = PopUpAlarmActivity.class.getSimpleName();

    /**
     * Version 7 is compared with the version stored in the database file, and a lower stored
     * version runs onUpgrade.
     */
    public AlarmDatabaseHelper(Context context, String name) {
        super(context, name, null, 7);
    }

    /**
     * Only maps each argument to its column name; the flag arguments arrive already as 0/1
     * integers. A null ringtone becomes the text "null" through String.valueOf.
     */
    private ContentValues buildInsertValues(long id, String dbRepeatState, String dbDays, long dbTimeInMilliseconds,
                            int dbFirstDay, int dbHour, int dbMinutes, String dbRingtone,
                            int dbVibrateAlarmSounds, int dbDeleteAfter, String dbLabel,
                            long dbCreateDate, int dbEnabled) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("Create_Date", dbCreateDate);
        values.put("Enabled", dbEnabled);
        values.put("Repeat_state", dbRepeatState);
        values.put("Days", dbDays);
        values.put("Time_in_milliseconds", dbTimeInMilliseconds);
        values.put("First_day", dbFirstDay);
        values.put("Hour", dbHour);
        values.put("Minutes", dbMinutes);
        values.put("Ringtone", String.valueOf(dbRingtone));
        values.put("Vibrate_alarm_sounds", dbVibrateAlarmSounds);
        values.put("Delete_after", dbDeleteAfter);
        values.put("Label", dbLabel);
        return values;
    }

    /**
     * Sets every column except "_id", so an update overwrites the whole row and keeps the stored
     * First_day only when the new one is negative. Flags become 1 or 0. A null enabled, vibrate or
     * delete-after flag throws on unboxing, which updateAlarm catches, so nothing is written.
     */
    private ContentValues buildUpdateValues(ManageAlarmData data) {
        int enabled = 1;
        ContentValues values = new ContentValues();
        int firstDay = data.getFirstDay();
        // A negative first day means it is not set, so the stored value is kept
        if (firstDay > -1) {
            values.put("First_day", firstDay);
        }
        values.put("Create_Date", data.getCreateDate());
        if (!data.getEnabled().booleanValue()) {
            enabled = 0;
        }
        values.put("Enabled", enabled);
        values.put("Repeat_state", data.getRepeatState());
        values.put("Days", data.getDays());
        values.put("Time_in_milliseconds", Long.valueOf(data.getTimeInMilliseconds()));
        values.put("Hour", data.getHour());
        values.put("Minutes", data.getMinutes());
        values.put("Ringtone", String.valueOf(data.getRingtoneUri()));
        values.put("Vibrate_alarm_sounds", data.getVibrateAlarmSounds().booleanValue() ? 1 : 0);
        values.put("Delete_after", data.getDeleteAfter().booleanValue() ? 1 : 0);
        values.put("Label", data.getLabel());
        return values;
    }

    /**
     * A missing id deletes nothing. On an exception setTransactionSuccessful is skipped, so
     * endTransaction rolls the change back and the caller is not told.
     */
    public void deleteAlarm(long id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            //noinspection ResultOfMethodCallIgnored
            writableDatabase.delete("Alarms", "_id=" + id, null);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(logTag, "Error while trying to delete item by id and users");
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * With no matching id, moveToFirst returns false and the cursor holds no row, so callers
     * should check it before reading. The caller closes the cursor.
     */
    public Cursor getAlarm(long id) {
        Cursor query = getReadableDatabase().query("Alarms", new String[]{
                "_id", "Create_Date", "Enabled", "Repeat_state", "Days",
                "Time_in_milliseconds", "First_day", "Hour", "Minutes", "Ringtone",
                "Vibrate_alarm_sounds", "Delete_after", "Label"},
                "_id = " + id, null, null, null, null);
        if (query != null) {
            query.moveToFirst();
        }
        return query;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is NOT NULL, so an insert must supply all of them.
        db.execSQL("CREATE TABLE Alarms (_id TEXT PRIMARY KEY,Create_Date INTEGER NOT NULL,Enabled INTEGER NOT NULL,Repeat_state TEXT NOT NULL,Days TEXT NOT NULL,Time_in_milliseconds INTEGER NOT NULL,First_day INTEGER NOT NULL,Hour INTEGER NOT NULL,Minutes INTEGER NOT NULL,Ringtone INTEGER NOT NULL,Vibrate_alarm_sounds INTEGER NOT NULL,Delete_after INTEGER NOT NULL,Label TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards every stored alarm; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS Alarms");
        onCreate(db);
    }

    /**
     * Rows come newest Create_Date first. The cursor is left before the first row and must be
     * closed by the caller.
     */
    public Cursor getAllAlarms() {
        return getReadableDatabase().query("Alarms", new String[]{
                "_id", "Create_Date", "Enabled", "Repeat_state", "Days",
                "Time_in_milliseconds", "First_day", "Hour", "Minutes", "Ringtone",
                "Vibrate_alarm_sounds", "Delete_after", "Label"}, null,
                null, null, null, "Create_Date DESC");
    }

    /**
     * insertOrThrow throws on a constraint failure such as a duplicate "_id". The throw is caught
     * here, so the transaction rolls back, the error is logged and the existing row is kept.
     */
    public void insertAlarm(long id, String dbRepeatState, String dbDays, long dbTimeInMilliseconds,
                            int dbFirstDay, int dbHour, int dbMinutes, String dbRingtone,
                            int dbVibrateAlarmSounds, int dbDeleteAfter, String dbLabel,
                            long dbCreateDate, int dbEnabled) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.insertOrThrow("Alarms", null, buildInsertValues(id, dbRepeatState, dbDays, dbTimeInMilliseconds, dbFirstDay, dbHour, dbMinutes, dbRingtone, dbVibrateAlarmSounds, dbDeleteAfter, dbLabel, dbCreateDate, dbEnabled));
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(logTag, "Error while trying to insert to database");
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * If no row has the getAlarmId value, nothing changes and nothing is logged.
     */
    public void updateAlarm(ManageAlarmData manageAlarmData) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            //noinspection ResultOfMethodCallIgnored
            writableDatabase.update("Alarms", buildUpdateValues(manageAlarmData), "_id=" + manageAlarmData.getAlarmId(), null);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(logTag, "Error while trying to update to database");
        } finally {
            writableDatabase.endTransaction();
        }
    }
}
