/*
 * Holds one alarm's settings as a mutable bean that crosses Android component boundaries as a
 * Parcelable and feeds AlarmDatabaseHelper.buildUpdateValues. writeToParcel and the private Parcel
 * constructor must handle fields in exactly the same order, because the parcel carries no names.
 * Reordering one side without the other scrambles every later field. Each Boolean field travels as
 * one byte so that null survives the round trip.
 */
package com.branelor.modules.scalarm.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ManageAlarmData implements Parcelable {
    /**
     * Android looks up CREATOR by name to rebuild instances; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ManageAlarmData> CREATOR = new Parcelable.Creator<ManageAlarmData>() {
        @Override
        public ManageAlarmData createFromParcel(Parcel parcel) {
            return new ManageAlarmData(parcel);
        }

        @Override
        public ManageAlarmData[] newArray(int size) {
            return new ManageAlarmData[size];
        }
    };
    /**
     * Starts as false, unlike the other Boolean fields, which stay null until set.
     */
    private Boolean repeatFlag = Boolean.FALSE;
    private Uri ringtoneUri;
    private long createDate;
    private Boolean vibrateAlarmSounds;
    private Boolean deleteAfter;
    private Boolean enabled;
    private String label;
    private String days;
    private String repeatState;
    private long alarmId;
    private int hour;
    private int minutes;
    /**
     * Defaults to 0 on a new instance. AlarmDatabaseHelper.buildUpdateValues leaves the stored
     * First_day alone only when this value is negative.
     */
    private int firstDay;
    private long timeInMilliseconds;

    public ManageAlarmData() {
    }

    /**
     * Reads in the order writeToParcel writes: ringtone, create date, the four flag bytes, three
     * strings, then id, hour, minutes, first day and time.
     */
    private ManageAlarmData(Parcel parcel) {
        // The Uri class loader is needed to rebuild the Uri object, and a null Uri written by
        // writeParcelable reads back as null.
        ringtoneUri = parcel.readParcelable(Uri.class.getClassLoader());
        createDate = parcel.readLong();
        // Booleans are stored as 0 = null, 1 = true, 2 = false
        byte vibrateByte = parcel.readByte();
        vibrateAlarmSounds = vibrateByte == 0 ? null : vibrateByte == 1;
        byte deleteAfterByte = parcel.readByte();
        deleteAfter = deleteAfterByte == 0 ? null : deleteAfterByte == 1;
        byte enabledByte = parcel.readByte();
        enabled = enabledByte == 0 ? null : enabledByte == 1;
        byte repeatFlagByte = parcel.readByte();
        repeatFlag = repeatFlagByte == 0 ? null : repeatFlagByte == 1;
        label = parcel.readString();
        days = parcel.readString();
        repeatState = parcel.readString();
        alarmId = parcel.readLong();
        hour = parcel.readInt();
        minutes = parcel.readInt();
        firstDay = parcel.readInt();
        timeInMilliseconds = parcel.readLong();
    }

    public void setRingtoneUri(Uri uri) {
        ringtoneUri = uri;
    }

    public void setTimeInMilliseconds(long timeInMilliseconds) {
        this.timeInMilliseconds = timeInMilliseconds;
    }

    public void setVibrateAlarmSounds(Boolean vibrateAlarmSounds) {
        this.vibrateAlarmSounds = vibrateAlarmSounds;
    }

    public Boolean getRepeatFlag() {
        return repeatFlag;
    }

    public long getCreateDate() {
        return createDate;
    }

    public Boolean getDeleteAfter() {
        return deleteAfter;
    }

    public int getFirstDay() {
        return firstDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHour() {
        return hour;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public String getLabel() {
        return label;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getDays() {
        return days;
    }

    public String getRepeatState() {
        return repeatState;
    }

    public Uri getRingtoneUri() {
        return ringtoneUri;
    }

    public long getTimeInMilliseconds() {
        return timeInMilliseconds;
    }

    public Boolean getVibrateAlarmSounds() {
        return vibrateAlarmSounds;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setRepeatFlag(Boolean repeatFlag) {
        this.repeatFlag = repeatFlag;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDeleteAfter(Boolean deleteAfter) {
        this.deleteAfter = deleteAfter;
    }

    public void setFirstDay(int firstDay) {
        this.firstDay = firstDay;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(ringtoneUri, flags);
        parcel.writeLong(createDate);
        // b holds the repeatFlag byte and starts at 2, the false code, so only the null and true
        // cases need the branches below. For example, true gives 1 and null gives 0.
        byte b = 2;
        // For example, vibrateAlarmSounds true writes 1, false writes 2 and null writes 0. The
        // constructor maps 1 to true, 2 to false and 0 back to null.
        parcel.writeByte((byte) (vibrateAlarmSounds == null ? 0 : vibrateAlarmSounds ? 1 : 2));
        parcel.writeByte((byte) (deleteAfter == null ? 0 : deleteAfter ? 1 : 2));
        parcel.writeByte((byte) (enabled == null ? 0 : enabled ? 1 : 2));
        if (repeatFlag == null) {
            b = 0;
        } else if (repeatFlag) {
            b = 1;
        }
        parcel.writeByte(b);
        parcel.writeString(label);
        parcel.writeString(days);
        parcel.writeString(repeatState);
        parcel.writeLong(alarmId);
        parcel.writeInt(hour);
        parcel.writeInt(minutes);
        parcel.writeInt(firstDay);
        parcel.writeLong(timeInMilliseconds);
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setRepeatState(String repeatState) {
        this.repeatState = repeatState;
    }
}
