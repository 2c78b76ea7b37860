/*
 * Lets the user pick one date using a horizontal year strip and a pager of month pages, each a
 * FragmentMonth grid that ManageAdapter creates and keeps in fragments[]. A page reports a tapped
 * day through getDate, and the strip reports a year through getYear. Both rebuild modelCalendar,
 * refresh the header through updateText and show or hide the submit button. onCreate must fill
 * modelCalendar, year and the year range from intent extras before setTabs and
 * initializeRecyclerYear read them. onClickFloat returns modelCalendar as the activity result.
 */
package tk.quavolor.ui.calendar.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import tk.quavolor.ui.calendar.R;
import tk.quavolor.ui.calendar.inter.CalendarConstants;
import tk.quavolor.ui.calendar.model.CalendarData;
import tk.quavolor.ui.calendar.model.CalendarDay;
import tk.quavolor.ui.calendar.model.YearItem;
import tk.quavolor.ui.calendar.model.ModelCalendar;
import tk.quavolor.ui.calendar.model.ModelThemeCustom;

/**
 * Single-date picker: a year strip plus one pager tab per month, each month a FragmentMonth grid. The
 * chosen day is kept in modelCalendar and returned as the "data" extra when the submit button is
 * pressed.
 */
public class ActivityCalenderSingle extends AppCompatActivity implements CalendarConstants.DateSelectionListener, CalendarConstants.YearSelectionListener {

    /**
     * Marks that no month is chosen; real months are 0-based, as java.util.Calendar gives them to
     * ModelCalendar below.
     */
    public static final int DEFAULT_MONTH_VALUE = -1;
    /**
     * Marks that no day is chosen; updateText and getYear test the model's date against 0.
     */
    public static final int DEFAULT_DATE_VALUE = 0;
    private Calendar calendar;
    /**
     * Holds one FragmentMonth per month index from 0 to 11, filled by ManageAdapter.getItem;
     * getDate and getYear call into these entries by month index.
     */
    private FragmentMonth fragments[];
    /**
     * Lists the month pages the pager has built or shown; getYear rebuilds each listed page for a
     * new year. getItem and onPageSelected both append to it, so an index can repeat, and that
     * page is then rebuilt once per entry.
     */
    private ArrayList<Integer> currentPageOpened = new ArrayList<>();
    private int year;
    private int month;
    private int maxYear, minYear;
    private TextView textViewSelected, textViewSeason;
    private ViewPager viewPager;
    private ModelCalendar modelCalendar;
    private CalendarData calendarNames = new CalendarData();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The month pages are built again by the pager, not restored, so each one is known to
        // fragments[] and follows this activity's state, which is not kept across a restart.
        super.onCreate(null);
        setContentView(R.layout.library_activity_calender);
        // Kept as a field and reused by getDate, which moves it to the chosen day.
        calendar = Calendar.getInstance(Locale.getDefault());
        int currentYear = calendar.get(Calendar.YEAR);
        Intent intent = getIntent();
        year = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_YEAR, currentYear);
        month = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_MONTH, DEFAULT_MONTH_VALUE);
        int date = intent.getIntExtra(CalendarConstants.INTENT_CALENDER_DATE, DEFAULT_DATE_VALUE);

        textViewSelected = findViewById(R.id.id_text_date_selected);
        textViewSeason = findViewById(R.id.id_text_season);
        modelCalendar = new ModelCalendar();


        boolean inSetting = false;

        // A preset needs all three extras (date, month and year). Only then is the header filled
        // and the submit button shown at start, and inSetting keeps the range branches below from
        // overwriting the preset.
        if (date != DEFAULT_DATE_VALUE && month != DEFAULT_MONTH_VALUE && year != 0) {
            modelCalendar.setDate(date);
            modelCalendar.setMonth(month);
            modelCalendar.setYear(year);
            updateText();
            findViewById(R.id.id_float_submit).setVisibility(View.VISIBLE);
            inSetting = true;
        }

        boolean minDateToday = intent.getBooleanExtra(CalendarConstants.INTENT_CALENDER_SET_MIN_DATE_TODAY, false);
        boolean maxDateToday = intent.getBooleanExtra(CalendarConstants.INTENT_CALENDER_SET_MAX_DATE_TODAY, false);
        // With max date today, the range ends at the current year and the model opens on the
        // current month; min date today mirrors this at the start of the range. When both flags
        // are set, this branch wins.
        if (maxDateToday) {
            maxYear = currentYear;
            minYear = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_YEAR, currentYear - 100);
            if (!inSetting) {
                modelCalendar.setMonth(calendar.get(Calendar.MONTH));
                modelCalendar.setYear(maxYear);
            }
        } else if (minDateToday) {
            minYear = currentYear;
            maxYear = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_YEAR, currentYear + 10);
            if (!inSetting) {
                modelCalendar.setMonth(calendar.get(Calendar.MONTH));
                modelCalendar.setYear(minYear);
            }
        } else {
            // Without either flag the range comes from extras, defaulting to 100 years back and 10
            // ahead. With no preset, the pages and the year strip open on maxYear.
            maxYear = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MAX_YEAR, currentYear + 10);
            minYear = getIntent().getIntExtra(CalendarConstants.INTENT_CALENDER_MIN_YEAR, currentYear - 100);
            if (!inSetting)
                year = maxYear;
        }


        // The title extra is read twice; "Calender" is used when it is absent.
        if (intent.getStringExtra(CalendarConstants.INTENT_CALENDER_TITLE) != null)
            setToolbar(intent.getStringExtra(CalendarConstants.INTENT_CALENDER_TITLE));
        else
            setToolbar("Calender");

        // setTabs reads month and modelCalendar, and initializeRecyclerYear reads year, minYear
        // and maxYear, so both run only after the branches above have set them.
        setTabs();
        initializeRecyclerYear();
    }


    private void initializeRecyclerYear() {
        RecyclerView recyclerView = findViewById(R.id.id_recycler_view_year);
        ArrayList<YearItem> arrayListYear = new ArrayList<>();
        int scrollingPos = 0;
        // Years are listed from maxYear downwards. Example: with minYear = maxYear − 10 there are
        // 11 items, and year = maxYear − 2 is marked selected at index 2, the position scrolled to
        // below.
        int length = maxYear - minYear + 1;
        for (int i = 0; i < length; i++) {
            if (year == maxYear - i) {
                scrollingPos = i;
                arrayListYear.add(new YearItem(maxYear - i, true));
            } else
                arrayListYear.add(new YearItem(maxYear - i, false));
        }

        // Reverse layout puts index 0, maxYear, at the end edge, so years ascend along the strip.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        // A theme value of 0 keeps the layout's own background; any other value is used as a color
        // resource id.
        if (ModelThemeCustom.getInstance().getSingleDatePickerYearBackgroundColor() != 0)
            recyclerView.setBackgroundColor(getResources().getColor(ModelThemeCustom.getInstance().getSingleDatePickerYearBackgroundColor()));
        // Exactly one of the two shadow views is shown, chosen by whether the theme changed the
        // picker background.
        if (ModelThemeCustom.getInstance().isSingleDatePickerBackgroundChanged()) {
            findViewById(R.id.id_view_year_shadow).setVisibility(View.VISIBLE);
            findViewById(R.id.id_view_shadow).setVisibility(View.GONE);
        } else {
            findViewById(R.id.id_view_year_shadow).setVisibility(View.GONE);
            findViewById(R.id.id_view_shadow).setVisibility(View.VISIBLE);
        }

        YearAdapter adapterYear = new YearAdapter(getResources(), this, arrayListYear, true);
        recyclerView.setAdapter(adapterYear);
        recyclerView.scrollToPosition(scrollingPos);
    }
    private void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.id_app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    private void setTabs() {
        viewPager = findViewById(R.id.id_view_pager);
        TabLayout tabLayout = findViewById(R.id.id_tab_layout);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new ManageAdapter(getSupportFragmentManager()));

        // The month extra may still be -1 here; ViewPager clamps a negative index to the first
        // page. The call at the end of this method then moves to the model's month.
        viewPager.setCurrentItem(month);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A newly seen page is recorded. Once more than two pages are known, the offscreen
                // limit grows to their count, so those pages keep their views and getYear can
                // redraw them in place.
                boolean isHave = false;
                for (Integer integer : currentPageOpened) {
                    if (position == integer) {
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    currentPageOpened.add(position);
                    if (currentPageOpened.size() > 2)
                        viewPager.setOffscreenPageLimit(currentPageOpened.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(modelCalendar.getMonth());
    }

    @Override
    public void getDate(CalendarDay calendarDay) {
        if (calendarDay != null) {
            // Clears the mark of the earlier choice in its month page before the model is
            // replaced. FragmentMonth calls getDate before marking the tapped day, so
            // refreshView's search for the selected value finds only the old day.
            if ((modelCalendar.getMonth()) != DEFAULT_MONTH_VALUE)
                fragments[modelCalendar.getMonth()].refreshView();
            // calendarNew is the same object as the calendar field, so the field now also holds
            // the chosen day.
            Calendar calendarNew = calendar;
            calendarNew.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDate());
            // The weekday name is taken from DAY_OF_WEEK (1 for Sunday) minus 1, giving an index
            // into weekDayNames. The season is found by mapping the month through monthSeason.
            modelCalendar = new ModelCalendar(calendarDay.getDate(), calendarDay.getMonth(), calendarDay.getYear(), calendarNew, calendarNames.weekDayNames[calendarNew.get(Calendar.DAY_OF_WEEK) - 1], calendarNames.seasonName[calendarNames.monthSeason[calendarDay.getMonth()]], calendarNames.monthNames[calendarDay.getMonth()], getIntoTwo(calendarDay.getDate()), getIntoTwo(calendarDay.getMonth() + 1)
            );
            updateText();
            findViewById(R.id.id_float_submit).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.id_float_submit).setVisibility(View.GONE);
            // A cleared choice keeps the visible month and the current year with date 0.
            // updateText then shows only the month and year, and the submit button stays hidden
            // until another day is tapped.
            modelCalendar = new ModelCalendar(0, viewPager.getCurrentItem(), year);
            updateText();
        }
    }

    public void onClickFloat(View view) {
        // Returns the model under the "data" key with RESULT_OK and closes; the caller reads it in
        // its result callback.
        if (modelCalendar != null) {
            setResult(RESULT_OK, new Intent().putExtra(CalendarConstants.INTENT_CALENDER_DATA, modelCalendar));
            finish();
        }
    }

    @Override
    public void getYear(YearItem yearItem) {
        year = yearItem.getYear();
        // A chosen day is picked again in the new year, so its weekday and Calendar follow; a day
        // the month lacks there (29 February) becomes the month's last day.
        if (modelCalendar.getDate() != 0)
            getDate(new CalendarDay(Math.min(modelCalendar.getDate(), new GregorianCalendar(year, modelCalendar.getMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH)), modelCalendar.getMonth(), year));
        else
            modelCalendar.setYear(year);
        updateText();
        // Every recorded page is rebuilt for the new year. A page keeps the chosen day marked only
        // when that day falls in the page's own month and year.
        for (int i = 0; i < currentPageOpened.size(); i++) {
            fragments[currentPageOpened.get(i)].setView(year, currentPageOpened.get(i), modelCalendar.getDate(), modelCalendar.getMonth(), modelCalendar.getYear());
        }
    }

    private void updateText() {

        // With a day, the header reads the date, the first three characters of the month name, a
        // comma and the year. With only a month, the day is left out. With neither, both texts
        // stay as they were.
        if (modelCalendar.getDate() != 0 && modelCalendar.getMonth() != DEFAULT_MONTH_VALUE) {
            textViewSelected.setText(modelCalendar.getDate() + " " + calendarNames.monthNames[modelCalendar.getMonth()].substring(0, 3) + ", " + modelCalendar.getYear());
            textViewSeason.setText(calendarNames.seasonName[calendarNames.monthSeason[modelCalendar.getMonth()]]);
        } else if (modelCalendar.getMonth() != DEFAULT_MONTH_VALUE) {
            textViewSelected.setText(calendarNames.monthNames[modelCalendar.getMonth()].substring(0, 3) + ", " + modelCalendar.getYear());
            textViewSeason.setText(calendarNames.seasonName[calendarNames.monthSeason[modelCalendar.getMonth()]]);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow closes the picker without setting a result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Pads to two digits, so 7 becomes "07". Values of 10 and above are returned unchanged.
     */
    private String getIntoTwo(int i) {
        if (i > 9)
            return i + "";
        else
            return "0" + i;
    }

    private class ManageAdapter extends FragmentPagerAdapter {
        ManageAdapter(FragmentManager fm) {
            super(fm);
            // fragments is allocated here, before the pager can ask getItem for any page.
            fragments = new FragmentMonth[12];
        }

        @Override
        public Fragment getItem(int i) {
            // Each page is built with the year and selection current at that moment; later year
            // changes reach it through getYear and setView.
            currentPageOpened.add(i);
            fragments[i] = FragmentMonth.getInstance(year, i, modelCalendar.getDate(), modelCalendar.getMonth(), modelCalendar.getYear());
            return fragments[i];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return calendarNames.monthNames[position];
        }

        @Override
        public int getCount() {
            // The page count follows the number of month names, and fragments[] has room for 12.
            return calendarNames.monthNames.length;
        }
    }

}
