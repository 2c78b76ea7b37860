/*
 * Tests for PickerLanguageNavigation, run on the JVM under Robolectric, in its two setups: placed
 * in a DrawerLayout's start drawer and wired with setUpDrawer, or added straight to an activity
 * through getInstance with a host's own list. Each test reads what the user would see through the
 * LanguageRows helpers and drives taps through them. Every pick lands in the picked list through
 * the shared listener, so each assertion on picks checks what a host would receive.
 */
package tk.quavolor.ui.language.views;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tk.quavolor.ui.language.R;
import tk.quavolor.ui.pickers.extras.InterfaceLanguageListener;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tk.quavolor.ui.language.LanguageRows.drawer;
import static tk.quavolor.ui.language.LanguageRows.hostList;
import static tk.quavolor.ui.language.LanguageRows.row;
import static tk.quavolor.ui.language.LanguageRows.tap;
import static tk.quavolor.ui.language.LanguageRows.titles;

@RunWith(RobolectricTestRunner.class)
public class PickerLanguageNavigationTest {

    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test and keeps the picks in tap order.
     */
    private final List<ModelLanguage> picked = new ArrayList<>();
    /**
     * Only singleModeData is overridden, yet the multi-mode test still expects each tap to arrive
     * here.
     */
    private final PickerListenerLanguage listener = new PickerListenerLanguage() {
        @Override
        public void singleModeData(ModelLanguage modelLanguage) {
            picked.add(modelLanguage);
        }
    };

    @Test
    public void drawerShowsDefaultsHighlightsSearchAndHandsPickOnThenCloses() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PickerLanguageNavigation picker = new PickerLanguageNavigation();
        DrawerLayout drawerLayout = drawer(host, picker);
        // The drawer is opened with animation off, so isDrawerOpen is already true when checked
        // below.
        picker.setUpDrawer(drawerLayout, new Toolbar(host), false, listener, InterfaceLanguageListener.LANG_MODE_NORMAL, Gravity.START);
        drawerLayout.openDrawer(Gravity.START, false);

        View view = picker.getView();
        // The default list runs past these six entries, so only its head is compared: the group
        // title, then the first five languages.
        assertEquals(Arrays.asList("Select Language", "English", "Hindi", "Arabic", "Indian", "Punjabi"),
                titles(view).subList(0, 6));
        ((EditText) view.findViewById(R.id.id_edit_search)).setText("Hin");
        assertEquals(Arrays.asList("Select Language", "Hindi"), titles(view));
        Spanned shown = (Spanned) row(view, "Hindi").getText();
        // The shown Hindi title is styled text; its first StyleSpan must be bold and cover exactly
        // the typed "Hin", which is characters 0 to 3.
        StyleSpan bold = shown.getSpans(0, shown.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("Hin", shown.subSequence(shown.getSpanStart(bold), shown.getSpanEnd(bold)).toString());

        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        tap(view, "Hindi");
        assertEquals(1, picked.size());
        // The search row still carries Hindi's LANG_HINDI id, so the host gets the real language
        // and not a copy with another id.
        assertEquals(InterfaceLanguageListener.LANG_HINDI, picked.get(0).getId());
        assertEquals("Hindi", picked.get(0).getTitle());
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void activityScreenShowsHostListSetDataReplacesItAndHandsPickOn() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // hostList gives ids 100 and 101, and builds each language name as the title plus "!".
        PickerLanguageNavigation picker = PickerLanguageNavigation.getInstance(listener, hostList("Fiction", "Klingon", "Elvish"), InterfaceLanguageListener.LANG_MODE_NORMAL, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        // Only the host's group and names show, with none of the defaults from the drawer test.
        assertEquals(Arrays.asList("Fiction", "Klingon", "Elvish"), titles(picker.getView()));

        picker.setData(hostList("Old", "Latin"));
        assertEquals(Arrays.asList("Old", "Latin"), titles(picker.getView()));
        tap(picker.getView(), "Latin");
        // "Latin!" could only come from the row hostList built, so the pick carries the host's own
        // model.
        assertEquals("Latin!", picked.get(0).getLanguage());
    }

    @Test
    public void activityScreenStillShowsHostListWhenRecreated() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PickerLanguageNavigation.getInstance(listener, hostList("Fiction", "Klingon"), InterfaceLanguageListener.LANG_MODE_NORMAL, false)).commitNow();
        // Recreation destroys and rebuilds the activity, and the fragment manager restores the
        // picker without getInstance being called again, so the host list must come back from the
        // restored fragment.
        host.recreate();
        assertEquals(Arrays.asList("Fiction", "Klingon"), titles(host.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView()));
    }

    @Test
    public void activityScreenInMultiModeHandsEachTapOn() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PickerLanguageNavigation picker = PickerLanguageNavigation.getInstance(listener, hostList("Fiction", "Klingon", "Elvish"), InterfaceLanguageListener.LANG_MODE_NORMAL, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        tap(picker.getView(), "Klingon");
        tap(picker.getView(), "Elvish");
        tap(picker.getView(), "Klingon");
        assertEquals(Arrays.asList("Klingon", "Elvish", "Klingon"), Arrays.asList(picked.get(0).getTitle(), picked.get(1).getTitle(), picked.get(2).getTitle()));
        // Tapping Klingon a second time clears its selection, and the model handed on reports that
        // cleared state.
        assertFalse(picked.get(2).isSelected());
    }
}
