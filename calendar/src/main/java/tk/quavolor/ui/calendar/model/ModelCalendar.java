/*
 * Carries one date as a Parcelable: day, month and year as ints, a Calendar, display strings for
 * weekday, season, month name and zero-padded day and month, and two array positions. Constructors
 * fill different subsets and leave the other fields 0 or null. The Parcel constructor reads back
 * exactly what writeToParcel writes, with the Calendar sent as a Serializable.
 */
package tk.quavolor.ui.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class ModelCalendar implements Parcelable {
    public static final Parcelable.Creator<ModelCalendar> CREATOR = new Parcelable.Creator<ModelCalendar>() {
        @Override
        public ModelCalendar createFromParcel(Parcel source) {
            return new ModelCalendar(source);
        }

        @Override
        public ModelCalendar[] newArray(int size) {
            return new ModelCalendar[size];
        }
    };
    private int date, month, year, yearArrayPos, dateArrayPos;
    /**
     * Held by reference, so changes a caller makes to this Calendar after construction show
     * through getCalendar.
     */
    private Calendar calendar;
    private String weekDay, seasonName, monthName, dateWithZero, monthWithZero;

    /**
     * Sets both array positions but not the zero-padded strings, which stay null.
     */
    public ModelCalendar(int date, int month, int year, Calendar calendar, String weekDay, String seasonName, String monthName, int yearArrayPos, int dateArrayPos) {
        this.date = date;
        this.month = month;
        this.year = year;
        this.calendar = calendar;
        this.weekDay = weekDay;
        this.seasonName = seasonName;
        this.monthName = monthName;
        this.yearArrayPos = yearArrayPos;
        this.dateArrayPos = dateArrayPos;
    }

    /**
     * Leaves every int at 0 and every object field null until setters run.
     */
    public ModelCalendar() {
    }

    public ModelCalendar(int date, int month, int year) {
        this.date = date;
        this.month = month;
        this.year = year;
    }

    /**
     * Sets the zero-padded strings but not the array positions, which stay 0.
     */
    public ModelCalendar(int date, int month, int year, Calendar calendar, String weekDay, String seasonName, String monthName,String dateWithZero,String monthWithZero) {
        this.date = date;
        this.month = month;
        this.year = year;
        this.calendar = calendar;
        this.weekDay = weekDay;
        this.seasonName = seasonName;
        this.monthName = monthName;
        this.dateWithZero=dateWithZero;
        this.monthWithZero=monthWithZero;
    }

    /**
     * The order must mirror writeToParcel field by field; the zero-padded strings come last, after
     * the two positions.
     */
    protected ModelCalendar(Parcel in) {
        date = in.readInt();
        month = in.readInt();
        year = in.readInt();
        // readSerializable returns a Serializable, so it is cast back to Calendar.
        calendar = (Calendar) in.readSerializable();
        weekDay = in.readString();
        seasonName = in.readString();
        monthName = in.readString();
        yearArrayPos = in.readInt();
        dateArrayPos = in.readInt();
        // readString returns null for a string written as null, so unset strings survive the round
        // trip.
        dateWithZero=in.readString();
        monthWithZero=in.readString();
    }

    public String getDateWithZero() {
        return dateWithZero;
    }

    public void setDateWithZero(String dateWithZero) {
        this.dateWithZero = dateWithZero;
    }

    public String getMonthWithZero() {
        return monthWithZero;
    }

    public void setMonthWithZero(String monthWithZero) {
        this.monthWithZero = monthWithZero;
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

    /**
     * Returns the day of the month as stored, with no range check.
     */
    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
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

    public void setYear(int year) {
        this.year = year;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.date);
        dest.writeInt(this.month);
        dest.writeInt(this.year);
        // Calendar implements Serializable, which lets writeSerializable accept it.
        dest.writeSerializable(this.calendar);
        dest.writeString(this.weekDay);
        dest.writeString(this.seasonName);
        dest.writeString(this.monthName);
        dest.writeInt(this.yearArrayPos);
        dest.writeInt(this.dateArrayPos);
        dest.writeString(this.dateWithZero);
        dest.writeString(this.monthWithZero);
    }
}
