/*
 * Describes when a schedule fires: an hour and minute or a sun-based or custom SchedulingType,
 * plus a date, a seven-slot day mask for repeating schedules, a time zone id and a location. It
 * builds display strings for the days and the time and checks whether enough is set to be valid.
 * It travels between components either as a Parcelable or through Java serialization.
 */
package com.solvonor.android.data.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class TimeInfo implements Parcelable, Serializable {

    /**
     * Its length of two matches the two characters that getDaysStr cuts from the end.
     */
    public static final String COMMA_SPACE = ", ";
    public static final Creator<TimeInfo> CREATOR = new Creator<TimeInfo>() {
        @Override public TimeInfo createFromParcel(Parcel in) {
            return new TimeInfo(in);
        }

        @Override public TimeInfo[] newArray(int size) {
            return new TimeInfo[size];
        }
    };
    /**
     * Index 0 is Monday through index 6 Sunday. A 1 marks a selected day and a 0 an unselected
     * one, and null means no mask has been set.
     */
    int[] days;
    int hour, minute;
    private Date date;
    private SchedulingType schedulingType;
    private String timeZoneId;
    private boolean isRepeating;
    private double lat;
    private double lon;

    public TimeInfo() {

    }

    /**
     * An existing array is zeroed in place and keeps its length, and only a null mask gets a new
     * seven-slot array. enableAllDays follows the same rule with 1s.
     */
    public void disableAllDays() {
        if (days != null) {
            for (int i = 0; i < days.length; i++) {
                days[i] = 0;
            }
        } else {
            days = new int[] {0, 0, 0, 0, 0, 0, 0};
        }
    }

    public void enableAllDays() {
        if (days != null) {
            for (int i = 0; i < days.length; i++) {
                days[i] = 1;
            }
        } else {
            days = new int[] {1, 1, 1, 1, 1, 1, 1};
        }
    }

    public Date getDate() {
        return date;
    }

    public int[] getDays() {
        return days;
    }

    /**
     * A null mask reads "Today". Otherwise each day with value 1 is appended with a separator and
     * the last separator is cut: for {1,0,1,0,0,0,0}, "Monday, Wednesday, " has its last ", " at
     * 17, which leaves "Monday, Wednesday". The array needs at least seven entries.
     */
    public String getDaysStr() {
        if (days == null) {
            return "Today";
        }

        final StringBuilder stringBuilder = new StringBuilder();

        if (days[0] == 1) {
            stringBuilder.append("Monday");
            stringBuilder.append(COMMA_SPACE);
        }

        if (days[1] == 1) {
            stringBuilder.append("Tuesday");
            stringBuilder.append(COMMA_SPACE);
        }

        if (days[2] == 1) {
            stringBuilder.append("Wednesday");
            stringBuilder.append(COMMA_SPACE);
        }

        if (days[3] == 1) {
            stringBuilder.append("Thursday");
            stringBuilder.append(COMMA_SPACE);
        }

        if (days[4] == 1) {
            stringBuilder.append("Friday");
            stringBuilder.append(COMMA_SPACE);
        }

        if (days[5] == 1) {
            stringBuilder.append("Saturday");
            stringBuilder.append(COMMA_SPACE);
        }

        if (days[6] == 1) {
            stringBuilder.append("Sunday");
            stringBuilder.append(COMMA_SPACE);
        }

        int commaLastIndex = stringBuilder.lastIndexOf(COMMA_SPACE);
        // lastIndexOf gives -1 when no day was appended, which sends control to the fallback text.
        if (commaLastIndex > 0) {
            stringBuilder.replace(commaLastIndex, commaLastIndex + 2, "");
        } else {
            stringBuilder.setLength(0); // Clean the buffer
            stringBuilder.append("none of the days");
        }

        return stringBuilder.toString();
    }

    public int getHour() {
        return hour;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getMinute() {
        return minute;
    }

    public SchedulingType getSchedulingType() {
        return schedulingType;
    }

    public String getTimeStr() {
        if (schedulingType != null) {
            return schedulingType.userReadableName();
        }
        // With no scheduling type the time is zero-padded, so hour 7 and minute 5 give "07:05".
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    /**
     * A null mask is never all days, while an empty array counts as all days because none of its
     * entries is 0.
     */
    public boolean isAllDays() {
        if (days != null) {
            for (int i = 0; i < days.length; i++) {
                if (days[i] == 0) return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Any positive entry counts as selected here, while getDaysStr names only entries equal to 1.
     * A null or empty mask counts as no day selected.
     */
    public boolean isNoDaySelected() {
        if (days != null) {
            for (int i = 0; i < days.length; i++) {
                if (days[i] > 0) return false;
            }
        } else {
            return true;
        }

        return true;
    }

    public boolean isRepeating() {
        return isRepeating;
    }

    /**
     * A repeating schedule needs a date and at least one selected day, and a one-off schedule
     * needs only a date. Hour, minute and scheduling type are not checked.
     */
    public boolean isValid() {
        if (isRepeating) {
            return days != null && date != null && !isNoDaySelected();
        } else {
            return date != null;
        }
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRepeating(boolean state) {
        isRepeating = state;
    }

    public void setSchedulingType(SchedulingType schedulingType) {
        this.schedulingType = schedulingType;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other misreads every later field. lat and lon are not in the parcel, so an
     * unparceled copy has 0.0 for both.
     */
    private TimeInfo(Parcel in) {
        this.days = in.createIntArray();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.timeZoneId = in.readString();
        this.isRepeating = in.readByte() == 1;
        this.date = (Date) in.readSerializable();
        this.schedulingType = (SchedulingType) in.readSerializable();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(this.days);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeString(this.timeZoneId);
        // The flag travels as byte 1 or 0, and the constructor turns it back by comparing with 1.
        dest.writeByte((byte) (isRepeating ? 1 : 0));
        dest.writeSerializable(this.date);
        dest.writeSerializable(this.schedulingType);
    }
}
