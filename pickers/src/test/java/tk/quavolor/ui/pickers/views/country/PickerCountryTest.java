/*
 * Robolectric tests drive each country picker surface (the activity, the dialog, the bottom sheet
 * and the drawer pane) against a CountryServer that setUp starts and tearDown stops around every
 * test. Each picker is pointed at that server through urls(server, path) and reports into one Got,
 * whose single, multi, handed, error and errorCode fields the assertions read. The served list
 * yields 12 rows, so most tests wait for all 12 before they search or tap. The last test shows a
 * later picker listing and looking up countries with the server stopped, after a first one has
 * downloaded them.
 */
package tk.quavolor.ui.pickers.views.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tk.quavolor.ui.country.CountryTesting.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.CountryServer;
import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.pickers.volley.VolleySingleton;

@RunWith(RobolectricTestRunner.class)
public class PickerCountryTest {
    /**
     * A new server is started before each test and stopped after it, so no test reads another
     * test's server.
     */
    private CountryServer server;
    /**
     * Plain activity that launches PickerCountryActivity and whose fragment manager hosts the
     * sheet and drawer pickers.
     */
    private AppCompatActivity host;
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty Got,
     * and every picker that test opens reports into it.
     */
    private final Got got = new Got();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setThings makes the host start the picker activity. The intent it started is read back from
     * the host's shadow and built through setup, so the returned activity has already run through
     * onResume.
     */
    private PickerCountryActivity openActivity(boolean multi, String listPath) {
        PickerCountryActivity.setThings(host, got, urls(server, listPath), multi);
        return Robolectric.buildActivity(PickerCountryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void activitySingleModeHandsOnTheTappedCountryAndCloses() throws Exception {
        PickerCountryActivity activity = openActivity(false, CountryServer.LIST_PATH);
        View root = activity.getWindow().getDecorView();
        waitForRows(root, 12);
        // The full list has 12 rows, and the search "ind" leaves one, India, whose ISO code IN is
        // handed on by the single-mode tap, which also finishes the activity.
        search(root, "ind");
        assertEquals(1, rows(root));
        tap(root, 0);
        assertEquals("IN", got.single.getCountryISO());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityMultiModeButtonHandsOnTheTapsAndCloses() throws Exception {
        PickerCountryActivity activity = openActivity(true, CountryServer.LIST_PATH);
        View root = activity.getWindow().getDecorView();
        waitForRows(root, 12);
        // Rows 0 and 1 are Australia and Brazil, and the multi result keeps them in that order.
        // After these two taps the float button is visible.
        tap(root, 0);
        tap(root, 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_float).getVisibility());
        click(root, R.id.id_float);
        assertEquals("Australia", got.multi.get(0).getCountryName());
        assertEquals("Brazil", got.multi.get(1).getCountryName());
        assertTrue(activity.isFinishing());
        // A back press before the activity is gone still asks; its Yes leaves what was handed on.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the Yes button posts. got.handed still holding two entries shows
        // that the confirmation did not clear the list that was already handed on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.handed.size());
    }

    @Test
    public void activityRecreatedShowsOneListWhoseTapsStillReachTheListener() throws Exception {
        PickerCountryActivity.setThings(host, got, urls(server, CountryServer.LIST_PATH), false);
        ActivityController<PickerCountryActivity> controller = Robolectric.buildActivity(PickerCountryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        waitForRows(controller.get().getWindow().getDecorView(), 12);
        PickerCountryActivity activity = controller.recreate().get();
        // Exactly one fragment after recreate means the picker fragment was restored and not added
        // a second time. A tap on the restored list still reaches got.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        tap(activity.getWindow().getDecorView(), 0);
        assertEquals("Australia", got.single.getCountryName());
    }

    @Test
    public void imageCacheCountsBytesSoItEvictsPastFourMegabytes() throws Exception {
        VolleySingleton.setInstance(host);
        // lruCache is private, so it is read by reflection from the instance that setInstance
        // creates for the host.
        Field field = VolleySingleton.class.getDeclaredField("lruCache");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        LruCache<String, Bitmap> cache = (LruCache<String, Bitmap>) field.get(VolleySingleton.get());
        // A 1024 by 1024 ARGB_8888 bitmap is 1024 * 1024 * 4 = 4,194,304 bytes. If the cache sizes
        // entries in bytes, the second put takes the total past four megabytes and the older first
        // entry is evicted.
        cache.put("first", Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888)); // 4 MB
        cache.put("second", Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("first"));
    }

    @Test
    public void activityReportsAFailedDownload() throws Exception {
        // "/missing" is neither the list path nor a flag path, so the server answers 404. waitFor
        // polls until got.error is set, and then the status code is checked.
        openActivity(false, "/missing");
        waitFor(() -> got.error != null);
        assertEquals(404, got.errorCode);
    }

    @Test
    public void dialogRefreshesSearchesClearsWithTheBackArrowAndPicks() throws Exception {
        // createSetUp comes last in the chain, after the listener, the hint and the tags are set.
        PickerCountryDialog picker = new PickerCountryDialog(host).bindListener(got).setEditTextHint("Find")
                .setTags(urls(server, CountryServer.LIST_PATH)).createSetUp();
        picker.show();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitForRows(root, 12);
        picker.refreshDatabase();
        assertEquals(12, refreshed(root));
        // search returns the search field, so its hint can be checked. "an" matches 4 of the 12
        // countries.
        assertEquals("Find", search(root, "an").getHint().toString());
        assertEquals(4, rows(root));
        // The back arrow clears the search and restores all 12 rows without closing the dialog.
        click(root, R.id.id_image_back);
        assertEquals(12, rows(root));
        assertTrue(picker.isShowing());
        // "jap" leaves only Japan. The single-mode tap hands it on with the code +81 and dismisses
        // the dialog.
        search(root, "jap");
        tap(root, 0);
        assertEquals("+81", got.single.getCountryCodeWithPlus());
        assertFalse(picker.isShowing());
    }

    @Test
    public void bottomSheetRefreshesAndHandsOnTheMultiSelection() throws Exception {
        // In this chain setThings(host) comes after setTags and before bindListener.
        PickerCountryBottom picker = new PickerCountryBottom().setSelectionModeMulti(true)
                .setTags(urls(server, CountryServer.LIST_PATH)).setThings(host).bindListener(got);
        picker.showPicker(host.getSupportFragmentManager());
        // Running the pending transactions adds the sheet now, so that requireDialog below has a
        // dialog to return.
        host.getSupportFragmentManager().executePendingTransactions();
        View root = picker.requireDialog().getWindow().getDecorView();
        waitForRows(root, 12);
        picker.refreshDatabase();
        assertEquals(12, refreshed(root));
        // Row 2 is Canada. The float button hands it on and removes the sheet from its host.
        tap(root, 2);
        click(root, R.id.id_float);
        assertEquals("Canada", got.multi.get(0).getCountryName());
        assertFalse(picker.isAdded());
    }

    @Test
    public void bottomSheetClosesWhenItsHostIsRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new PickerCountryBottom().setTags(urls(server, CountryServer.LIST_PATH)).setThings(controller.get())
                .bindListener(got).showPicker(controller.get().getSupportFragmentManager());
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // After the host is recreated and the looper idles, the fragment manager is empty, so the
        // sheet closes itself instead of being restored.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void clearSelectedListUnticksTheRowsOfTheDialogAndTheSheet() throws Exception {
        PickerCountryDialog dialog = new PickerCountryDialog(host).bindListener(got).setSelectionModeMulti(true)
                .setTags(urls(server, CountryServer.LIST_PATH)).createSetUp();
        // The same pick, clear and pick-again scenario runs on both pickers. Each call gets a
        // function that shows its picker and returns the root view, plus that picker's
        // clearSelectedList.
        pickClearAndPickAgain(got, () -> {
            dialog.show();
            return ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }, dialog::clearSelectedList);
        PickerCountryBottom sheet = new PickerCountryBottom().setSelectionModeMulti(true)
                .setTags(urls(server, CountryServer.LIST_PATH)).setThings(host).bindListener(got);
        pickClearAndPickAgain(got, () -> {
            sheet.showPicker(host.getSupportFragmentManager());
            host.getSupportFragmentManager().executePendingTransactions();
            return sheet.requireDialog().getWindow().getDecorView();
        }, sheet::clearSelectedList);
    }

    @Test
    public void drawerAsksBeforeDroppingASelectionAndRefreshesOnce() throws Exception {
        DrawerLayout drawer = new DrawerLayout(host);
        FrameLayout pane = new FrameLayout(host);
        pane.setId(View.generateViewId());
        // The main content child is added first, then the pane as the START-gravity drawer child.
        // The pane's generated id lets the picker fragment be committed into it with commitNow.
        drawer.addView(new FrameLayout(host));
        drawer.addView(pane, new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.START));
        host.setContentView(drawer);
        PickerCountryNavigation picker = new PickerCountryNavigation();
        host.getSupportFragmentManager().beginTransaction().add(pane.getId(), picker).commitNow();
        // Multi mode and the tags are set only after commitNow has attached the fragment.
        // setUpDrawer then binds the drawer, a toolbar and got on the START edge.
        picker.setSelectionModeMulti(true);
        picker.setTags(urls(server, CountryServer.LIST_PATH));
        picker.setUpDrawer(drawer, new Toolbar(host), false, got, Gravity.START);
        drawer.openDrawer(Gravity.START);
        waitForRows(pane, 12);
        tap(pane, 0);
        // With a row ticked, the back arrow shows an AlertDialog. Dismissing that dialog keeps the
        // tick, so the float button then hands on Australia.
        click(pane, R.id.id_image_back);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof AlertDialog && question.isShowing());
        question.dismiss();
        click(pane, R.id.id_float);
        assertEquals("Australia", got.multi.get(0).getCountryName());

        // refreshDatabase reloads, and the pane afterwards reports the same 12 rows.
        picker.refreshDatabase();
        assertEquals(12, refreshed(pane));
    }

    @Test
    public void firstOpenDownloadsLaterOpensReadTheDatabase() throws Exception {
        PickerCountryDialog first = new PickerCountryDialog(host).setTags(urls(server, CountryServer.LIST_PATH)).createSetUp();
        // Before any picker has been shown, findByName finds nothing, so the show below has to
        // download the list.
        assertNull(first.findByName("India"));
        first.show();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitForRows(root, 12);
        ImageView flag = root.findViewById(R.id.id_image);
        waitFor(() -> flag.getDrawable().getIntrinsicWidth() == 24); // the server's flag, not the 32 px placeholder
        // With the server stopped, anything the later picker finds or lists can only come from
        // what the first one stored.
        server.stop();

        PickerCountryDialog later = new PickerCountryDialog(host).bindListener(got).setTags(urls(server, CountryServer.LIST_PATH));
        // findByCode takes either the ISO string or the numeric dialling code, and these lookups
        // work before createSetUp is called.
        assertEquals("India", later.findByCode("IN").getCountryName());
        assertEquals("Japan", later.findByCode(81).getCountryName());
        assertEquals(91, later.findByName("India").getCountryCode());
        later.createSetUp().show();
        // The later picker lists all 12 rows without a server, and got.error stays null, so no
        // failed download was reported.
        assertEquals(12, rows(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertNull(got.error);
    }
}
