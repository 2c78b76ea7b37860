/*
 * Robolectric tests drive each language picker surface (the activity, the bottom sheet, the dialog
 * and the drawer) with one PickerListenerLanguage that records single picks as ids and multi picks
 * as models. Given no host data, the pickers show a default list that begins Select Language,
 * English, Hindi. With hostList they show the host's entries, where Klingon, Elvish and Orcish
 * carry the ids 100, 101 and 102. Fiction, the first host entry, stays in every filtered list
 * shown here. Multi mode delivers picks in tap order only when the float button is pressed.
 */
package tk.quavolor.ui.pickers.views.language;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.pickers.extras.InterfaceLanguageListener;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tk.quavolor.ui.language.LanguageRows.drawer;
import static tk.quavolor.ui.language.LanguageRows.hostList;
import static tk.quavolor.ui.language.LanguageRows.row;
import static tk.quavolor.ui.language.LanguageRows.tap;
import static tk.quavolor.ui.language.LanguageRows.titles;

@RunWith(RobolectricTestRunner.class)
public class LanguagePickersTest {

    /**
     * Ids from singleModeData, in the order of the calls.
     */
    private final List<Integer> picked = new ArrayList<>();
    /**
     * Every model from every multiModeData call, appended, so a second call would add its batch
     * after the first.
     */
    private final List<ModelLanguage> delivered = new ArrayList<>();
    /**
     * The very list last passed to multiModeData, kept by reference, so any later change the
     * picker makes to that list shows here too.
     */
    private List<ModelLanguage> handed;
    private final PickerListenerLanguage listener = new PickerListenerLanguage() {
        @Override
        public void singleModeData(ModelLanguage modelLanguage) {
            picked.add(modelLanguage.getId());
        }

        @Override
        public void multiModeData(ArrayList<ModelLanguage> languageArrayList) {
            delivered.addAll(languageArrayList);
            handed = languageArrayList;
        }
    };
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private List<Integer> deliveredIds() {
        List<Integer> ids = new ArrayList<>();
        for (ModelLanguage modelLanguage : delivered) ids.add(modelLanguage.getId());
        return ids;
    }

    /**
     * The tests read the filtered rows straight after this call, with no idle of the looper.
     */
    private static void search(View view, String text) {
        ((EditText) view.findViewById(R.id.id_edit_search)).setText(text);
    }

    /**
     * setThings makes the host start the picker. Its intent is read back and the activity is built
     * through setup.
     */
    private PickerLanguageActivity startActivity() {
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PickerLanguageActivity.class, started).setup().get();
    }

    @Test
    public void activityShowsDefaultsAndHandsSinglePickOnThenCloses() {
        // Null data selects the default list, and the final false keeps single mode.
        PickerLanguageActivity.setThings(host, listener, null, InterfaceLanguageListener.LANG_MODE_NORMAL, false);
        PickerLanguageActivity picker = startActivity();
        View view = picker.findViewById(R.id.id_frag);
        // Only the first three titles are checked, because the default list is longer.
        assertEquals(Arrays.asList("Select Language", "English", "Hindi"), titles(view).subList(0, 3));
        tap(view, "Tamil");
        assertEquals(Arrays.asList(InterfaceLanguageListener.LANG_TAMIL), picked);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void activityMultiCollectsTapsAndTheButtonHandsThemOnAndFinishes() {
        PickerLanguageActivity.setThings(host, listener, hostList("Fiction", "Klingon", "Elvish", "Orcish"), InterfaceLanguageListener.LANG_MODE_NORMAL, true);
        PickerLanguageActivity picker = startActivity();
        View view = picker.findViewById(R.id.id_frag);
        tap(view, "Klingon");
        tap(view, "Orcish");
        View button = picker.findViewById(R.id.id_float);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button hands on Klingon and Orcish in tap order and finishes the activity without
        // showing any dialog first.
        button.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(100, 102), deliveredIds());
        assertTrue(picker.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // A back press before the activity is gone still asks; its Yes leaves what was handed on.
        picker.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // handed is the list object the listener received, so a size of 2 after Yes shows that the
        // Yes path did not empty that list.
        assertEquals(2, handed.size());
    }

    @Test
    public void activityRecreatedShowsOneListOfTheHostsLanguagesWhoseTapsStillReachTheListener() {
        PickerLanguageActivity.setThings(host, listener, hostList("Fiction", "Klingon", "Elvish"), InterfaceLanguageListener.LANG_MODE_NORMAL, false);
        ActivityController<PickerLanguageActivity> controller = Robolectric.buildActivity(PickerLanguageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // recreate runs straight after setup. One fragment afterwards means the list fragment was
        // restored and not added twice, and it still shows the host's three entries.
        PickerLanguageActivity picker = controller.recreate().get();
        assertEquals(1, picker.getSupportFragmentManager().getFragments().size());
        View view = picker.findViewById(R.id.id_frag);
        assertEquals(Arrays.asList("Fiction", "Klingon", "Elvish"), titles(view));
        tap(view, "Elvish");
        // Elvish's id 101 reaching picked shows the listener is still bound after recreation.
        assertEquals(Arrays.asList(101), picked);
    }

    @Test
    public void activityMultiKeepsTicksMadeWhileSearchingAndHandsEachPickOnOnce() {
        PickerLanguageActivity.setThings(host, listener, null, InterfaceLanguageListener.LANG_MODE_NORMAL, true);
        PickerLanguageActivity picker = startActivity();
        View view = picker.findViewById(R.id.id_frag);
        // Ticks are kept across filters. Tamil, ticked while filtered, is still ticked on the full
        // list, while Hindi, ticked on the full list and tapped again while filtered, ends up
        // unticked.
        search(view, "Tam");
        tap(view, "Tamil");
        search(view, "");
        // The check image lives in the parent of the title view that row finds.
        assertEquals(View.VISIBLE, ((View) row(view, "Tamil").getParent()).findViewById(R.id.id_image_check).getVisibility());
        tap(view, "Hindi");
        search(view, "Hin");
        tap(view, "Hindi");
        search(view, "");
        assertEquals(View.GONE, ((View) row(view, "Hindi").getParent()).findViewById(R.id.id_image_check).getVisibility());
        picker.findViewById(R.id.id_float).performClick();
        // Only Tamil is handed on, and exactly once.
        assertEquals(Arrays.asList(InterfaceLanguageListener.LANG_TAMIL), deliveredIds());
        assertEquals("Tamil", delivered.get(0).getTitle());
    }

    @Test
    public void bottomWithoutSetThingsShowsDefaultsSearchesAndHandsPickOn() {
        // No setThings call is made, and the sheet still shows the default list.
        PickerLanguageBottom picker = new PickerLanguageBottom().bindListener(listener);
        picker.showPicker(host.getSupportFragmentManager());
        shadowOf(getMainLooper()).idle();
        View view = picker.getDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("Select Language", "English", "Hindi"), titles(view).subList(0, 3));
        search(view, "Ta");
        // "Ta" leaves Indian and Tamil.
        assertEquals(Arrays.asList("Indian", "Tamil"), titles(view));
        tap(view, "Tamil");
        // The single tap hands Tamil on and, once the looper runs, removes the sheet.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(InterfaceLanguageListener.LANG_TAMIL), picked);
        assertFalse(picker.isAdded());
    }

    @Test
    public void dialogMultiSearchesCollectsTapsAndTheButtonHandsThemOn() {
        PickerLanguageDialog picker = new PickerLanguageDialog(host).bindListener(listener)
                .setData(hostList("Fiction", "Klingon", "Elvish")).setSelectionModeMulti(true).createSetUp();
        picker.show();
        // The root is reached from the search field, so view spans the whole dialog content,
        // including the float button.
        View view = ShadowDialog.getLatestDialog().findViewById(R.id.id_edit_search).getRootView();
        search(view, "Kl");
        assertEquals(Arrays.asList("Fiction", "Klingon"), titles(view));
        tap(view, "Klingon");
        search(view, "");
        tap(view, "Elvish");
        view.findViewById(R.id.id_float).performClick();
        // Klingon, ticked while filtered, and Elvish, ticked after the search was cleared, arrive
        // as 100 then 101, and the button closes the dialog.
        assertEquals(Arrays.asList(100, 101), deliveredIds());
        assertFalse(picker.isShowing());
    }

    @Test
    public void drawerTakesSetDataSearchesAndHandsMultiPickOnThenCloses() {
        PickerLanguageNavigation picker = new PickerLanguageNavigation();
        DrawerLayout drawerLayout = drawer(host, picker);
        picker.setSelectionModeMulti(true);
        picker.setUpDrawer(drawerLayout, new Toolbar(host), true, listener, InterfaceLanguageListener.LANG_MODE_NORMAL, Gravity.START);
        // setData runs after setUpDrawer, and the drawer still shows the host's three entries
        // instead of the defaults.
        picker.setData(hostList("Fiction", "Klingon", "Elvish"));
        drawerLayout.openDrawer(Gravity.START, false);
        View view = picker.getView();
        assertEquals(Arrays.asList("Fiction", "Klingon", "Elvish"), titles(view));
        search(view, "El");
        assertEquals(Arrays.asList("Fiction", "Elvish"), titles(view));
        tap(view, "Elvish");
        search(view, "");
        tap(view, "Klingon");
        view.findViewById(R.id.id_float).performClick();
        // Delivery follows tap order, so Elvish 101 comes before Klingon 100, and the button
        // closes the drawer.
        assertEquals(Arrays.asList(101, 100), deliveredIds());
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
    }
}
