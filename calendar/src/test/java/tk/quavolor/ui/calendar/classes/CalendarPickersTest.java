/*
 * Exercises the single and dual date pickers under Robolectric by building each activity from an
 * Intent of int extras, scrolling its lists until the wanted year or day cell is bound, tapping,
 * and reading the result Intent. Day cells are found through cellIndex, which turns a date into a
 * position in the month grid. Every step ends by idling the main looper so posted work settles
 * before the next look. One test sets the theme singleton and clears it again through reflection,
 * so later tests see no custom theme.
 */
package tk.quavolor.ui.calendar.classes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import tk.quavolor.ui.calendar.R;
import tk.quavolor.ui.calendar.model.ModelCalendar;
import tk.quavolor.ui.calendar.model.ModelThemeCustom;

/**
 * Drives both pickers as a host does: an Intent with extras in, taps on the year strip and the day
 * cells, the submit button, the result out. Years in the strip are newest first (position 0 = maxY).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CalendarPickersTest {

    /**
     * Dual-picker cells are tapped on their LINEAR view and single-picker cells on their TEXT
     * view, as the tests below do.
     */
    private static final int LINEAR = R.id.id_calender_child_linear, TEXT = R.id.id_calender_child_text;

    @Test
    public void singlePickReturnsTheDayAndDeselectHidesSubmit() {
        FragmentActivity a = start(ActivityCalenderSingle.class, "minY", 2020, "maxY", 2031);
        // Position 1 of the newest-first strip is 2030 when maxY is 2031; tab 2 then brings the
        // March page forward, and idle lets the pager settle before the cell is looked up.
        year(a, 1).performClick();
        ((TabLayout) a.findViewById(R.id.id_tab_layout)).getTabAt(2).select();
        idle();
        View submit = a.findViewById(R.id.id_float_submit);
        // Month 2 is March; 1 March 2030 is a Friday, so cellIndex gives 6 - 2 + 5 = 9.
        View day = singleCell(a, 2030, 2, 5);
        tap(day, TEXT);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // A second tap on the same day is expected to clear the choice and hide submit; the third
        // tap selects it again so a result can be sent.
        tap(day, TEXT);
        assertEquals(View.GONE, submit.getVisibility());
        tap(day, TEXT);
        ModelCalendar c = submit(a).getParcelableExtra("data");
        // Expects the model's getters and its Calendar to agree; the month is zero-based in both,
        // so 2 means March.
        assertEquals("5/2/2030 Tuesday 5/2/2030", str(c));
        // The WithZero getters are padded to two digits, and the month one is one-based, so month
        // index 2 comes out as 03.
        assertEquals("Spring March 05 03", c.getSeasonName() + " " + c.getMonthName() + " " + c.getDateWithZero() + " " + c.getMonthWithZero());
    }

    @Test
    public void dualPickReturnsFromAndTo() {
        Activity a = start(ActivityCalenderDual.class, "minY", 2020, "maxY", 2031);
        // Without presets, the first tap is expected to set the from day and the second, later tap
        // the to day.
        year(a, 1).performClick();
        tap(dualCell(a, 2030, 2, 5), LINEAR);
        tap(dualCell(a, 2030, 2, 20), LINEAR);
        Intent result = submit(a);
        // The dual result carries the from day under do and the to day under dt.
        assertEquals("5/2/2030 Tuesday 5/2/2030", str(result.getParcelableExtra("do")));
        assertEquals("20/2/2030 Wednesday 20/2/2030", str(result.getParcelableExtra("dt")));
    }

    @Test
    public void themeSettersColourCellsFillersDotsAndYearStrip() throws Exception {
        // The theme is set on the singleton before any picker starts, so both activities below are
        // built with it.
        ModelThemeCustom.getInstance().setAdapterItemBackgroundResource(R.drawable.library_more_layouts_click_shaded)
                .setAdapterItemFillingBackgroundResource(R.drawable.library_more_layouts_click_trans)
                .setAdapterItemDotColorCode(R.color.libraryColorPrimaryDark)
                .setSingleDatePickerYearBackgroundColor(R.color.libraryColorCalenderRange)
                .setSingleDatePickerYearTextColor(R.color.libraryColorPrimaryDark);
        try {
            // The dual picker gets a from preset of 5 March 2030, and the cell for that date is
            // checked: its background, left filler and dot image must carry the themed resources
            // and colour.
            View cell = dualCell(start(ActivityCalenderDual.class, "minY", 2020, "maxY", 2031, "yf", 2030, "mf", 2, "df", 5), 2030, 2, 5);
            assertEquals(R.drawable.library_more_layouts_click_shaded, shadowOf(cell.findViewById(LINEAR).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.library_more_layouts_click_trans, shadowOf(cell.findViewById(R.id.id_calender_child_view_left).getBackground()).getCreatedFromResId());
            int dark = color(R.color.libraryColorPrimaryDark);
            // The dot must be tinted with SRC_ATOP using the resolved colour value, not the
            // resource id that was passed to the setter.
            assertEquals(new PorterDuffColorFilter(dark, PorterDuff.Mode.SRC_ATOP), ((ImageView) cell.findViewById(R.id.id_calender_child_image)).getColorFilter());
            Activity s = start(ActivityCalenderSingle.class, "minY", 2020, "maxY", 2031, "y", 2030, "m", 2, "d", 5);
            assertEquals(color(R.color.libraryColorCalenderRange), ((ColorDrawable) s.findViewById(R.id.id_recycler_view_year).getBackground()).getColor());
            // Position 1 is 2030, the preset year, whose label must show the themed text colour.
            assertEquals(dark, ((TextView) year(s, 1).findViewById(R.id.id_text_year)).getCurrentTextColor());
        } finally {
            // Clearing the static field through reflection drops the themed instance so later
            // tests get a fresh one; the finally block runs this even when an assertion above
            // fails.
            Field f = ModelThemeCustom.class.getDeclaredField("modelThemeCustom");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void dualMaxYearWithoutMaxMonthIsOpen() {
        // maxY is 2030 and no maxM extra is given, so June (month 5) of the top year must still be
        // pickable; 20 June 2030 becomes the to day.
        Activity a = start(ActivityCalenderDual.class, "minY", 2020, "maxY", 2030, "yf", 2030, "mf", 5, "df", 10);
        tap(dualCell(a, 2030, 5, 20), LINEAR);
        assertEquals("20/5/2030 Thursday 20/5/2030", str(submit(a).getParcelableExtra("dt")));
    }

    @Test
    public void dualWithoutPresetTagsTodaysYear() {
        // No y, yf or other preset is passed; with minY y - 1 and maxY y + 1, the current year
        // sits at position 1 of the strip.
        int y = Calendar.getInstance().get(Calendar.YEAR);
        Activity a = start(ActivityCalenderDual.class, "minY", y - 1, "maxY", y + 1);
        tap(dualCell(a, y, 0, 10), LINEAR);
        // After the tap on 10 January, the current year's strip entry is expected to show the From
        // tag.
        TextView tag = year(a, 1).findViewById(R.id.id_text);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("From", tag.getText().toString());
    }

    @Test
    public void dualPresetAcrossYearsMovesTheToDay() {
        // From is 20 November 2029 and to is 10 February 2030; tapping 25 November 2029, after the
        // from day, is expected to move only the to day there.
        Activity a = start(ActivityCalenderDual.class, "minY", 2020, "maxY", 2031, "yf", 2029, "mf", 10, "df", 20, "yt", 2030, "mt", 1, "dt", 10);
        tap(dualCell(a, 2029, 10, 25), LINEAR);
        Intent result = submit(a);
        ModelCalendar from = result.getParcelableExtra("do");
        assertEquals("20/10/2029 Tuesday 20/10/2029", str(from));
        // Month 10 is November, so the one-based padded month reads 11.
        assertEquals("20 11", from.getDateWithZero() + " " + from.getMonthWithZero());
        assertEquals("25/10/2029 Sunday 25/10/2029", str(result.getParcelableExtra("dt")));
    }

    @Test
    public void dualEndsSharingACellIndexAreTold() {
        // 10 Jan and 7 Feb 2030 are both cell 11 of their month
        Activity a = start(ActivityCalenderDual.class, "minY", 2020, "maxY", 2031, "yf", 2030, "mf", 0, "df", 10, "yt", 2030, "mt", 1, "dt", 7);
        // Tapping 7 February, the current to day, is expected to clear only the to end; the from
        // end in January must not be taken for it.
        tap(dualCell(a, 2030, 1, 7), LINEAR);
        assertEquals("10 Jan, 2030", ((TextView) a.findViewById(R.id.id_text_date_from)).getText().toString());
        // An unset end shows this dash placeholder.
        assertEquals("--/---/-----", ((TextView) a.findViewById(R.id.id_text_date_to)).getText().toString());
    }

    @Test
    public void dualFromMovedToAnEarlierYearMarksNoRangeThere() {
        Activity a = start(ActivityCalenderDual.class, "minY", 2020, "maxY", 2031, "yf", 2030, "mf", 2, "df", 10, "yt", 2030, "mt", 2, "dt", 20);
        // Position 2 is 2029, so the from day moves into a year before the to day's 2030.
        year(a, 2).performClick();
        tap(dualCell(a, 2029, 2, 5), LINEAR);
        // 7 March 2029 lies after the new from day, but its right half must not be filled as part
        // of a range.
        assertFalse(dualCell(a, 2029, 2, 7).findViewById(R.id.id_calender_child_view_right).isSelected());
    }

    @Test
    public void singleYearChangeMovesTheResultAndKeepsDaysTappable() {
        FragmentActivity a = start(ActivityCalenderSingle.class, "minY", 2020, "maxY", 2031, "y", 2030, "m", 5, "d", 10);
        // Position 6 is 2025; the preset day and month, 10 June, are expected to carry over to the
        // new year.
        year(a, 6).performClick();
        // All 30 days of June 2025 must stay clickable after the year change.
        for (int d = 1; d <= 30; d++)
            assertTrue("day " + d, singleCell(a, 2025, 5, d).findViewById(TEXT).isClickable());
        assertEquals("10/5/2025 Tuesday 10/5/2025", str(submit(a).getParcelableExtra("data")));
    }

    @Test
    public void singleLeapDayMovedToAnotherYearTakesTheMonthsLastDay() {
        FragmentActivity a = start(ActivityCalenderSingle.class, "minY", 2020, "maxY", 2031, "y", 2028, "m", 1, "d", 29);
        // Position 4 is 2027, which has no 29 February, so the day is expected to drop to 28, a
        // Sunday.
        year(a, 4).performClick();
        assertEquals("28/1/2027 Sunday 28/1/2027", str(submit(a).getParcelableExtra("data")));
    }

    @Test
    public void singleMonthPageBuiltAgainKeepsTheNewYear() {
        FragmentActivity a = start(ActivityCalenderSingle.class, "minY", 2020, "maxY", 2031, "y", 2030, "m", 5, "d", 10);
        year(a, 6).performClick();
        // Paging away to December and back is meant to make the June page be built again; its
        // cells must then use 2025, so 3 June is a Tuesday and not a 2030 date.
        ViewPager pager = a.findViewById(R.id.id_view_pager);
        pager.setCurrentItem(11, false);
        idle();
        pager.setCurrentItem(5, false);
        idle();
        tap(singleCell(a, 2025, 5, 3), TEXT);
        assertEquals("3/5/2025 Tuesday 3/5/2025", str(submit(a).getParcelableExtra("data")));
    }

    @Test
    public void singleMarksTodayBesideAnotherSelectedDay() {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH), today = now.get(Calendar.DATE);
        // The year range extras are left out. The selected day is the 1st, or the 2nd when today
        // is the 1st, so today is never the selected cell, yet it must still show the dark colour.
        FragmentActivity a = start(ActivityCalenderSingle.class, "y", y, "m", m, "d", today == 1 ? 2 : 1);
        TextView cell = singleCell(a, y, m, today).findViewById(TEXT);
        assertEquals(color(R.color.libraryColorPrimaryDark), cell.getCurrentTextColor());
    }

    @Test
    public void singleSurvivesRotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCalenderSingle.class)
                .putExtra("minY", 2020).putExtra("maxY", 2031).putExtra("y", 2030).putExtra("m", 5).putExtra("d", 10);
        // recreate() destroys and rebuilds the activity as a rotation does; the presets and pages
        // must come back so that 12 June 2030 can still be tapped and returned.
        FragmentActivity a = Robolectric.buildActivity(ActivityCalenderSingle.class, intent).setup().recreate().get();
        idle();
        tap(singleCell(a, 2030, 5, 12), TEXT);
        assertEquals("12/5/2030 Wednesday 12/5/2030", str(submit(a).getParcelableExtra("data")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boldFollowsTheSelectionOnReusedViews() {
        FragmentActivity a = start(ActivityCalenderSingle.class, "minY", 2020, "maxY", 2031, "y", 2030, "m", 5, "d", 10);
        // Clicking 2029, 2028 and 2027 in turn changes the selected year three times, reusing the
        // strip's views each time.
        for (int pos = 2; pos <= 4; pos++) year(a, pos).performClick();
        idle();
        // Three taps move the selection from the 11th to the 13th, so days 1 to 12 must end up not
        // bold, whichever views were reused.
        for (int d = 11; d <= 13; d++) tap(singleCell(a, 2027, 5, d), TEXT);
        // Of positions 0 to 6 (2031 back to 2025), only position 4, year 2027, may be bold.
        for (int pos = 0; pos <= 6; pos++)
            assertEquals("year " + pos, pos == 4, ((TextView) year(a, pos).findViewById(R.id.id_text_year)).getTypeface().isBold());
        for (int d = 1; d <= 12; d++)
            assertFalse("day " + d, ((TextView) singleCell(a, 2027, 5, d).findViewById(TEXT)).getTypeface().isBold());
    }

    @Test
    public void tapsDuringARelayoutAreIgnored() {
        // each tap comes after its list was told of new data and before the list is laid out again
        FragmentActivity s = start(ActivityCalenderSingle.class, "minY", 2020, "maxY", 2031, "y", 2030, "m", 5, "d", 10);
        // Both views are kept from the first layout and clicked later without idling in between.
        // The single-picker part makes no assertion; it only has to run without throwing.
        View day = singleCell(s, 2030, 5, 12).findViewById(TEXT), year = year(s, 2);
        year(s, 1).performClick();
        day.performClick();
        ((RecyclerView) s.findViewById(R.id.id_recycler_view_year)).getAdapter().notifyDataSetChanged();
        year.performClick();
        Activity d = start(ActivityCalenderDual.class, "minY", 2020, "maxY", 2031);
        View cell = dualCell(d, 2030, 2, 5);
        ((RecyclerView) cell.getParent()).getAdapter().notifyDataSetChanged();
        cell.findViewById(LINEAR).performClick();
        idle();
        // The dual tap came right after notifyDataSetChanged, so no day may be picked and submit
        // must stay hidden.
        assertEquals(View.GONE, d.findViewById(R.id.id_float_submit).getVisibility());
    }

    /**
     * Extras come in name and value pairs; the (int) (Integer) cast picks the int overload of
     * putExtra, so every value must be an Integer. setup() takes the activity through create,
     * start and resume before the looper is idled.
     */
    private static <T extends Activity> T start(Class<T> c, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Runs the main looper while its clock moves 500 ms on, so tasks posted with delays up to
        // that long run before the next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    private static void tap(View cell, int id) {
        View v = cell.findViewById(id);
        // A cell that is not clickable fails here with the message tappable, because performClick
        // alone would still call a listener that had been set.
        assertTrue("tappable", v.isClickable());
        v.performClick();
        idle();
    }

    private static View holder(RecyclerView list, int pos) {
        // Scrolling and idling bind the item first; findViewHolderForAdapterPosition returns null
        // for an unbound position, which would fail here with a NullPointerException.
        list.scrollToPosition(pos);
        idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View year(Activity a, int pos) {
        // Years run newest first, so position p holds maxY - p.
        return holder((RecyclerView) a.findViewById(R.id.id_recycler_view_year), pos);
    }

    private static int cellIndex(int y, int m, int d) {
        // Grid positions start with Sunday at 0: DAY_OF_WEEK of the 1st is 1 for Sunday, so the
        // 1st sits at DAY_OF_WEEK - 1 and day d at DAY_OF_WEEK - 2 + d. For example, 1 March 2030
        // is a Friday (6), so day 5 is at position 9.
        return new GregorianCalendar(y, m, 1).get(Calendar.DAY_OF_WEEK) - 2 + d;
    }

    private static View dualCell(Activity a, int y, int m, int d) {
        // The dual picker lists months in an outer list at position m, and each row holds its own
        // list of day cells.
        View row = holder((RecyclerView) a.findViewById(R.id.id_recycler_view), m);
        return holder((RecyclerView) row.findViewById(R.id.id_recycler_view_child), cellIndex(y, m, d));
    }

    private static View singleCell(FragmentActivity a, int y, int m, int d) {
        // The pager keeps month pages as fragments; the one whose m argument matches and whose
        // view exists is used. Its year is not checked, so y only feeds cellIndex.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("m") == m && f.getView() != null)
                return holder((RecyclerView) f.getView().findViewById(R.id.id_recycler_view_child), cellIndex(y, m, d));
        throw new AssertionError("no page for month " + m);
    }

    private static Intent submit(Activity a) {
        View submit = a.findViewById(R.id.id_float_submit);
        // Submit must be visible before it is clicked, so a hidden button fails the test instead
        // of the click doing nothing.
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        // RESULT_OK is required; the result Intent holds the chosen models as parcelable extras.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    private static String str(ModelCalendar c) {
        // Builds day/month/year and the weekday from the getters, then day/month/year from the
        // model's Calendar; equal halves show that the two stay in step, with months zero-based in
        // both.
        Calendar k = c.getCalendar();
        return c.getDate() + "/" + c.getMonth() + "/" + c.getYear() + " " + c.getWeekDay() + " "
                + k.get(Calendar.DATE) + "/" + k.get(Calendar.MONTH) + "/" + k.get(Calendar.YEAR);
    }
}
