/*
 * Wraps a list of CalendarDay objects, storing and returning the given list itself without copying
 * or checks.
 */
package tk.quavolor.ui.calendar.model;

import java.util.ArrayList;

public class DayGroup {
    private ArrayList<CalendarDay>dayList;

    public DayGroup(ArrayList<CalendarDay> dayList) {
        this.dayList = dayList;
    }

    public ArrayList<CalendarDay> getDayList() {
        return dayList;
    }

    public void setDayList(ArrayList<CalendarDay> dayList) {
        this.dayList = dayList;
    }
}
