package com.branelor.modules.scalarm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Seven per-day repeat flags plus a name; the name comes first in the parcel, then day 1 through
 * day 7 in order.
 */
public class RepeatCustomData implements Parcelable {
    public static final Parcelable.Creator<RepeatCustomData> CREATOR = new Parcelable.Creator<RepeatCustomData>() {
        @Override
        public RepeatCustomData createFromParcel(Parcel parcel) {
            return new RepeatCustomData(parcel);
        }

        @Override
        public RepeatCustomData[] newArray(int n) {
            return new RepeatCustomData[n];
        }
    };
    private Boolean repeatOnDay1;
    private Boolean repeatOnDay2;
    private Boolean repeatOnDay3;
    private Boolean repeatOnDay4;
    private Boolean repeatOnDay5;
    private Boolean repeatOnDay6;
    private Boolean repeatOnDay7;
    private String name;

    /**
     * All days start false, so a new instance repeats on no day.
     */
    public RepeatCustomData() {
        Boolean bool = Boolean.FALSE;
        repeatOnDay1 = bool;
        repeatOnDay2 = bool;
        repeatOnDay3 = bool;
        repeatOnDay4 = bool;
        repeatOnDay5 = bool;
        repeatOnDay6 = bool;
        repeatOnDay7 = bool;
    }

    private RepeatCustomData(Parcel parcel) {
        // These defaults are overwritten by the parcel reads below, and a 0 byte turns a day back
        // to null.
        Boolean bool = Boolean.FALSE;
        repeatOnDay1 = bool;
        repeatOnDay2 = bool;
        repeatOnDay3 = bool;
        repeatOnDay4 = bool;
        repeatOnDay5 = bool;
        repeatOnDay6 = bool;
        repeatOnDay7 = bool;
        name = parcel.readString();
        // Booleans are stored as 0 = null, 1 = true, 2 = false
        byte readByte = parcel.readByte();
        repeatOnDay1 = readByte == 0 ? null : readByte == 1;
        byte readByte2 = parcel.readByte();
        repeatOnDay2 = readByte2 == 0 ? null : readByte2 == 1;
        byte readByte3 = parcel.readByte();
        repeatOnDay3 = readByte3 == 0 ? null : readByte3 == 1;
        byte readByte4 = parcel.readByte();
        repeatOnDay4 = readByte4 == 0 ? null : readByte4 == 1;
        byte b = parcel.readByte();
        repeatOnDay5 = b == 0 ? null : b == 1;
        byte readByte5 = parcel.readByte();
        repeatOnDay6 = readByte5 == 0 ? null : readByte5 == 1;
        byte readByte6 = parcel.readByte();
        repeatOnDay7 = readByte6 == 0 ? null : readByte6 == 1;
    }

    public Boolean getRepeatOnDay5() {
        return repeatOnDay5;
    }

    public Boolean getRepeatOnDay1() {
        return repeatOnDay1;
    }

    public String getName() {
        return name;
    }

    public Boolean getRepeatOnDay6() {
        return repeatOnDay6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getRepeatOnDay7() {
        return repeatOnDay7;
    }

    public Boolean getRepeatOnDay4() {
        return repeatOnDay4;
    }

    public Boolean getRepeatOnDay2() {
        return repeatOnDay2;
    }

    public Boolean getRepeatOnDay3() {
        return repeatOnDay3;
    }

    public void setRepeatOnDay5(Boolean bool) {
        repeatOnDay5 = bool;
    }

    public void setRepeatOnDay1(Boolean bool) {
        repeatOnDay1 = bool;
    }

    public void setName(String string) {
        name = string;
    }

    public void setRepeatOnDay6(Boolean bool) {
        repeatOnDay6 = bool;
    }

    public void setRepeatOnDay7(Boolean bool) {
        repeatOnDay7 = bool;
    }

    public void setRepeatOnDay4(Boolean bool) {
        repeatOnDay4 = bool;
    }

    public void setRepeatOnDay2(Boolean bool) {
        repeatOnDay2 = bool;
    }

    public void setRepeatOnDay3(Boolean bool) {
        repeatOnDay3 = bool;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        byte b;
        parcel.writeString(name);
        // Default 2 covers the non-null false case of day 7; null gives 0 and true gives 1.
        byte b2 = 2;
        if (repeatOnDay1 == null) {
            b = 0;
        } else {
            // Same 0 = null, 1 = true, 2 = false encoding as the other days, written inline for
            // day 1.
            b = repeatOnDay1 ? (byte) 1 : 2;
        }
        parcel.writeByte(b);
        parcel.writeByte((byte) (repeatOnDay2 == null ? 0 : repeatOnDay2 ? 1 : 2));
        parcel.writeByte((byte) (repeatOnDay3 == null ? 0 : repeatOnDay3 ? 1 : 2));
        parcel.writeByte((byte) (repeatOnDay4 == null ? 0 : repeatOnDay4 ? 1 : 2));
        parcel.writeByte((byte) (repeatOnDay5 == null ? 0 : repeatOnDay5 ? 1 : 2));
        parcel.writeByte((byte) (repeatOnDay6 == null ? 0 : repeatOnDay6 ? 1 : 2));
        if (repeatOnDay7 == null) {
            b2 = 0;
        } else if (repeatOnDay7) {
            b2 = 1;
        }
        parcel.writeByte(b2);
    }
}
