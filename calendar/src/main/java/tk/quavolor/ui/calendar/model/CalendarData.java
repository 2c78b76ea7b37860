package tk.quavolor.ui.calendar.model;

/**
 * Calendar names and tables the pickers read. Month and weekday arrays are zero-based: monthNames[0]
 * is January and weekDayNames[0] is Sunday, matching Calendar.MONTH and Calendar.DAY_OF_WEEK - 1.
 */
public class CalendarData {
    public String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    /**
     * Index 6 is Saturday, which matches Calendar.DAY_OF_WEEK 7.
     */
    public String[] weekDayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday"};
    /**
     * February is 28 here; the pickers add the leap day themselves.
     */
    public int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * The indexes match the values in monthSeason: 0 is Winter, 1 Spring, 2 Summer and 3 Autumn.
     */
    public String[] seasonName = {"Winter", "Spring", "Summer", "Autumn"};
    /**
     * Month index to seasonName index: December to February winter, then three months each.
     */
    public int[] monthSeason = {0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 0};
}
