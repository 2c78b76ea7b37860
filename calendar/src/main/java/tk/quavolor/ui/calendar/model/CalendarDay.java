/*
 * Holds one calendar cell as a Parcelable: day, month and year, the flags isPrevious and
 * isCurrentDate, a selectAs value, and positions in a year list and a date list. Each constructor
 * fills a subset of fields, and the rest keep Java defaults of 0 and false. A CalendarDay built
 * from (selectAs, isPrevious), for example, reports day, month and year as 0. Unmarshalling reads
 * exactly the sequence writeToParcel writes.
 */
package tk.quavolor.ui.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarDay implements Parcelable {
    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel; a Parcelable class
     * must expose it under this name.
     */
    public static final Parcelable.Creator<CalendarDay> CREATOR = new Parcelable.Creator<CalendarDay>() {
        @Override
        public CalendarDay createFromParcel(Parcel source) {
            return new CalendarDay(source);
        }

        @Override
        public CalendarDay[] newArray(int size) {
            return new CalendarDay[size];
        }
    };
    private int day, month, year, yearArrayPos, selectAs, dateArrayPos;
    private boolean isPrevious, isCurrentDate;

    public CalendarDay(int day, int month, int year, boolean isPrevious, boolean isCurrentDate) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.isPrevious = isPrevious;
        this.isCurrentDate = isCurrentDate;
    }

    public CalendarDay(int day, int month, int year, boolean isPrevious, boolean isCurrentDate, int yearArrayPos, int selectAs, int dateArrayPos) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.isPrevious = isPrevious;
        this.isCurrentDate = isCurrentDate;
        this.yearArrayPos = yearArrayPos;
        this.dateArrayPos = dateArrayPos;
        this.selectAs = selectAs;
    }

    public CalendarDay(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public CalendarDay(int selectAs, boolean isPrevious) {
        this.selectAs = selectAs;
        this.isPrevious = isPrevious;
    }

    public CalendarDay(int day, int selectAs, boolean isPrevious ) {
        this.day = day;
        this.selectAs = selectAs;
        this.isPrevious = isPrevious;
    }

    /**
     * The order must mirror writeToParcel: five ints, two bytes, then dateArrayPos. Moving a field
     * on one side only shifts every later value.
     */
    protected CalendarDay(Parcel in) {
        day = in.readInt();
        month = in.readInt();
        year = in.readInt();
        yearArrayPos = in.readInt();
        selectAs = in.readInt();
        // Booleans travel as a byte, and any non-zero byte is read as true.
        isPrevious = in.readByte() != 0;
        isCurrentDate = in.readByte() != 0;
        dateArrayPos = in.readInt();
    }

    public int getDateArrayPos() {
        return dateArrayPos;
    }

    public void setDateArrayPos(int dateArrayPos) {
        this.dateArrayPos = dateArrayPos;
    }

    public int getYearArrayPos() {
        return yearArrayPos;
    }

    public void setYearArrayPos(int yearArrayPos) {
        this.yearArrayPos = yearArrayPos;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public boolean isCurrentDate() {
        return isCurrentDate;
    }

    public void setCurrentDate(boolean currentDate) {
        isCurrentDate = currentDate;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isPrevious() {
        return isPrevious;
    }

    public void setPrevious(boolean previous) {
        isPrevious = previous;
    }

    /**
     * Returns the day field, although the method is named getDate.
     */
    public int getDate() {
        return day;
    }

    public void setDate(int day) {
        this.day = day;
    }

    public int getSelectAs() {
        return selectAs;
    }

    public void setSelectAs(int selectAs) {
        this.selectAs = selectAs;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.day);
        dest.writeInt(this.month);
        dest.writeInt(this.year);
        dest.writeInt(this.yearArrayPos);
        dest.writeInt(this.selectAs);
        dest.writeByte(this.isPrevious ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCurrentDate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dateArrayPos);
    }
}
