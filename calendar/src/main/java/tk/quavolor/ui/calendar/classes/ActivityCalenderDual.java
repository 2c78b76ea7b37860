/*
 * Runs a two-date range picker: a horizontal row of years on top and, below it, a vertical list of
 * the twelve months of one year, each month a 7-column grid of day cells. onCreate reads any
 * preset from-date and to-date and the min/max bounds from the launching Intent, then
 * initializeRecyclerYear builds the year items and the month lists for the from-year and any
 * preset to-year. Other years get their months built on first selection through the getYear
 * callback. Each CalendarDay carries a selection status plus its year index and cell index, and
 * fromModel and toModel store the same two indexes, so click handling can find and restyle the end
 * cells of any month already built. The month lists live inside the YearItem objects and are
 * shared by reference with MonthAdapter and each DayAdapter, so every selection change is an edit
 * of those lists followed by a notify call.
 */
package tk.quavolor.ui.calendar.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import tk.quavolor.ui.calendar.R;
import tk.quavolor.ui.calendar.inter.CalendarConstants;
import tk.quavolor.ui.calendar.model.CalendarData;
import tk.quavolor.ui.calendar.model.CheckOs;
import tk.quavolor.ui.calendar.model.CalendarDay;
import tk.quavolor.ui.calendar.model.DayGroup;
import tk.quavolor.ui.calendar.model.YearItem;
import tk.quavolor.ui.calendar.model.ModelCalendar;
import tk.quavolor.ui.calendar.model.ModelThemeCustom;

@SuppressWarnings({"ALL", "TryFinallyCanBeTryWithResources"})
public class ActivityCalenderDual extends AppCompatActivity implements CalendarConstants.YearSelectionListener {

    // Day number used when building the GregorianCalendar for the first of a month, from which the
    // weekday of day one is read.
    private static final int DEFAULT_DAY_ONE = 1;
    // Months are 0-based as in Calendar, so -1 rather than 0 marks a month that was not passed in
    // or a bound that is not set.
    private static final int DEFAULT_MONTH_UNSET = -1;
    // Days start at 1, so 0 marks a day that was not passed in.
    private static final int DEFAULT_DAY_UNSET = 0;
    // Statuses stored in CalendarDay and YearItem. FROM and TO are range ends that have in-range
    // neighbours in the same month, so a side connector is drawn. The two EDGE values are ends
    // drawn alone, IN_RANGE marks the days between the ends, and NONE is unselected.
    public static final int STATUS_FROM = 1;
    private static final int STATUS_FROM_EDGE = 4;
    private static final int STATUS_TO_EDGE = 5;
    private static final int STATUS_TO = 2;
    public static final int STATUS_IN_RANGE = 3;
    public static final int STATUS_NONE = 0;

    // Year of the preset to-date, where 0 means none was given. Without a preset it is set to the
    // from-year in onCreate.
    private int toYear;

    private TextView fromText;
    private TextView toText;
    // Captured in onCreate in the default locale; it gives today's date and is cloned to build
    // each model's Calendar.
    private Calendar calendar;
    // Adapter of the year row; click handling calls updateSelectionFor on it so the year chips
    // follow the selected range.
    private YearAdapter yearAdapter;
    // Current from-date, or null when none is chosen. Its year index and cell index point at its
    // cell in yearItems, and those indexes are written by setView or by the adapter's setFromDate.
    private ModelCalendar fromModel;
    // Current to-date, or null when none is chosen; indexed the same way as fromModel.
    private ModelCalendar toModel;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    // Upper and lower year limits. The year row lists every year from maxYear down to minYear.
    private int maxYear;
    private int minYear;
    // Month and day limits inside the boundary years. They are read by setView only when the month
    // being built falls in maxYear or minYear.
    private int maxMonth = DEFAULT_MONTH_UNSET;
    private int maxDay = DEFAULT_DAY_UNSET;
    private int minMonth = DEFAULT_MONTH_UNSET;
    private int minDay = DEFAULT_DAY_UNSET;
    // Source of the fixed month lengths and of the month, weekday and season names used for labels
    // and models.
    private CalendarData calendarData = new CalendarData();
    // True while a preset from-date still has to be placed in a month grid. setView clears it once
    // the cell is created, so no later-built month marks the date again.
    private boolean hasFromDate;
    // Same role as hasFromDate for the preset to-date.
    private boolean hasToDate;
    private int toDay;
    private int fromYear;
    private int fromMonth;
    private int fromDay;
    private int toMonth;
    // Set by setView when a whole month falls outside the bounds, and reset at the end of that
    // same call.
    private boolean outOfRange;
    // Adapter of the month list, created once in initializeViewMonth and fed a different year's
    // months by getYear.
    private MonthAdapter monthAdapter;
    // Working values of setView. They are reset at the start of each call and hold nothing between
    // calls.
    private int firstWeekday;
    private int nextYear;
    private int daysInPrevMonth;
    private int prevYear;
    private int nextMonth;
    private int prevMonth;
    private int daysInMonth;
    private GregorianCalendar gregorianCal;
    // Years ordered from maxYear downwards, so an item's index, which cells and models store as
    // yearArrayPos, equals maxYear minus its year.
    private ArrayList<YearItem> yearItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_calender_dual);
        // Today's day, month and year are read once here; they mark today's cell and serve as
        // defaults for the from-date and the bounds.
        calendar = Calendar.getInstance(Locale.getDefault());
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        Intent intent = getIntent();
        // The from-year defaults to this year, so a preset from-date counts only when month and
        // day are also passed.
        fromYear = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_YEAR_FROM, currentYear);
        fromMonth = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_MONTH_FROM, DEFAULT_MONTH_UNSET);
        fromDay = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_DATE_FROM, DEFAULT_DAY_UNSET);
        // The to-year defaults to 0, so a to-date counts only when all three of its extras are
        // passed.
        toYear = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_YEAR_TO, 0);
        toMonth = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_MONTH_TO, DEFAULT_MONTH_UNSET);
        toDay = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_DATE_TO, DEFAULT_DAY_UNSET);
        fromText = findViewById(R.id.id_text_date_from);
        toText = findViewById(R.id.id_text_date_to);
        boolean minDateToday = intent.getBooleanExtra(CalendarConstants.INTENT_CALENDER_SET_MIN_DATE_TODAY, false);
        boolean maxDateToday = intent.getBooleanExtra(CalendarConstants.INTENT_CALENDER_SET_MAX_DATE_TODAY, false);
        // Default bounds span 100 years back and 10 years ahead of this year.
        maxYear = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_YEAR, currentYear + 10);
        minYear = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_YEAR, currentYear - 100);
        maxMonth = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_MONTH, DEFAULT_MONTH_UNSET);
        minMonth = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_MONTH, DEFAULT_MONTH_UNSET);
        // The day limits default to today's day, but setView applies them only inside the boundary
        // month of a boundary year.
        maxDay = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_DATE, currentDay);
        minDay = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_DATE, currentDay);
        // A preset from-date needs year, month and day. The model must exist before any month is
        // built, because setView writes the from-cell's indexes into it.
        if (fromYear != 0 && fromMonth != DEFAULT_MONTH_UNSET && fromDay != DEFAULT_DAY_UNSET) {
            fromModel = new ModelCalendar();
            setFromDate(new CalendarDay(fromDay, fromMonth, fromYear));
            hasFromDate = true;
        } else {
            fromYear = calendar.get(Calendar.YEAR);
            fromMonth = calendar.get(Calendar.MONTH);
            fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // A preset to-date is handled like the from-date; it is independent of it, so a to-date
        // can be preset alone.
        if (toDay != DEFAULT_DAY_UNSET && toYear != 0 && toMonth != DEFAULT_MONTH_UNSET) {
            toModel = new ModelCalendar();
            setToDate(new CalendarDay(toDay, toMonth, toYear));
            hasToDate = true;
        } else {
            toText.setText(R.string.library_string_text_date_empty);
            toYear = fromYear;
            toMonth = fromMonth;
        }
        // If both flags are set, only the max-today branch runs. Each branch pins one side of the
        // range to today and reads the other year bound from the Intent again with the same
        // default as above.
        if (maxDateToday) {
            maxYear = currentYear;
            minYear = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_YEAR, currentYear - 100);
            maxMonth = currentMonth;
            maxDay = currentDay;
        } else if (minDateToday) {
            minYear = currentYear;
            maxYear = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_YEAR, currentYear + 10);
            minMonth = currentMonth;
            minDay = currentDay;
        }
        // A caller-given title is used when present, otherwise a fixed one.
        if (intent.getStringExtra(CalendarConstants.INTENT_CALENDER_TITLE) != null) {
            setToolbar(intent.getStringExtra(CalendarConstants.INTENT_CALENDER_TITLE));
        } else {
            setToolbar("Select Dates");
        }
        initializeRecyclerYear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // close this activity as onBack
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Installs the layout's toolbar as the action bar with an Up arrow and the given title. The
    // null check covers a missing action bar.
    private void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.id_app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    private String getDateInFormat(int date, int month, int year) {
        // Shows the day, the first three letters of the month name, and the year, for example "5
        // Mar, 2024". This needs every monthNames entry to have at least three characters.
        return date + " " + calendarData.monthNames[month].substring(0, 3) + ", " + year;
    }

    // Builds every YearItem, then the month list of the from-year, and also the month list of a
    // preset to-year when that year differs.
    private void initializeRecyclerYear() {
        RecyclerView recyclerView = findViewById(R.id.id_recycler_view_year);
        // Stays 0, the item for maxYear, when the from-year is outside the bounds.
        int cYPos = 0;
        int toYPos = -1;
        // True only when both dates were preset in the same year; then that one year chip is drawn
        // as a range.
        boolean isOfSameYearMonth = false;
        if (hasToDate && hasFromDate) {
            isOfSameYearMonth = fromYear == toYear;
        }
        // total number of years to select from: maxYear - minYear + 1
        int length = maxYear - minYear + 1;
        // Example: with maxYear 2035 and minYear 1925, 111 items are built, and 2024 lands at
        // index 11 because index i holds year maxYear - i.
        for (int i = 0; i < length; i++) {
            // Records the from-year's index even without a preset, so the rows still open on
            // today's year.
            if (fromYear == maxYear - i) cYPos = i;
            if (isOfSameYearMonth) {
                if (fromYear == maxYear - i) {
                    cYPos = i;
                    yearItems.add(new YearItem(maxYear - i, true, STATUS_IN_RANGE));
                } else {
                    yearItems.add(new YearItem(maxYear - i, false, STATUS_NONE));
                }
            } else {
                // In different years, the from-year chip is marked FROM and the to-year chip TO,
                // and the to-year's index is kept for building its months below.
                if (hasFromDate && fromYear == maxYear - i) {
                    cYPos = i;
                    yearItems.add(new YearItem(maxYear - i, true, STATUS_FROM));
                } else if (hasToDate && toYear == maxYear - i) {
                    toYPos = i;
                    yearItems.add(new YearItem(maxYear - i, true, STATUS_TO));
                } else {
                    yearItems.add(new YearItem(maxYear - i, false, STATUS_NONE));
                }
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The activity is passed as the adapter's listener, so tapping a year ends up in getYear.
        yearAdapter = new YearAdapter(getResources(), this, yearItems, false);
        recyclerView.setAdapter(yearAdapter);
        // prioritise start date, then
        yearItems.get(cYPos).setArrayListParent(new ArrayList<DayGroup>());
        // The from-year's months are built first, so the from-cell is placed there and hasFromDate
        // is cleared before the to-year is built.
        initializeViewMonth(yearItems.get(cYPos).getArrayListParent(), fromYear, cYPos, yearItems.get(cYPos).getYear());
        // A preset range across years: the to-year's row is built too, so its end cell exists.
        if (hasToDate && toYPos != -1) {
            yearItems.get(toYPos).setArrayListParent(new ArrayList<DayGroup>());
            readyArrayList(yearItems.get(toYPos).getArrayListParent(), toYear, toYPos);
        }
        // Shows the from-year chip in the year row.
        recyclerView.scrollToPosition(cYPos);
    }

    // Builds the year's months into the given list and shows them in the vertical month list. It
    // is called once, so monthAdapter exists before getYear ever runs.
    private void initializeViewMonth(ArrayList<DayGroup> arrayListMonth, int year, int cYPos, int actualYearOfView) {
        RecyclerView recyclerViewParent = findViewById(R.id.id_recycler_view);
        recyclerViewParent.setLayoutManager(new LinearLayoutManager(this));
        readyArrayList(arrayListMonth, year, cYPos);
        monthAdapter = new MonthAdapter(arrayListMonth);
        recyclerViewParent.setAdapter(monthAdapter);
        // The two year values match whenever the from-year lies within the bounds; only then does
        // the list scroll to the from-month row.
        if (actualYearOfView == year) {
            recyclerViewParent.scrollToPosition(fromMonth);
        }
    }

    // Builds one DayGroup per month, in order, so positions 0 to 11 match Calendar month indexes.
    private void readyArrayList(ArrayList<DayGroup> arrayListMonth, int year, int yearArrayPos) {
        for (int i = 0; i < 12; i++) {
            // Each month's day list is filled by setView and then kept, so later selection changes
            // edit these same objects.
            DayGroup dayGroup = new DayGroup(new ArrayList());
            setView(dayGroup.getDayList(), year, i, yearArrayPos);
            arrayListMonth.add(dayGroup);
        }
    }

    private int getNumberOfDaysOfMonth(int i) {
        // Lengths come from a fixed table indexed by 0-based month; setView adds the leap day.
        return calendarData.daysOfMonth[i];
    }

    // fills dayList with the day cells of the given month, led by the trailing days of the previous month
    public void setView(ArrayList<CalendarDay> dayList, int year, int month, int yearArrayPos) {
        // Resets the shared working fields so nothing from the month built before leaks in.
        firstWeekday = 0;
        daysInPrevMonth = 0;
        prevMonth = 0;
        prevYear = 0;
        nextMonth = 0;
        nextYear = 0;
        dayList.clear();
        // Non-leap length of this month; the leap adjustment comes further down.
        daysInMonth = getNumberOfDaysOfMonth(month);
        gregorianCal = new GregorianCalendar(year, month, DEFAULT_DAY_ONE);
        // December: the following month is January of the next year.
        if ((month) == 11) {
            prevMonth = month - 1;
            nextMonth = 0;
            prevYear = year;
            nextYear = year + 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
        } else if ((month) == 0) {
            prevMonth = 11;
            prevYear = year - 1;
            nextYear = year;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 1;
        } else {
            prevMonth = month - 1;
            nextMonth = month + 1;
            nextYear = year;
            prevYear = year;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this is the number of cells
        // before day one in a grid that starts on Sunday. Example: a month starting on a Wednesday
        // (4) gets 3 leading cells.
        firstWeekday = gregorianCal.get(GregorianCalendar.DAY_OF_WEEK) - 1;
        int monthForLeap = month + 1;
        // daysOfMonth holds fixed lengths per month, so leap years are handled here. February (month index
        // 1) gains a day, and for March (index 2) the previous month, February, gains one so the
        // leading cells end on the 29th.
        if (gregorianCal.isLeapYear(gregorianCal.get(Calendar.YEAR))) {
            if (monthForLeap == 2) {
                daysInMonth++;
            } else if (monthForLeap == 3) {
                daysInPrevMonth++;
            }
        }
        // Leading cells stay unselected; they are created with isPrevious true, so the day adapter
        // blanks them and makes them unclickable.
        int selectAs = STATUS_NONE;
        int dateArrayPos = 0;
        for (int i = 0; i < firstWeekday; i++) {
            // The leading cells show the last days of the previous month. Example: a previous
            // month of 30 days with firstWeekday 3 gives 28, 29 and 30.
            dayList.add(new CalendarDay(daysInPrevMonth - firstWeekday + 1 + i, prevMonth, prevYear, true, false, yearArrayPos
                    , selectAs, dateArrayPos));
            dateArrayPos++;
        }
        // Only the cell for today's date in today's month and year is created as the current date.
        boolean isCurrentMonth = false;
        if (month == currentMonth) {
            if (year == currentYear) {
                isCurrentMonth = true;
            }
        }
        boolean isOfMax = false;
        boolean isOfMin = false;
        // A month bound left at -1 means no month limit within the boundary year.
        if (maxYear == year && maxMonth != DEFAULT_MONTH_UNSET) {
            if (month == maxMonth) {
                isOfMax = true;
            } else if (month > maxMonth) {
                outOfRange = true;
            }
        }
        // In the min year, months before minMonth are disabled entirely, and the min month itself
        // is cut off before minDay.
        if (year == minYear) {
            if (month == minMonth) {
                isOfMin = true;
            } else if (month < minMonth) {
                outOfRange = true;
            }
        }
        // Only true while a preset from-date has not yet been placed; it drives the marking of
        // this month's from-cell.
        boolean hasFromInMonth = false;
        if (hasFromDate) {
            hasFromInMonth = year == fromYear && month == fromMonth;
        }
        // Carries across iterations: once the from-day is placed with the to-day in the same
        // month, each following day is marked in-range.
        boolean inRange = false;
        boolean hasToInMonth = false;
        if (hasToDate) {
            // True only when the to-date lies in this exact year and month.
            hasToInMonth = !(year != toYear || month != toMonth);
        }
        for (int i = 1; i <= daysInMonth; i++) {
            selectAs = STATUS_NONE;
            boolean isPrevious = false;
            // A month outside the bounds disables every day, whatever the day limits are.
            if (outOfRange) {
                isPrevious = true;
            } else {
                if (isOfMax) {
                    if (i > maxDay) {
                        isPrevious = true;
                    }
                }
                if (isOfMin) {
                    if (i < minDay) {
                        isPrevious = true;
                    }
                }
            }
            // Checked before the end-day tests, so the from-day itself never becomes IN_RANGE and
            // the to-day's IN_RANGE is overwritten by its end status.
            if (inRange) {
                selectAs = STATUS_IN_RANGE;
            }
            if (hasFromInMonth) {
                if (fromDay == i) {
                    // Records where the from-cell sits, so click handling can later find and
                    // restyle it through yearItems.
                    fromModel.setDateArrayPos(dateArrayPos);
                    fromModel.setYearArrayPos(yearArrayPos);
                    // When from and to are in the same month, the from-day starts the range and
                    // inRange marks every following day as in-between until the to-day is
                    // reached.
                    if (hasToInMonth) {
                        inRange = true;
                        selectAs = STATUS_FROM;
                    } else {
                        selectAs = STATUS_FROM_EDGE;
                    }
                    hasFromDate = false;
                }
            }
            // The to-day is an attached end (TO) when the from-day is in the same month, and a
            // lone end (TO_EDGE) otherwise.
            if (hasToInMonth) {
                if (toDay == i) {
                    toModel.setDateArrayPos(dateArrayPos);
                    toModel.setYearArrayPos(yearArrayPos);
                    if (hasFromInMonth) {
                        selectAs = STATUS_TO;
                    } else {
                        selectAs = STATUS_TO_EDGE;
                    }
                    // Ends the in-range run and clears the preset flags, so the to-cell is placed
                    // only once.
                    inRange = false;
                    hasFromInMonth = false;
                    hasToInMonth = false;
                    hasToDate = false;
                }
            }
            CalendarDay calendarDay;
            // The current-date flag lets the day adapter colour today differently when it is
            // unselected.
            if (i == currentDay && isCurrentMonth) {
                calendarDay = new CalendarDay(i, month, year, isPrevious, true, yearArrayPos, selectAs, dateArrayPos);
            } else {
                calendarDay = new CalendarDay(i, month, year, isPrevious, false, yearArrayPos, selectAs, dateArrayPos);
            }
            dayList.add(calendarDay);
            dateArrayPos++;
        }
        // Resets the flag so the next month built starts unrestricted.
        outOfRange = false;
        // Pads the last row to 7 with leading days of the next month. The bound is read again as
        // the list grows, so the loop runs until the size is a multiple of 7. Example: 3 leading
        // days plus 31 days gives 34 cells, so 1 cell is added, making 35.
        for (int i = 0; i < (dayList.size() % 7); i++) {
            // Trailing cells are numbered 1, 2 and so on of the next month and are created as
            // disabled like the leading ones.
            dayList.add(new CalendarDay(i + 1, nextMonth, nextYear, true, false, yearArrayPos, selectAs, dateArrayPos));
            dateArrayPos++;
        }
    }

    @Override
    public void getYear(YearItem yearItem) {
        int index = yearItems.indexOf(yearItem);
        // A year item not found in yearItems is ignored.
        if (index != -1) {
            if (yearItem.getArrayListParent() == null) {
                yearItem.setArrayListParent(new ArrayList<DayGroup>());
                readyArrayList(yearItem.getArrayListParent(), yearItem.getYear(), index);
            }
            // Only the month list's data is swapped; its scroll position is left as it was.
            monthAdapter.setMonths(yearItem.getArrayListParent());
        }
    }

    // Submit button handler. It returns both models as result extras and closes only when both
    // dates are chosen, and does nothing otherwise.
    public void onClickFloat(View view) {
        if (fromModel != null && toModel != null) {
            setResult(RESULT_OK, new Intent().putExtra(CalendarConstants.INTENT_CALENDER_DATA_ONE, fromModel).putExtra(CalendarConstants.INTENT_CALENDER_DATA_TWO, toModel));
            finish();
        }
    }

    void setFromDate(CalendarDay calendarDay) {
        // A copy, so that the from and the to model each keep their own date.
        Calendar calendarNew = (Calendar) calendar.clone();
        // DAY_OF_WEEK minus 1 below indexes weekDayNames from Sunday at 0. The zero-padded strings
        // are the day and the 1-based month, so March gives "03".
        calendarNew.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDate());
        fromModel = new ModelCalendar(
                calendarDay.getDate(),
                calendarDay.getMonth(),
                calendarDay.getYear(),
                calendarNew,
                calendarData.weekDayNames[calendarNew.get(Calendar.DAY_OF_WEEK) - 1]
                , null, calendarData.monthNames[calendarDay.getMonth()]
                , padTwoDigits(calendarDay.getDate())
                , padTwoDigits(calendarDay.getMonth() + 1));
        fromText.setText(
                getDateInFormat(calendarDay.getDate(), calendarDay.getMonth(), calendarDay.getYear())
        );
    }

    // Preset counterpart of setFromDate. The month grids fill in the model's indexes later when
    // the to-cell is placed.
    void setToDate(CalendarDay calendarDay) {
        Calendar calendarNew = (Calendar) calendar.clone();
        calendarNew.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDate());
        toModel = new ModelCalendar(
                calendarDay.getDate(),
                calendarDay.getMonth(),
                calendarDay.getYear(),
                calendarNew,
                calendarData.weekDayNames[calendarNew.get(Calendar.DAY_OF_WEEK) - 1]
                , null, calendarData.monthNames[calendarDay.getMonth()]
                , padTwoDigits(calendarDay.getDate())
                , padTwoDigits(calendarDay.getMonth() + 1));
        toText.setText(
                getDateInFormat(calendarDay.getDate(), calendarDay.getMonth(), calendarDay.getYear())
        );
        // Shows the submit button, which returns a result only once both models exist.
        findViewById(R.id.id_float_submit).setVisibility(View.VISIBLE);
    }

    // Pads to two digits: 7 gives "07", and 12 is returned as "12".
    private String padTwoDigits(int value) {
        if (value > 9) {
            return "" + value;
        }
        return "0" + value;
    }

    // Shows the twelve month rows of the year being viewed. Its list is the same object held by
    // that YearItem, so day changes made through the row adapters stay with the year.
    public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {

        private ArrayList<DayGroup> months;

        private MonthAdapter(ArrayList<DayGroup> months) {
            this.months = months;
        }

        /**
         * Swaps in another year's months and redraws every row.
         */
        private void setMonths(ArrayList<DayGroup> months) {
            this.months = months;
            notifyDataSetChanged();
        }

        /**
         * Puts the given group's day list into the month at pos and redraws only that row.
         */
        private void replaceMonth(DayGroup dayGroup, int pos) {
            months.get(pos).setDayList(dayGroup.getDayList());
            notifyItemChanged(pos);
        }

        @NonNull
        @Override
        public MonthAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MonthAdapter.ViewHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.library_activity_calander_recycler_parent, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // The divider is hidden on December, the last of the 12 rows, and shown on the others.
            viewHolder.itemView.findViewById(R.id.id_view_bottom).setVisibility(i == 11 ? View.GONE : View.VISIBLE);
            // Hands the month's own day list to the row's adapter, so taps edit the cached data
            // directly.
            viewHolder.dayAdapter.setDays(months.get(i).getDayList());
            // Title is the month name followed by the name of the season that monthSeason assigns
            // to that month.
            viewHolder.monthTitle.setText(calendarData.monthNames[i] + CalendarConstants.COLON_SPACE + calendarData.seasonName[calendarData.monthSeason[i]] );
        }

        @Override
        public int getItemCount() {
            return months.size();
        }

        /**
         * One month row: a title and a 7-column day grid whose DayAdapter is created once per
         * holder and reused through setDays on each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView monthTitle;
            private DayAdapter dayAdapter;

            private ViewHolder(View itemView) {
                super(itemView);
                monthTitle = itemView.findViewById(R.id.id_text_month);
                RecyclerView recyclerView = itemView.findViewById(R.id.id_recycler_view_child);
                recyclerView.setLayoutManager(new GridLayoutManager(ActivityCalenderDual.this, 7));
                dayAdapter = new DayAdapter();
                recyclerView.setAdapter(dayAdapter);
            }
        }
    }

    // Draws and handles the day cells of one month. The cell container's selected state marks a
    // range end, and the left and right views draw the connector to neighbouring in-range days.
    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {

        /**
         * Colours are read once when the adapter is created, in onCreateViewHolder of a month row.
         */
        private int colorTextLight = getResources().getColor(R.color.libraryColorCalenderTextColorLight);
        private int colorTextDark = getResources().getColor(R.color.library_color_button_fill_primary_black);
        private int colorTextNormal = getResources().getColor(R.color.libraryColorCalenderTextColor);
        private int colorTextWhite = getResources().getColor(R.color.libraryColorCalenderTextWhite);

        /**
         * Set on every bind of the month row; the list is the month's own data, not a copy.
         */
        void setDays(ArrayList<CalendarDay> days) {
            this.days = days;
            notifyDataSetChanged();
        }

        private ArrayList<CalendarDay> days;

        @NonNull
        @Override
        public DayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new DayAdapter.ViewHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.library_activity_calander_recycler_chid, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DayAdapter.ViewHolder viewHolder, int i) {
            // Cells are rebound from their stored status, so any status change must be followed by
            // a notify call for the change to show.
            CalendarDay calendarDay = days.get(i);
            viewHolder.dayText.setText(calendarDay.getDate() + "");
            // Cells outside the month or outside the allowed range are blanked and unclickable.
            if (calendarDay.isPrevious()) {
                viewHolder.linearL.setClickable(false);
                viewHolder.dayText.setTextColor(colorTextLight);
                viewHolder.dayText.setText("");
                viewHolder.labelText.setVisibility(View.GONE);
                viewHolder.linearL.setSelected(false);
                viewHolder.leftRangeView.setSelected(false);
                viewHolder.rightRangeView.setSelected(false);
            } else {
                viewHolder.linearL.setClickable(true);
                // Any non-NONE status shows the label and the filled end style; IN_RANGE then
                // turns the end style off again and shows only the connectors.
                if (calendarDay.getSelectAs() != STATUS_NONE) {
                    viewHolder.linearL.setSelected(true);
                    viewHolder.labelText.setVisibility(View.VISIBLE);
                    // A from-end connects to the right, toward later days, and a to-end connects
                    // to the left.
                    if (calendarDay.getSelectAs() == STATUS_FROM) {
                        viewHolder.labelText.setText("From");
                        viewHolder.dayText.setTextColor(colorTextWhite);
                        viewHolder.leftRangeView.setSelected(false);
                        viewHolder.rightRangeView.setSelected(true);
                    } else if (calendarDay.getSelectAs() == STATUS_TO) {
                        viewHolder.labelText.setText("To");
                        viewHolder.dayText.setTextColor(colorTextWhite);
                        viewHolder.rightRangeView.setSelected(false);
                        viewHolder.leftRangeView.setSelected(true);
                    } else if (calendarDay.getSelectAs() == STATUS_IN_RANGE) {
                        viewHolder.dayText.setTextColor(colorTextNormal);
                        viewHolder.labelText.setVisibility(View.GONE);
                        viewHolder.linearL.setSelected(false);
                        viewHolder.leftRangeView.setSelected(true);
                        viewHolder.rightRangeView.setSelected(true);
                    } else if (calendarDay.getSelectAs() == STATUS_FROM_EDGE) {
                        viewHolder.labelText.setText("From");
                        viewHolder.dayText.setTextColor(colorTextWhite);
                        viewHolder.leftRangeView.setSelected(false);
                        viewHolder.rightRangeView.setSelected(false);
                    } else if (calendarDay.getSelectAs() == STATUS_TO_EDGE) {
                        viewHolder.labelText.setText("To");
                        viewHolder.dayText.setTextColor(colorTextWhite);
                        viewHolder.leftRangeView.setSelected(false);
                        viewHolder.rightRangeView.setSelected(false);
                    }
                } else {
                    viewHolder.labelText.setVisibility(View.GONE);
                    viewHolder.leftRangeView.setSelected(false);
                    viewHolder.rightRangeView.setSelected(false);
                    viewHolder.linearL.setSelected(false);
                    // An unselected today cell uses the primary dark colour; other days use the
                    // dark text colour.
                    if (calendarDay.isCurrentDate()) {
                        viewHolder.dayText.setTextColor(getResources().getColor(R.color.libraryColorPrimaryDark));
                    } else {
                        viewHolder.dayText.setTextColor(colorTextDark);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        /**
         * Checked once when the adapter is created and read in each holder's constructor.
         */
        @SuppressWarnings("FieldCanBeLocal")
        private boolean checkForJellyBean = CheckOs.checkForJellyBean();

        /**
         * One day cell. It applies the theme from the ModelThemeCustom singleton and handles taps
         * that change the range.
         */
        @SuppressLint("NewApi")
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private LinearLayout linearL;
            private TextView dayText;
            private TextView labelText;
            private View leftRangeView;
            private View rightRangeView;
            private AppCompatImageView dotImage;

            ViewHolder(View v) {
                super(v);
                linearL = v.findViewById(R.id.id_calender_child_linear);
                dayText = v.findViewById(R.id.id_calender_child_text);
                labelText = v.findViewById(R.id.id_calender_child_text_bottom);
                leftRangeView = v.findViewById(R.id.id_calender_child_view_left);
                rightRangeView = v.findViewById(R.id.id_calender_child_view_right);
                dotImage = v.findViewById(R.id.id_calender_child_image);
                // color set
                if (checkForJellyBean) {
                    linearL.setBackgroundResource(ModelThemeCustom.getInstance().getAdapterItemBackgroundResource());
                    leftRangeView.setBackgroundResource(ModelThemeCustom.getInstance().getAdapterItemFillingBackgroundResource());
                    rightRangeView.setBackgroundResource(ModelThemeCustom.getInstance().getAdapterItemFillingBackgroundResource());
                } else {
                    linearL.setBackgroundResource(ModelThemeCustom.getInstance().getAdapterItemBackgroundResource());
                    leftRangeView.setBackgroundResource(ModelThemeCustom.getInstance().getAdapterItemFillingBackgroundResource());
                    rightRangeView.setBackgroundResource(ModelThemeCustom.getInstance().getAdapterItemFillingBackgroundResource());
                }
                dayText.setTextColor(ModelThemeCustom.getInstance().getAdapterItemTextColor());
                dotImage.setColorFilter(ContextCompat.getColor(v.getContext(), ModelThemeCustom.getInstance().getAdapterItemDotColorCode()));
                linearL.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Clicking an already selected cell deselects it. Clicking an unselected cell
                // either starts, extends or moves the range, depending on how the day compares
                // with the current ends. A tap during a layout change has no position and is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // days is the list bound to this adapter, that is the month of the tapped cell, so
                // cell indexes from that month can be used on it directly.
                CalendarDay calendarDay = days.get(getAdapterPosition());
                // Only range ends have a selected container; in-range cells do not, so tapping one
                // moves an end instead of deselecting it.
                if (linearL.isSelected()) {
                    linearL.setSelected(false);
                    calendarDay.setSelectAs(STATUS_NONE);
                    dayText.setTextColor(colorTextNormal);
                    // With both ends set, removing one end leaves the other as a lone from-date.
                    if (fromModel != null && toModel != null) {
                        // Tapped the from-end (cell index, month and year index all match): the
                        // former to-cell becomes the only from-date and the to-date is cleared.
                        if (calendarDay.getDateArrayPos() == fromModel.getDateArrayPos() && calendarDay.getMonth() == fromModel.getMonth() && calendarDay.getYearArrayPos() == fromModel.getYearArrayPos()) {
                            applyRangeSelection(fromModel, toModel, STATUS_NONE, STATUS_FROM_EDGE, STATUS_NONE);
                            rightRangeView.setSelected(false);
                            yearAdapter.updateSelectionFor(calendarDay.getYearArrayPos(), STATUS_FROM);
                        } else if (calendarDay.getDateArrayPos() == toModel.getDateArrayPos()) {
                            markRangeInMonth(fromModel, calendarDay, STATUS_FROM_EDGE, STATUS_NONE, STATUS_NONE);
                            setToDate(null);
                            leftRangeView.setSelected(false);
                            yearAdapter.updateSelectionFor(calendarDay.getYearArrayPos(), STATUS_FROM);
                        }
                    } else {
                        if (fromModel != null) {
                            setFromDate(null);
                            rightRangeView.setSelected(false);
                            calendarDay.setSelectAs(STATUS_NONE);
                        } else {
                            setToDate(null);
                            leftRangeView.setSelected(false);
                            calendarDay.setSelectAs(STATUS_NONE);
                        }
                        yearAdapter.updateSelectionFor(calendarDay.getYearArrayPos(), STATUS_NONE);
                    }
                } else {
                    // Starts or moves the from-date when none exists, or when the tap is before it
                    // and there is no to-date. The old from-cell is cleared first.
                    if (fromModel == null || (isFromAfter(fromModel, calendarDay) && toModel == null)) {
                        calendarDay.setSelectAs(STATUS_FROM_EDGE);
                        if (fromModel != null) {
                            clearSelectionAt(fromModel, calendarDay);
                        }
                        setFromDate(calendarDay);
                        yearAdapter.updateSelectionFor(calendarDay.getYearArrayPos(), STATUS_FROM);
                    } else if (toModel == null || toModel.getDate() == -1 || isBefore(toModel, calendarDay)) {
                        if (toModel != null) {
                            clearSelectionAt(toModel, calendarDay);
                            // If the old range lay within one month and the new to-date is in
                            // another month, the in-range marks of that month are cleared and the
                            // from-cell becomes a lone edge again.
                            if (toModel.getYearArrayPos() == fromModel.getYearArrayPos()) {
                                if (fromModel.getMonth() == toModel.getMonth() && calendarDay.getMonth() != toModel.getMonth()) {
                                    ArrayList<CalendarDay> dayList = yearItems.get(toModel.getYearArrayPos()).getArrayListParent().get(toModel.getMonth()).getDayList();
                                    dayList.get(fromModel.getDateArrayPos()).setSelectAs(STATUS_FROM_EDGE);
                                    for (int i = fromModel.getDateArrayPos() + 1; i < toModel.getDateArrayPos(); i++) {
                                        dayList.get(i).setSelectAs(STATUS_NONE);
                                    }
                                    monthAdapter.notifyItemChanged(fromModel.getMonth());
                                }
                            }
                        }
                        calendarDay.setSelectAs(STATUS_TO_EDGE);
                        setToDate(calendarDay);
                        // Marks the cells between the two ends only when the from-date and the new
                        // to-date share a month; otherwise the two lone edge statuses stay.
                        markRangeInMonth(fromModel, calendarDay, STATUS_FROM, STATUS_TO, STATUS_IN_RANGE);
                        // A range inside one year shows that year chip as in-range; a range ending
                        // in another year marks that year chip as the to-year.
                        if (fromModel.getYearArrayPos() == calendarDay.getYearArrayPos()) {
                            yearAdapter.updateSelectionFor(calendarDay.getYearArrayPos(), STATUS_IN_RANGE);
                        } else {
                            yearAdapter.updateSelectionFor(calendarDay.getYearArrayPos(), STATUS_TO);
                        }
                    } else {
                        // both dates are set and the clicked day is not after the to-date:
                        // move the from-date if the day is before it, otherwise move the to-date
                        if (isFromAfter(fromModel, calendarDay)) {
                            int localSP = calendarDay.getDateArrayPos();
                            int localLP = fromModel.getDateArrayPos();
                            // Everything in one month: the new from-cell is attached, and each
                            // cell after it up to and including the old from-cell joins the range.
                            // Example: new from at cell 3 and old from at cell 6 turn cells 4 to 6
                            // in-range and redraw cells 3 to 6.
                            if (toModel.getYearArrayPos() == fromModel.getYearArrayPos() && (fromModel.getMonth() == toModel.getMonth()) && calendarDay.getMonth() == fromModel.getMonth() && calendarDay.getYearArrayPos() == fromModel.getYearArrayPos()) {
                                calendarDay.setSelectAs(STATUS_FROM);
                                for (int i = localSP + 1; i <= localLP; i++) {
                                    days.get(i).setSelectAs(STATUS_IN_RANGE);
                                }
                                notifyItemRangeChanged(localSP, localLP - localSP + 1);
                                setFromDate(calendarDay);
                            } else {
                                // The range had been inside one month and the new from-date is
                                // elsewhere, so the to-cell there becomes a lone edge and the
                                // cells from the old from-cell up to the to-cell are cleared.
                                if (toModel.getYearArrayPos() == fromModel.getYearArrayPos() && (fromModel.getMonth() == toModel.getMonth())) {
                                    ArrayList<CalendarDay> dayList = yearItems.get(toModel.getYearArrayPos()).getArrayListParent().get(toModel.getMonth()).getDayList();
                                    dayList.get(toModel.getDateArrayPos()).setSelectAs(STATUS_TO_EDGE);
                                    for (int i = fromModel.getDateArrayPos(); i < toModel.getDateArrayPos(); i++) {
                                        dayList.get(i).setSelectAs(STATUS_NONE);
                                    }
                                    monthAdapter.notifyItemChanged(toModel.getMonth());
                                }
                                // The new from-date is in the old from-date's month, so only the
                                // old from-cell in this list is cleared and redrawn.
                                if (fromModel.getYearArrayPos() == calendarDay.getYearArrayPos() && calendarDay.getMonth() == fromModel.getMonth()) {
                                    calendarDay.setSelectAs(STATUS_FROM_EDGE);
                                    days.get(localLP).setSelectAs(STATUS_NONE);
                                    notifyItemChanged(localLP);
                                    setFromDate(calendarDay);
                                } else {
                                    // The old from-cell is in another month and is reached through
                                    // yearItems; its row is redrawn only when it belongs to the
                                    // year now on screen.
                                    CalendarDay otherDay = yearItems.get(fromModel.getYearArrayPos()).getArrayListParent().get(fromModel.getMonth()).getDayList().get(fromModel.getDateArrayPos());
                                    otherDay.setSelectAs(STATUS_NONE);
                                    if (calendarDay.getYearArrayPos() == fromModel.getYearArrayPos()) {
                                        monthAdapter.notifyItemChanged(otherDay.getMonth());
                                    }
                                    calendarDay.setSelectAs(STATUS_FROM_EDGE);
                                    setFromDate(calendarDay);
                                    // the new from-date shares the to-date's month: mark the range between them
                                    if (toModel.getYearArrayPos() == calendarDay.getYearArrayPos() && calendarDay.getMonth() == toModel.getMonth()) {
                                        CalendarDay otherDayBelow = yearItems.get(toModel.getYearArrayPos()).getArrayListParent().get(toModel.getMonth()).getDayList().get(toModel.getDateArrayPos());
                                        markRangeInMonth(fromModel, otherDayBelow, STATUS_FROM, STATUS_TO, STATUS_IN_RANGE);
                                    }
                                }
                            }
                        } else {
                            // Moves the to-date back to the tapped day, which lies between the
                            // ends.
                            int localSP = calendarDay.getDateArrayPos();
                            int localLP = toModel.getDateArrayPos();
                            // Everything in one month: the tapped cell becomes the attached to-end
                            // and each cell after it up to the old to-cell is cleared.
                            if (toModel.getYearArrayPos() == fromModel.getYearArrayPos() && (fromModel.getMonth() == toModel.getMonth()) && calendarDay.getMonth() == fromModel.getMonth()) {
                                calendarDay.setSelectAs(STATUS_TO);
                                for (int i = localSP + 1; i <= localLP; i++) {
                                    days.get(i).setSelectAs(STATUS_NONE);
                                }
                                notifyItemRangeChanged(localSP, localLP - localSP + 1);
                            } else {
                                // The range had been inside one month but the tap is in another,
                                // so that month's from-cell becomes a lone edge and its cells
                                // after it up to the old to-cell are cleared.
                                if (toModel.getYearArrayPos() == fromModel.getYearArrayPos() && (fromModel.getMonth() == toModel.getMonth())) {
                                    ArrayList<CalendarDay> dayList = yearItems.get(fromModel.getYearArrayPos()).getArrayListParent().get(fromModel.getMonth()).getDayList();
                                    dayList.get(fromModel.getDateArrayPos()).setSelectAs(STATUS_FROM_EDGE);
                                    for (int i = fromModel.getDateArrayPos() + 1; i <= localLP; i++) {
                                        dayList.get(i).setSelectAs(STATUS_NONE);
                                    }
                                    monthAdapter.notifyItemChanged(fromModel.getMonth());
                                }
                                // The new to-date is in the old to-date's month, so the old
                                // to-cell in this list is cleared and redrawn.
                                if (toModel.getYearArrayPos() == calendarDay.getYearArrayPos() && calendarDay.getMonth() == toModel.getMonth()) {
                                    calendarDay.setSelectAs(STATUS_TO_EDGE);
                                    days.get(localLP).setSelectAs(STATUS_NONE);
                                    notifyItemChanged(localLP);
                                } else {
                                    // In the from-date's month the range is marked up to the new
                                    // to-cell; elsewhere the new to-cell stands alone. The old
                                    // to-cell is then cleared through yearItems.
                                    if (fromModel.getYearArrayPos() == calendarDay.getYearArrayPos() && calendarDay.getMonth() == fromModel.getMonth()) {
                                        markRangeInMonth(fromModel, calendarDay, STATUS_FROM, STATUS_TO, STATUS_IN_RANGE);
                                    } else {
                                        calendarDay.setSelectAs(STATUS_TO_EDGE);
                                    }
                                    CalendarDay otherDay = yearItems.get(toModel.getYearArrayPos()).getArrayListParent().get(toModel.getMonth()).getDayList().get(toModel.getDateArrayPos());
                                    otherDay.setSelectAs(STATUS_NONE);
                                    if (calendarDay.getYearArrayPos() == toModel.getYearArrayPos()) {
                                        monthAdapter.notifyItemChanged(otherDay.getMonth());
                                    }
                                }
                            }
                            // Updates toModel last, since the branches above still need the old
                            // to-cell's indexes.
                            setToDate(calendarDay);
                        }

                        // The year row shows a whole range when both ends share that year.
                        // Otherwise it shows only the end that moved.
                        if (fromModel.getYearArrayPos() == toModel.getYearArrayPos()) {
                            yearAdapter.updateSelectionFor(calendarDay.getYearArrayPos(), STATUS_IN_RANGE);
                        } else {
                            yearAdapter.updateSelectionFor(calendarDay.getYearArrayPos(), fromModel.getYearArrayPos() == calendarDay.getYearArrayPos() ? STATUS_FROM : STATUS_TO);
                        }
                    }
                    // The tapped cell is restyled here directly, because not every branch above
                    // notifies its position.
                    dayText.setTextColor(colorTextWhite);
                    linearL.setSelected(true);
                }
            }


            /**
             * Turns the to-date into the only from-date. The caller has already set the old
             * from-cell to NONE before this runs.
             */
            private void applyRangeSelection(ModelCalendar modelCalendar, ModelCalendar toModel, int firstStatus, int secondStatus, int status) {
                int localSP = modelCalendar.getDateArrayPos();
                int localLP = toModel.getDateArrayPos();
                // Same month: the old from-cell gets firstStatus, the to-cell secondStatus and
                // each cell between them status, then the to-cell becomes the new from-date.
                if (modelCalendar.getYearArrayPos() == toModel.getYearArrayPos() && (modelCalendar.getMonth() == toModel.getMonth())) {
                    days.get(localSP).setSelectAs(firstStatus);
                    days.get(localLP).setSelectAs(secondStatus);
                    for (int i = localSP + 1; i < localLP; i++) {
                        days.get(i).setSelectAs(status);
                    }
                    notifyItemRangeChanged(localSP, localLP - localSP + 1);
                    setFromDate(days.get(toModel.getDateArrayPos()));
                } else {
                    // Other month: the to-cell is reached through yearItems and redrawn by month
                    // row, and only the row notify is made.
                    CalendarDay calendarDay = yearItems.get(toModel.getYearArrayPos()).getArrayListParent().get(toModel.getMonth()).getDayList().get(toModel.getDateArrayPos());
                    calendarDay.setSelectAs(secondStatus);
                    monthAdapter.notifyItemChanged(calendarDay.getMonth());
                    setFromDate(calendarDay);
                }
                // In both cases the to-date is cleared, which also hides the submit button.
                setToDate(null);
            }

            /**
             * Resets the model's cell to NONE. It edits the bound list when the model is in the
             * tapped cell's month, and otherwise edits the cached list in yearItems and redraws
             * that month row only for the year on screen.
             */
            private void clearSelectionAt(ModelCalendar modelCalendar, CalendarDay calendarDay) {
                if (modelCalendar.getMonth() == calendarDay.getMonth() && modelCalendar.getYearArrayPos() == calendarDay.getYearArrayPos()) {
                    days.get(modelCalendar.getDateArrayPos()).setSelectAs(STATUS_NONE);
                    notifyItemChanged(modelCalendar.getDateArrayPos());
                } else {
                    yearItems.get(modelCalendar.getYearArrayPos()).getArrayListParent().get(modelCalendar.getMonth()).getDayList().get(modelCalendar.getDateArrayPos()).setSelectAs(STATUS_NONE);
                    if (modelCalendar.getYearArrayPos() == calendarDay.getYearArrayPos()) {
                        monthAdapter.notifyItemChanged(modelCalendar.getMonth());
                    }
                }
            }

            // within one month: marks the model's day, the given day and every day between them
            private void markRangeInMonth(ModelCalendar modelCalendar, CalendarDay calendarDay, int firstStatus, int secondStatus, int status) {
                // Does nothing across months. The model's cell must come at or before the given
                // day, or the fill loop runs no steps. Example: from-cell 5 and day 9 give 5
                // firstStatus, 9 secondStatus and 6 to 8 status, redrawing 5 cells from 5.
                if (modelCalendar.getYearArrayPos() == calendarDay.getYearArrayPos() && modelCalendar.getMonth() == calendarDay.getMonth()) {
                    int localSP = modelCalendar.getDateArrayPos();
                    int localLP = calendarDay.getDateArrayPos();
                    days.get(localSP).setSelectAs(firstStatus);
                    days.get(localLP).setSelectAs(secondStatus);
                    for (int i = localSP + 1; i < localLP; i++) {
                        days.get(i).setSelectAs(status);
                    }
                    notifyItemRangeChanged(localSP, localLP - localSP + 1);
                }
            }

            // like markRangeInMonth, but runs from the given day to the model's day and also handles another month
            private void markRangeFromDay(CalendarDay calendarDay, ModelCalendar modelCalendar, int firstStatus, int secondStatus, int status) {
                // Here the given day is the start and the model's cell the end, so the model must
                // come after the day.
                int localSP = calendarDay.getDateArrayPos();
                int localLP = modelCalendar.getDateArrayPos();
                if (modelCalendar.getYearArrayPos() == calendarDay.getYearArrayPos() && modelCalendar.getMonth() == calendarDay.getMonth()) {
                    calendarDay.setSelectAs(firstStatus);
                    days.get(localLP).setSelectAs(secondStatus);
                    for (int i = localSP + 1; i < localLP; i++) {
                        days.get(i).setSelectAs(status);
                    }
                    // Unlike markRangeInMonth, the last cell is left out of the notified range.
                    notifyItemRangeChanged(localSP, localLP - localSP);
                } else {
                    // Across months, only the two ends are set, and the model's month row is
                    // redrawn only when it lies in the same year as the day.
                    calendarDay.setSelectAs(firstStatus);
                    yearItems.get(modelCalendar.getYearArrayPos()).getArrayListParent().get(modelCalendar.getMonth()).getDayList().get(localLP).setSelectAs(secondStatus);
                    if (calendarDay.getYearArrayPos() == modelCalendar.getYearArrayPos()) {
                        monthAdapter.notifyItemChanged(modelCalendar.getMonth());
                    }
                }
            }

            // fromModel > Selected than true or else false
            private boolean isFromAfter(ModelCalendar fromModel, CalendarDay calendarDay) {
                // Compares year, then month, then day, and is true only when the model's date is
                // strictly later. Example: model 10 Mar 2024 and day 5 Mar 2024 give true, and
                // equal dates give false.
                return (fromModel.getMonth() == calendarDay.getMonth() && fromModel.getYear() == calendarDay.getYear() && fromModel.getDate() > calendarDay.getDate()) || (fromModel.getMonth() > calendarDay.getMonth() && fromModel.getYear() == calendarDay.getYear()) || fromModel.getYear() > calendarDay.getYear();
            }

            // fromModel < Selected than true or else false
            private boolean isBefore(ModelCalendar fromModel, CalendarDay calendarDay) {
                // True only when the model's date is strictly earlier than the day, compared by
                // year, month and day, so equal dates give false.
                if (fromModel.getMonth() == calendarDay.getMonth() && fromModel.getYear() == calendarDay.getYear()) {
                    return fromModel.getDate() < calendarDay.getDate();
                } else {
                    return (fromModel.getMonth() < calendarDay.getMonth() && fromModel.getYear() == calendarDay.getYear()) || fromModel.getYear() < calendarDay.getYear();
                }
            }

            /**
             * Shadows the activity's setFromDate within this holder. This version stores the
             * cell's year and cell indexes in the model and sets this holder's label; null clears
             * the from-date and shows a placeholder.
             */
            void setFromDate(CalendarDay calendarDay) {
                if (calendarDay != null) {
                    Calendar calendarNew = (Calendar) calendar.clone();
                    calendarNew.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDate());
                    fromModel = new ModelCalendar(
                            calendarDay.getDate(),
                            calendarDay.getMonth(),
                            calendarDay.getYear(),
                            calendarNew,
                            calendarData.weekDayNames[calendarNew.get(GregorianCalendar.DAY_OF_WEEK) - 1]
                            , null, calendarData.monthNames[calendarDay.getMonth()]
                            , calendarDay.getYearArrayPos(), calendarDay.getDateArrayPos());
                    fromText.setText(
                            getDateInFormat(calendarDay.getDate(),
                                    calendarDay.getMonth(),
                                    calendarDay.getYear())
                    );
                    labelText.setText("From");
                    labelText.setVisibility(View.VISIBLE);
                } else {
                    labelText.setVisibility(View.GONE);
                    labelText.setText("");
                    fromModel = null;
                    fromText.setText("--/---/-----");
                }
            }

            /**
             * Sets or clears the to-date the same way. The submit button appears only when a
             * from-date also exists, and clearing the to-date hides it.
             */
            void setToDate(CalendarDay calendarDay) {
                if (calendarDay != null) {
                    Calendar calendarNew = (Calendar) calendar.clone();
                    calendarNew.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDate());
                    toModel = new ModelCalendar(
                            calendarDay.getDate(),
                            calendarDay.getMonth(),
                            calendarDay.getYear(),
                            calendarNew,
                            calendarData.weekDayNames[calendarNew.get(GregorianCalendar.DAY_OF_WEEK) - 1]
                            , null, calendarData.monthNames[calendarDay.getMonth()]
                            , calendarDay.getYearArrayPos(), calendarDay.getDateArrayPos());
                    toText.setText(
                            getDateInFormat(calendarDay.getDate(),
                                    calendarDay.getMonth(),
                                    calendarDay.getYear())
                    );
                    if (fromModel != null) {
                        findViewById(R.id.id_float_submit).setVisibility(View.VISIBLE);
                    }
                    labelText.setText("To");
                    labelText.setVisibility(View.VISIBLE);
                } else {
                    labelText.setVisibility(View.GONE);
                    labelText.setText("");
                    findViewById(R.id.id_float_submit).setVisibility(View.GONE);
                    toModel = null;
                    toText.setText("--/---/-----");
                }
            }

            /**
             * Resets a single cell to unselected in the given list and redraws that position in
             * this adapter.
             */
            private void clearDaySelection(ArrayList<CalendarDay> days, int arrayDatePos) {
                days.get(arrayDatePos).setSelectAs(STATUS_NONE);
                notifyItemChanged(arrayDatePos);
            }
        }
    }
}
