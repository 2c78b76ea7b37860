/*
 * Shows one month as a 7-column grid of CalendarDay cells and reports taps to the host activity.
 * setView fills days with the last days of the previous month, the month itself and the first days
 * of the next month. It marks as disabled any day outside the limits read from the host's intent,
 * and marks one day as selected. DayAdapter then binds these cells. onCreate sets the limits and
 * onViewCreated creates the adapter before the first setView; afterwards the host may call
 * refreshView to clear an old mark or setView to redraw for another year.
 */
package tk.quavolor.ui.calendar.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import tk.quavolor.ui.calendar.R;
import tk.quavolor.ui.calendar.inter.CalendarConstants;
import tk.quavolor.ui.calendar.model.CheckOs;
import tk.quavolor.ui.calendar.model.CalendarDay;
import tk.quavolor.ui.calendar.model.ModelThemeCustom;

public class FragmentMonth extends Fragment {

    /**
     * Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting this gives the number of cells
     * before day 1 in a grid whose rows start on Sunday.
     */
    private static final int DAY_OFFSET = 1;
    /**
     * February is stored as 28 here; setView adds the leap day when the year is a leap year.
     */
    private final int[] daysPerMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private View view;
    /**
     * Holds the cells in grid order, which is always whole weeks once setView returns; the click
     * handler edits these same objects.
     */
    private ArrayList<CalendarDay> days = new ArrayList<>();
    private DayAdapter adapter;
    private CalendarConstants.DateSelectionListener listener;
    /**
     * Today's day, month and year highlight the current day, and today's day is the default for
     * both date limits.
     */
    private int todayDate;
    private int todayMonth;
    private int todayYear;
    /**
     * Upper limit: days after maxDate in maxMonth of maxYear are disabled. A month of -1 means
     * that year has no month limit.
     */
    private int maxDate;
    private int maxYear;
    private int maxMonth;
    /**
     * Lower limit: days before minDate in minMonth of minYear are disabled, and -1 again means no
     * month limit.
     */
    private int minDate;
    private int minYear;
    private int minMonth;
    /**
     * Number of leading cells taken from the previous month; this and every field below are
     * recomputed by each setView call.
     */
    private int firstWeekdayOffset = 0;
    private int daysInMonth;
    private int daysInPreviousMonth = 0;
    private int prevMonth = 0;
    private int prevYear = 0;
    private int nextMonth = 0;
    private int nextYear = 0;
    private GregorianCalendar monthCalendar;
    /**
     * The arguments carry this page's year and month plus the chosen day, month and year;
     * onViewCreated reads them for the first setView.
     */
    public static FragmentMonth getInstance(int year, int month, int dateSelected, int monthSelected, int yearSelected) {
        FragmentMonth fragment = new FragmentMonth();
        Bundle bundle = new Bundle();
        bundle.putInt(CalendarConstants.INTENT_CALENDER_YEAR, year);
        bundle.putInt(CalendarConstants.INTENT_CALENDER_MONTH, month);
        bundle.putInt(CalendarConstants.INTENT_CALENDER_SELECTED_DATE, dateSelected);
        bundle.putInt(CalendarConstants.INTENT_CALENDER_SELECTED_MONTH, monthSelected);
        bundle.putInt(CalendarConstants.INTENT_CALENDER_SELECTED_YEAR, yearSelected);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CalendarConstants.DateSelectionListener, or this cast throws.
        listener = (CalendarConstants.DateSelectionListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        todayDate = calendar.get(Calendar.DATE);
        todayMonth = calendar.get(Calendar.MONTH);
        todayYear = calendar.get(Calendar.YEAR);

        // The limits come from the host activity's intent, not from this fragment's arguments, so
        // every month page shares them.
        boolean minDateToday = getActivity().getIntent().getBooleanExtra(CalendarConstants.INTENT_CALENDER_SET_MIN_DATE_TODAY, false);
        boolean maxDateToday = getActivity().getIntent().getBooleanExtra(CalendarConstants.INTENT_CALENDER_SET_MAX_DATE_TODAY, false);
        maxMonth = getActivity().getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_MONTH, -1);
        minMonth = getActivity().getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_MONTH, -1);
        maxDate = getActivity().getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_DATE, todayDate);
        minDate = getActivity().getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_DATE, todayDate);
        maxYear = getActivity().getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_YEAR, todayYear + 10);
        minYear = getActivity().getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_YEAR, todayYear - 100);

        // A today flag replaces that limit's year and month with the current ones. The max flag
        // wins when both are set, and the matching date limit keeps its extra or today's day.
        if (maxDateToday) {
            maxYear = todayYear;
            maxMonth = todayMonth;
        } else if (minDateToday) {
            minYear = todayYear;
            minMonth = todayMonth;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_activity_calender_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        Bundle bundle = getArguments();

        // initializeView must run first, because setView ends by notifying the adapter that it
        // creates.
        initializeView();
        // A page shown again keeps its days, which follow the year chosen since it was created.
        if (days.isEmpty())
            setView(bundle.getInt(CalendarConstants.INTENT_CALENDER_YEAR), bundle.getInt(CalendarConstants.INTENT_CALENDER_MONTH), bundle.getInt(CalendarConstants.INTENT_CALENDER_SELECTED_DATE), bundle.getInt(CalendarConstants.INTENT_CALENDER_SELECTED_MONTH), bundle.getInt(CalendarConstants.INTENT_CALENDER_SELECTED_YEAR));
    }

    /**
     * Unmarks the first cell whose selectAs is 3 and redraws it. When no cell is marked, position
     * 0 is redrawn unchanged.
     */
    public void refreshView() {
        int pos = 0;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getSelectAs() == 3) {
                days.get(i).setSelectAs(0);
                pos = i;
                break;
            }
        }
        adapter.notifyItemChanged(pos);
    }

    /**
     * Takes a 0-based month and ignores leap years; setView adds the leap day itself.
     */
    private int getNumberOfDaysOfMonth(int i) {
        return daysPerMonth[i];
    }

    /**
     * year and the 0-based month name the page. The selected date, month and year mark a day only
     * when they fall inside this page's month.
     */
    public void setView(int year, int month, int selectedDate, int selectedMonth, int selectedYear) {
        days.clear();
        firstWeekdayOffset = 0;
        daysInPreviousMonth = 0;
        prevMonth = 0;
        prevYear = 0;
        nextMonth = 0;
        nextYear = 0;

        daysInMonth = getNumberOfDaysOfMonth(month);
        monthCalendar = new GregorianCalendar(year, month, 1);
        // December and January cross a year boundary, so the neighbouring month's year moves by
        // one; other months share year with both neighbours.
        if (month == 11) {
            prevMonth = month - 1;
            nextMonth = 0;
            prevYear = year;
            nextYear = year + 1;
            daysInPreviousMonth = getNumberOfDaysOfMonth(prevMonth);
        } else if (month == 0) {
            prevMonth = 11;
            prevYear = year - 1;
            nextYear = year;
            daysInPreviousMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 1;
        } else {
            prevMonth = month - 1;
            nextMonth = month + 1;
            nextYear = year;
            prevYear = year;
            daysInPreviousMonth = getNumberOfDaysOfMonth(prevMonth);
        }
        // Example: a month whose first day is a Wednesday has DAY_OF_WEEK 4, so 3 leading cells
        // come from the previous month.
        firstWeekdayOffset = monthCalendar.get(Calendar.DAY_OF_WEEK) - DAY_OFFSET;
        // From here on, month is 1-based (2 is February, 3 is March); later checks use month - 1
        // for the 0-based value.
        month++;
        // In a leap year February gets 29 days, and for March the previous-month tail counts back
        // from 29.
        if (monthCalendar.isLeapYear(monthCalendar.get(Calendar.YEAR)))
            if (month == 2) {
                daysInMonth++;
            } else if (month == 3)
                daysInPreviousMonth++;

        // Last days of the previous month fill the first week
        for (int i = 0; i < firstWeekdayOffset; i++) {
            // Example: with daysInPreviousMonth 29 and an offset of 3, these cells are days 27, 28
            // and 29, all disabled.
            days.add(new CalendarDay(daysInPreviousMonth - firstWeekdayOffset + DAY_OFFSET + i, prevMonth, prevYear,true, false));
        }
        boolean isTodaysMonth = false;
        if (month - 1 == todayMonth && year == todayYear)
            isTodaysMonth = true;

        boolean isOfMax = false;
        boolean isOfMin = false;

        boolean allDisabled = false;
        // In the first year, months before minMonth are fully disabled and minMonth itself is
        // checked day by day; the last year does the same with maxMonth. Each else pairs with the
        // inner if.
        if (year == minYear) {
            if (minMonth != -1)
                if (month - 1 == minMonth)
                    isOfMin = true;
                else if (month - 1 < minMonth)
                    allDisabled = true;
        }

        if (maxYear == year) {
            if (maxMonth != -1)
                if (month - 1 == maxMonth)
                    isOfMax = true;
                else if (month - 1 > maxMonth)
                    allDisabled = true;
        }

        boolean haveToCheckForSelected = false;

        // A date of 0 means nothing is chosen, so no cell gets marked.
        if (selectedDate != 0)
            haveToCheckForSelected = (year == selectedYear && (month - 1) == selectedMonth);

        // Disabled days are built with isPrevious true, which makes DayAdapter draw them light and
        // makes them unclickable.
        for (int i = 1; i <= daysInMonth; i++) {
            boolean isPrevious = false;
            if (allDisabled)
                isPrevious = true;
            else {
                // Example: a maxDate of 15 in the max month disables days 16 onwards; a minDate of
                // 15 in the min month disables days 1 to 14.
                if (isOfMax && i > maxDate)
                    isPrevious = true;
                if (isOfMin && i < minDate)
                    isPrevious = true;
            }
            CalendarDay calendarDay;
            if (isTodaysMonth && i == todayDate)
                calendarDay = new CalendarDay(i, month - 1, year, isPrevious,true);
            else
                calendarDay = new CalendarDay(i, month - 1, year, isPrevious,false);
            // Only the first match is marked, with selectAs 3, the value that refreshView searches
            // for.
            if (haveToCheckForSelected && i == selectedDate) {
                haveToCheckForSelected = false;
                calendarDay.setSelectAs(3);
            }
            days.add(calendarDay);
        }
        // First days of the next month fill the last week
        for (int i = 0; i < days.size() % 7; i++) {
            // The loop bound is read again after each add, so the loop stops once the size is a
            // multiple of 7. With 33 cells, 33 % 7 is 5; one add gives 34 % 7 = 6, another gives
            // 35 % 7 = 0, so two days are added. A size already divisible by 7 adds none.
            days.add(new CalendarDay(i + 1, nextMonth, nextYear, true, false));
        }
        adapter.notifyDataSetChanged();
    }

    private void initializeView() {
        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view_child);
        // Seven columns, one per weekday, match the Sunday-first offset computed in setView.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        adapter = new DayAdapter();
        recyclerView.setAdapter(adapter);

    }


    public class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {

        /**
         * Colors are read when initializeView builds the adapter, so the fragment must be attached
         * by then.
         */
        int colorTextLight = getResources().getColor(R.color.libraryColorCalenderTextColorLight);
        int colorTextWhite = getResources().getColor(R.color.libraryColorCalenderTextWhite);
        int colorText = getResources().getColor(R.color.libraryColorCalenderTextColor);
        private boolean checkForJellyBean = CheckOs.checkForJellyBean();

        @Override
        @NonNull
        public DayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_activity_calander_recycler_chid, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final DayAdapter.ViewHolder holder, int i) {
            CalendarDay calendarDay = days.get(i);
            holder.dayText.setText("" + calendarDay.getDate());
            // Resets the weight to normal first, since a recycled view may still be bold from a
            // selected day.
            holder.dayText.setTypeface(Typeface.create(holder.dayText.getTypeface(), Typeface.NORMAL));


            // Any nonzero selectAs draws the selected look; otherwise today's date takes the
            // primary dark color.
            if (calendarDay.getSelectAs() != 0) {
                holder.dayText.setSelected(true);
                holder.dayLayout.setSelected(true);
                holder.dayText.setTextColor(colorTextWhite);
                holder.dayText.setTypeface(holder.dayText.getTypeface(), Typeface.BOLD);
            } else {
                holder.dayText.setTextColor(calendarDay.isCurrentDate() ? getResources().getColor(R.color.libraryColorPrimaryDark) : colorText);
                holder.dayLayout.setSelected(false);
                holder.dayText.setSelected(false);
            }
            // Disabled days are drawn light and unselected, and can't be clicked. Views are
            // recycled, so every bind sets the clickable state again.
            if (calendarDay.isPrevious()) {
                holder.dayText.setTextColor(colorTextLight);
                holder.dayLayout.setSelected(false);
            }
            holder.dayText.setClickable(!calendarDay.isPrevious());
            holder.dayText.setFocusable(!calendarDay.isPrevious());
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        @SuppressLint("NewApi")
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView dayText;
            private LinearLayout dayLayout;
            private AppCompatImageView dayDot;

            ViewHolder(View v) {
                super(v);
                dayLayout = v.findViewById(R.id.id_calender_child_linear);
                dayText = v.findViewById(R.id.id_calender_child_text);
                dayDot = v.findViewById(R.id.id_calender_child_image);
                // Background, text color and dot tint come from the shared ModelThemeCustom
                // instance when each holder is created, not on each bind.
                dayLayout.setBackgroundResource(ModelThemeCustom.getInstance().getAdapterItemBackgroundResource());
                dayText.setTextColor(ModelThemeCustom.getInstance().getAdapterItemTextColor());
                dayDot.setColorFilter(ContextCompat.getColor(v.getContext(), ModelThemeCustom.getInstance().getAdapterItemDotColorCode()));
                // Only the text view takes clicks, and onBindViewHolder turns clicks off for
                // disabled days.
                dayText.setOnClickListener(this);

            }


            public void onClick(View v) {
                int pos = getAdapterPosition();
                // A tap during a layout change has no position and is ignored.
                if (pos == RecyclerView.NO_POSITION)
                    return;
                CalendarDay calendarDay = days.get(pos);

                // The view's selected state decides the toggle. A selected day is cleared and the
                // host receives null, which hides its submit button.
                if (dayText.isSelected()) {
                    listener.getDate(null);
                    calendarDay.setSelectAs(0);
                    dayText.setSelected(false);
                    dayText.setTextColor(colorText);
                    dayLayout.setSelected(false);
                } else {
                    dayLayout.setSelected(true);
                    // The host is told before this day gets selectAs 3, so the host's refreshView
                    // call clears only the older mark.
                    listener.getDate(calendarDay);
                    dayText.setTextColor(colorTextWhite);
                    calendarDay.setSelectAs(3);
                    dayText.setSelected(true);
                }
            }
        }
    }
}
