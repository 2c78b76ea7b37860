/*
 * Gathers the string keys for Intent extras that carry dates, ranges, minimum and maximum limits,
 * titles and results between calendar screens. It also holds the request codes of the single and
 * dual pickers and two selection callbacks.
 */
package tk.quavolor.ui.calendar.inter;

import tk.quavolor.ui.calendar.model.CalendarDay;
import tk.quavolor.ui.calendar.model.YearItem;

public interface CalendarConstants {

    String INTENT_CALENDER_DATE = "d";
    String INTENT_CALENDER_MONTH = "m";
    String INTENT_CALENDER_YEAR = "y";
    String INTENT_CALENDER_SELECTED_DATE = "cS";
    String INTENT_CALENDER_SELECTED_MONTH = "mS";
    String INTENT_CALENDER_SELECTED_YEAR = "YS";
    String INTENT_CALENDER_DATA = "data";
    String INTENT_CALENDER_TITLE = "t";

    String INTENT_CALENDER_SET_MAX_DATE_TODAY = "maDaTo";
    String INTENT_CALENDER_SET_MIN_DATE_TODAY = "miDaTo";
    String INTENT_CALENDER_DATE_FROM = "df";
    String INTENT_CALENDER_MONTH_FROM = "mf";
    String INTENT_CALENDER_YEAR_FROM = "yf";
    String INTENT_CALENDER_DATE_TO = "dt";
    String INTENT_CALENDER_MONTH_TO = "mt";
    String INTENT_CALENDER_YEAR_TO = "yt";
    /**
     * Request codes that tell a single-date picker result apart from a two-date one.
     */
    int INTENT_CALENDER_SINGLE_PICKER = 1100;
    int INTENT_CALENDER_DUAL_PICKER = 1101;

    String INTENT_CALENDER_DATA_ONE = "do";
    String INTENT_CALENDER_DATA_TWO = "dt";

    String INTENT_CALENDER_MIN_YEAR = "minY";
    String INTENT_CALENDER_MIN_MONTH = "minM";
    String INTENT_CALENDER_MIN_DATE = "minD";

    String INTENT_CALENDER_MAX_YEAR = "maxY";
    String INTENT_CALENDER_MAX_MONTH = "maxM";
    String INTENT_CALENDER_MAX_DATE = "maxD";

    int CONSTANT_FOR_DOB_UPTO = 4;
    String COLON_SPACE = " : ";
    /**
     * YearAdapter calls getYear with the tapped YearItem after marking it selected.
     */
    interface YearSelectionListener{
        void getYear(final YearItem item);
    }
    /**
     * Callback that receives a chosen CalendarDay.
     */
    interface DateSelectionListener{
        void getDate(final CalendarDay item);
    }
}
