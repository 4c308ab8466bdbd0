/*
 * Holds a named set of seven per-day repeat flags and carries it between Android components as a
 * Parcelable. A new instance has every day false and no name. writeToParcel writes the name and
 * then days 1 to 7 as one byte each. The private Parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package com.branelor.modules.scalarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RepeatCustomData implements Parcelable {
    /**
     * Android looks up CREATOR by name to rebuild instances; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RepeatCustomData> CREATOR = new Parcelable.Creator<RepeatCustomData>() {
        @Override
        public RepeatCustomData createFromParcel(Parcel parcel) {
            return new RepeatCustomData(parcel);
        }

        @Override
        public RepeatCustomData[] newArray(int size) {
            return new RepeatCustomData[size];
        }
    };
    /**
     * A flag is null only after it is set to null explicitly or read from a parcel that carried a
     * 0 byte.
     */
    private Boolean repeatOnDay1;
    private Boolean repeatOnDay2;
    private Boolean repeatOnDay3;
    private Boolean repeatOnDay4;
    private Boolean repeatOnDay5;
    private Boolean repeatOnDay6;
    private Boolean repeatOnDay7;
    private String name;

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

    /**
     * The bytes read below overwrite every false preset, so the result depends only on the parcel.
     * A flag written as null reads back as null, not false.
     */
    private RepeatCustomData(Parcel parcel) {
        Boolean bool = Boolean.FALSE;
        repeatOnDay1 = bool;
        repeatOnDay2 = bool;
        repeatOnDay3 = bool;
        repeatOnDay4 = bool;
        repeatOnDay5 = bool;
        repeatOnDay6 = bool;
        repeatOnDay7 = bool;
        // The name is read first because writeToParcel writes it before the day bytes.
        name = parcel.readString();
        // Booleans are stored as 0 = null, 1 = true, 2 = false
        byte day1 = parcel.readByte();
        repeatOnDay1 = day1 == 0 ? null : day1 == 1;
        byte day2 = parcel.readByte();
        repeatOnDay2 = day2 == 0 ? null : day2 == 1;
        byte day3 = parcel.readByte();
        repeatOnDay3 = day3 == 0 ? null : day3 == 1;
        byte day4 = parcel.readByte();
        repeatOnDay4 = day4 == 0 ? null : day4 == 1;
        byte day5 = parcel.readByte();
        repeatOnDay5 = day5 == 0 ? null : day5 == 1;
        byte day6 = parcel.readByte();
        repeatOnDay6 = day6 == 0 ? null : day6 == 1;
        byte day7 = parcel.readByte();
        repeatOnDay7 = day7 == 0 ? null : day7 == 1;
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

    public void setRepeatOnDay5(Boolean repeatOnDay5) {
        this.repeatOnDay5 = repeatOnDay5;
    }

    public void setRepeatOnDay1(Boolean repeatOnDay1) {
        this.repeatOnDay1 = repeatOnDay1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRepeatOnDay6(Boolean repeatOnDay6) {
        this.repeatOnDay6 = repeatOnDay6;
    }

    public void setRepeatOnDay7(Boolean repeatOnDay7) {
        this.repeatOnDay7 = repeatOnDay7;
    }

    public void setRepeatOnDay4(Boolean repeatOnDay4) {
        this.repeatOnDay4 = repeatOnDay4;
    }

    public void setRepeatOnDay2(Boolean repeatOnDay2) {
        this.repeatOnDay2 = repeatOnDay2;
    }

    public void setRepeatOnDay3(Boolean repeatOnDay3) {
        this.repeatOnDay3 = repeatOnDay3;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // b holds the day-1 byte and b2 the day-7 byte. b2 starts at 2, the false code, so only
        // the null and true cases change it.
        byte b;
        parcel.writeString(name);
        byte b2 = 2;
        // For example, repeatOnDay1 true writes 1, false writes 2 and null writes 0, matching what
        // the constructor decodes.
        if (repeatOnDay1 == null) {
            b = 0;
        } else {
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
