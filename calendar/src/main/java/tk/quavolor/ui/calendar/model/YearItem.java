/*
 * Holds one year row as a Parcelable: the year, a selected flag that YearAdapter draws as the
 * highlighted year, a lastSelected flag, a selectionFor value whose bits 1 and 2 YearAdapter shows
 * as "From" and "To", and a list of DayGroups.
 */
package tk.quavolor.ui.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YearItem implements Parcelable {

    public static final Parcelable.Creator<YearItem> CREATOR = new Parcelable.Creator<YearItem>() {
        @Override
        public YearItem createFromParcel(Parcel source) {
            return new YearItem(source);
        }

        @Override
        public YearItem[] newArray(int size) {
            return new YearItem[size];
        }
    };
    private ArrayList<DayGroup> parentList;
    private int year,selectionFor;
    private boolean selected,lastSelected;

    /**
     * Both public constructors leave parentList null and lastSelected false; this one also leaves
     * selectionFor 0, so no range tag shows.
     */
    public YearItem(int year, boolean selected) {
        this.year = year;
        this.selected = selected;
    }

    public YearItem(int year, boolean selected,int selectionFor) {
        this.year = year;
        this.selected = selected;
        this.selectionFor=selectionFor;
    }

    /**
     * Reads in the order writeToParcel writes: year, two flag bytes, selectionFor, then the list.
     * A fresh list is created first because readList adds into the list it is given.
     */
    private YearItem(Parcel in) {
        year = in.readInt();
        selected = in.readByte() != 0;
        lastSelected = in.readByte() != 0;
        selectionFor = in.readInt();
        parentList = new ArrayList<DayGroup>();
        in.readList(this.parentList, DayGroup.class.getClassLoader());
    }

    public boolean isLastSelected() {
        return lastSelected;
    }

    public void setLastSelected(boolean lastSelected) {
        this.lastSelected = lastSelected;
    }

    public ArrayList<DayGroup> getArrayListParent() {
        return parentList;
    }

    public void setArrayListParent(ArrayList<DayGroup> parentList) {
        this.parentList = parentList;
    }

    /**
     * YearAdapter shows 3 as both ends, 1 as "From" and any other non-zero value as "To".
     */
    public int getSelectionFor() {
        return selectionFor;
    }

    public void setSelectionFor(final int selectionFor) {
        this.selectionFor = selectionFor;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.year);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lastSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.selectionFor);
        dest.writeList(this.parentList);
    }
}
