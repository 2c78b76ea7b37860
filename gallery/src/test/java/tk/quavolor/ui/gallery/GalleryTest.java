/*
 * Tests the gallery screens under Robolectric, with a ContentProvider registered as "media" that
 * answers the MediaStore queries from rows the test adds. setUp runs AsyncTask work inline,
 * registers the provider, clears its rows and grants the storage read permission. Each test writes
 * files through media() before starting an ActivityGallery, a PickerSingle or a PickerMulti. It
 * then runs the main looper and clicks rows by position in nested lists, where each row of a
 * date-group list holds its own list. Finally it checks the files, counts, menus and visibility
 * that result.
 */
package tk.quavolor.ui.gallery;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import tk.quavolor.ui.gallery.adapter.RecyclerAdapterParent;
import tk.quavolor.ui.gallery.classes.ActivityExploreGallery;
import tk.quavolor.ui.gallery.classes.ActivityGallery;
import tk.quavolor.ui.gallery.classes.PickerMulti;
import tk.quavolor.ui.gallery.classes.PickerSingle;
import tk.quavolor.ui.gallery.frags.FragmentImages;
import tk.quavolor.ui.gallery.helper.InterfaceGallery;
import tk.quavolor.ui.gallery.model.ModelChild;
import tk.quavolor.ui.gallery.model.ModelParent;
import tk.quavolor.ui.gallery.utils.HelperTime;

/** The test plays the device: a "media" provider answers the MediaStore queries from files it wrote. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Noon of 2020-03-05 UTC, in seconds. */
    private static final long DAY0 = 1583409600L;

    /** MediaStore stand-in: images/audio tables hold their own MIME types, the file table holds all. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared by every query and cleared in setUp. A row with no fifth column reports a
         * duration of "65000", while a fifth column that is null reports null.
         */
        static final List<String[]> ROWS = new ArrayList<>(); // _data, mime_type, _size, date_added[, duration]

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            List<String[]> rows = new ArrayList<>();
            for (String[] r : ROWS) {
                boolean inTable = path.get(1).equals("file") || r[1].startsWith(path.get(1).equals("images") ? "image/" : "audio/");
                if (path.get(0).equals("external") && inTable && (args == null || Arrays.asList(args).contains(r[1]))) rows.add(r);
            }
            // A sort ending in "DESC" gives newest first by date_added, and anything else gives
            // oldest first; sort must be non-null, since endsWith is called on it.
            final int order = sort.endsWith("DESC") ? -1 : 1;
            rows.sort((a, b) -> order * Long.compare(Long.parseLong(a[3]), Long.parseLong(b[3])));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] r : rows) {
                String name = new File(r[0]).getName();
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // Each requested column takes its value from the row. _id is the row's index
                    // in ROWS, and title is the file name up to its first dot, so "song1.mp3"
                    // gives "song1" and a requested title needs a dot in the name. Any other
                    // column gets the whole file name.
                    row.add(column.equals("_data") ? r[0] : column.equals("mime_type") ? r[1] : column.equals("_size") ? r[2]
                            : column.equals("date_added") ? r[3] : column.equals("duration") ? (r.length > 4 ? r[4] : "65000")
                            : column.equals("_id") ? String.valueOf(ROWS.indexOf(r)) : column.equals("title") ? name.substring(0, name.indexOf('.')) : name);
                }
            }
            return cursor;
        }

        /**
         * The other provider operations return null or 0 and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask work runs on the thread that starts it, so query results are in place once the
        // main looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered under the authority "media", so MediaStore content URIs reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // ROWS is static, so without this, rows from an earlier test would carry over.
        MediaProvider.ROWS.clear();
        // Granted by default; the first test denies it to follow the request path.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
    }

    /** Writes a small file (a real PNG for images) and lists it, added daysAgo days before DAY0, plus minute minutes. */
    private File media(String name, String mime, int daysAgo, int minute) throws Exception {
        // Files go in the app's cache dir, and their real length becomes the _size column.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Images get a real 40 by 30 PNG so they can be decoded; other types hold their own
            // name as bytes.
            if (mime.startsWith("image/")) ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
            else out.write(name.getBytes());
        }
        // date_added is DAY0 - daysAgo*86400 + minute*60 seconds. For example, daysAgo 1 and
        // minute 0 give DAY0 - 86400, one day earlier, and the minute keeps the files of one day
        // in a fixed order.
        MediaProvider.ROWS.add(new String[]{file.getPath(), mime, String.valueOf(file.length()), String.valueOf(DAY0 - daysAgo * 86400L + minute * 60)});
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.id_recycler_view);
    }

    /** Row j of group i in a date-grouped list. */
    private static View row(RecyclerView groups, int i, int j) {
        // getChildAt counts laid-out child views, not adapter positions, so the rows a test checks
        // must be on screen.
        return list(groups.getChildAt(i)).getChildAt(j);
    }

    private static RecyclerView page(FragmentManager fragmentManager, boolean images, int comeFor) {
        for (Fragment f : fragmentManager.getFragments()) {
            // An image page is any FragmentImages, whatever its comeFor; any other page must not
            // be a FragmentImages and must carry the comeFor argument asked for.
            if (images == f instanceof FragmentImages && (images || f.getArguments().getInt("comeFor") == comeFor)) return list(f.getView());
        }
        throw new AssertionError("no page");
    }

    private static Intent gallery(int comeFor, int galleryMode) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityGallery.class).putExtra("comeFor", comeFor).putExtra("galleryMode", galleryMode);
    }

    /**
     * With the permission denied, the activity asks for it under request code 122 and shows no
     * submit button. Once the grant is delivered, the grid lists both images newest first, so a is
     * child 0 and b is child 1. A long press opens ActivityExploreGallery with the file under
     * "11". Submit returns galleryMode 7 with only the last tapped image under "11".
     */
    @Test
    public void galleryMode7AsksPermissionThenReturnsLastTappedImage() throws Exception {
        media("a.png", "image/png", 0, 2);
        File b = media("b.png", "image/png", 0, 1);
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        ActivityGallery activity = Robolectric.buildActivity(ActivityGallery.class, gallery(0, 7)).setup().get();
        assertEquals(122, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.findViewById(R.id.id_float_submit));

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // The test delivers the answer itself, since Robolectric shows no permission prompt and
        // calls nothing back.
        activity.onRequestPermissionsResult(122, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // findViewById returns the first RecyclerView found under the view pager.
        RecyclerView grid = list(activity.findViewById(R.id.id_view_pager));
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performLongClick();
        Intent explore = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityExploreGallery.class.getName(), explore.getComponent().getClassName());
        assertEquals(b.getPath(), ((ModelChild) explore.getParcelableExtra("11")).getFilePath());

        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick(); // switching drops the first pick and keeps the second
        activity.findViewById(R.id.id_float_submit).performClick();
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(7, result.getIntExtra("galleryMode", 0));
        assertEquals(b.getPath(), ((ModelChild) result.getParcelableExtra("11")).getFilePath());
    }

    /**
     * Under gallery(6, 8), the asserts expect the audio page to hold one day group with both
     * songs, and the page with comeFor 2 to hold a group of two rows and a group of one. Selecting
     * rows shows the clear menu item, and clearing hides every selection mark along with the item
     * itself. Back with a selection opens a dialog and leaves the activity running. Submit then
     * returns the list under "11" with only the song picked after the clear.
     */
    @Test
    public void galleryMode8TabsGroupByDayClearAndReturnList() throws Exception {
        File song = media("song1.mp3", "audio/mpeg", 0, 1);
        media("song2.mp3", "audio/mpeg", 0, 2);
        File doc = media("doc.pdf", "application/pdf", 1, 0);
        ActivityGallery activity = Robolectric.buildActivity(ActivityGallery.class, gallery(6, 8)).setup().get();
        idle();
        RecyclerView audio = page(activity.getSupportFragmentManager(), false, 1);
        RecyclerView files = page(activity.getSupportFragmentManager(), false, 2);
        // each day is its own group with its own rows
        assertEquals(1, audio.getAdapter().getItemCount());
        assertEquals(2, list(audio.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(2, files.getAdapter().getItemCount());
        assertEquals(2, list(files.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(1, list(files.getChildAt(1)).getAdapter().getItemCount());

        // Row 1 of group 0 is song1, the older of the two songs, since rows run newest first.
        row(audio, 0, 1).performClick();
        row(files, 1, 0).performClick();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.id_app_bar);
        assertTrue(toolbar.getMenu().findItem(R.id.id_menu_clear).isVisible());

        shadowOf(activity).clickMenuItem(R.id.id_menu_clear); // no throw, rows deselected, list emptied
        idle();
        assertEquals(View.GONE, row(audio, 0, 1).findViewById(R.id.id_linear_selection).getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.id_menu_clear).isVisible());

        row(audio, 0, 1).performClick();
        // With a pick in place, back shows a dialog instead of finishing, and dismissing that
        // dialog keeps the pick.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.id_float_submit).performClick();
        ArrayList<ModelChild> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("11");
        assertEquals(1, result.size());
        assertEquals(song.getPath(), result.get(0).getFilePath());
    }

    /**
     * The explore screen decodes the file named in the "11" extra into its image view and does not
     * finish.
     */
    @Test
    public void exploreShowsTheImage() throws Exception {
        File a = media("a.png", "image/png", 0, 0);
        Intent intent = new Intent(app, ActivityExploreGallery.class).putExtra("11", new ModelChild(a.getPath(), "a.png"));
        ActivityExploreGallery activity = Robolectric.buildActivity(ActivityExploreGallery.class, intent).setup().get();
        BitmapDrawable image = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.id_image)).getDrawable();
        assertEquals(728, image.getBitmap().getWidth());
        assertEquals(1024, image.getBitmap().getHeight());
        assertFalse(activity.isFinishing());
    }

    /**
     * song2 is the newest, so it is row 0 of the first group, which holds the two day-0 songs;
     * song0, a day older, forms the second group. Tapping a row hands that file to the listener
     * and closes the sheet, so getDialog() returns null.
     */
    @Test
    public void pickerSingleHandsTheTappedAudioToTheSingleListener() throws Exception {
        media("song0.mp3", "audio/mpeg", 1, 0);
        media("song1.mp3", "audio/mpeg", 0, 1);
        File song = media("song2.mp3", "audio/mpeg", 0, 2);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final ModelChild[] picked = new ModelChild[1];
        PickerSingle picker = new PickerSingle().setThings(host, host.getSupportFragmentManager(), 1, 7).setColumnCount(3)
                .onClickListener(value -> picked[0] = value).showPicker();
        idle();
        RecyclerView groups = picker.getDialog().findViewById(R.id.id_recycler_view);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals(2, list(groups.getChildAt(0)).getAdapter().getItemCount());
        row(groups, 0, 0).performClick();
        idle();
        assertEquals(song.getPath(), picked[0].getFilePath());
        assertNull(picker.getDialog());
    }

    /**
     * Type 2 in mode 8 lists the PDF and text files but not the zip, and here the older day comes
     * first: group 1 holds b.txt, then c.pdf. Two taps set the count text to "2". Submit hands on
     * both items in the order b, c, each titled by its name without the extension.
     */
    @Test
    public void pickerSingleMultiModeCountsAndSubmitsDocuments() throws Exception {
        media("a.pdf", "application/pdf", 1, 0);
        media("b.txt", "text/plain", 0, 1);
        media("c.pdf", "application/pdf", 0, 2);
        media("skip.zip", "application/zip", 0, 3);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<ModelChild> submitted = new ArrayList<>();
        PickerSingle picker = new PickerSingle().setThings(host, host.getSupportFragmentManager(), 2, 8)
                .onSubmitClickListener(submitted::addAll).showPicker();
        idle();
        View sheet = picker.getDialog().findViewById(R.id.id_recycler_view).getRootView();
        RecyclerView groups = list(sheet);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals(2, list(groups.getChildAt(1)).getAdapter().getItemCount());
        row(groups, 1, 0).performClick();
        row(groups, 1, 1).performClick();
        assertEquals("2", ((TextView) sheet.findViewById(R.id.id_text_count)).getText().toString());
        sheet.findViewById(R.id.id_button_submit).performClick();
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(submitted.get(0).getTitle(), submitted.get(1).getTitle()));
    }

    /**
     * Tapping the count frame asks for confirmation. Its positive button empties the selection and
     * hides the submit button, and a new tap then submits only that row.
     */
    @Test
    public void pickerSingleBadgeYesEmptiesTheSelection() throws Exception {
        File song = media("song0.mp3", "audio/mpeg", 0, 0); // newest first: the second row
        media("song1.mp3", "audio/mpeg", 0, 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<ModelChild> submitted = new ArrayList<>();
        PickerSingle picker = new PickerSingle().setThings(host, host.getSupportFragmentManager(), 1, 8)
                .onSubmitClickListener(submitted::addAll).showPicker();
        idle();
        View sheet = picker.getDialog().findViewById(R.id.id_recycler_view).getRootView();
        RecyclerView groups = list(sheet);
        row(groups, 0, 0).performClick();
        row(groups, 0, 1).performClick();
        sheet.findViewById(R.id.id_frame_count).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, sheet.findViewById(R.id.id_button_submit).getVisibility());
        row(groups, 0, 1).performClick();
        sheet.findViewById(R.id.id_button_submit).performClick();
        assertEquals(1, submitted.size());
        assertEquals(song.getPath(), submitted.get(0).getFilePath());
    }

    /**
     * One host shows two PickerMulti sheets in turn on the same fragment manager, each with an
     * image and a song picked across two pages, so the count reads "2". The first sheet submits
     * and hands on both picks, image first. The second sheet clears through the count frame's
     * confirmation, which closes the sheet.
     */
    @Test
    public void pickerMultiSubmitsTheListAndTheBadgeClears() throws Exception {
        File image = media("a.png", "image/png", 0, 1);
        media("song.mp3", "audio/mpeg", 0, 2);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<ModelChild> submitted = new ArrayList<>();
        for (int sheet = 0; sheet < 2; sheet++) {
            PickerMulti picker = new PickerMulti().setThings(host, host.getSupportFragmentManager(), 6, 8).setColumnCount(2)
                    .onSubmitClickListener(submitted::addAll).showPicker();
            idle();
            // The image page is a plain grid, so child 0 is an image itself; the audio page is
            // grouped, so its row sits inside group 0.
            page(picker.getChildFragmentManager(), true, 0).getChildAt(0).performClick();
            row(page(picker.getChildFragmentManager(), false, 1), 0, 0).performClick();
            assertEquals("2", picker.getTextViewCount().getText().toString());
            if (sheet == 0) {
                picker.getView().findViewById(R.id.id_button_submit).performClick();
                assertEquals(image.getPath(), submitted.get(0).getFilePath());
                assertEquals(2, submitted.size());
            } else {
                picker.getView().findViewById(R.id.id_frame_count).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // a mixed clear
                idle();
                assertNull(picker.getDialog());
            }
        }
    }

    /**
     * One view holder is bound to group 0, then to group 1 with two files, then to group 0 again.
     * Its inner list must show group 0's single file, not the two left over from group 1.
     */
    @Test
    public void recycledGroupRowShowsItsOwnFiles() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<ModelParent> groups = new ArrayList<>();
        for (int n = 1; n <= 2; n++) {
            ArrayList<ModelChild> children = new ArrayList<>();
            for (int i = 0; i < n; i++) children.add(new ModelChild("/f" + i, "f" + i));
            ModelParent group = new ModelParent();
            group.setAlbumName("2020-03-0" + n + " 12:00:00");
            group.setGalleryArrayList(children);
            groups.add(group);
        }
        RecyclerAdapterParent adapter = new RecyclerAdapterParent(groups, host, 7, 2, null);
        RecyclerAdapterParent.ViewHolder holder = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        assertEquals(1, list(holder.itemView).getAdapter().getItemCount());
    }

    /**
     * Rows with a null _size are left out of both pages. silent.mp3, whose duration column is
     * null, shows "00:00"; it is row 1 because song.mp3 is dated a minute later. The activity's
     * files page counts song.mp3, a.pdf and silent.mp3, while PickerSingle shows 2 rows for type 1
     * and 1 row for type 2, hence 3 - type.
     */
    @Test
    public void rowsWithNoSizeAreSkippedAndNoDurationShowsZero() throws Exception {
        media("song.mp3", "audio/mpeg", 0, 1);
        media("a.pdf", "application/pdf", 0, 2);
        MediaProvider.ROWS.add(new String[]{"/m/nosize.mp3", "audio/mpeg", null, String.valueOf(DAY0)});
        MediaProvider.ROWS.add(new String[]{"/m/nosize.pdf", "application/pdf", null, String.valueOf(DAY0)});
        MediaProvider.ROWS.add(new String[]{"/m/silent.mp3", "audio/mpeg", "10", String.valueOf(DAY0), null});
        ActivityGallery activity = Robolectric.buildActivity(ActivityGallery.class, gallery(6, 8)).setup().get();
        idle();
        RecyclerView audio = page(activity.getSupportFragmentManager(), false, 1);
        assertEquals(2, list(audio.getChildAt(0)).getAdapter().getItemCount());
        assertEquals("00:00", ((TextView) row(audio, 0, 1).findViewById(R.id.id_text_duration)).getText().toString());
        assertEquals(3, list(page(activity.getSupportFragmentManager(), false, 2).getChildAt(0)).getAdapter().getItemCount());
        for (int type = 1; type <= 2; type++) {
            PickerSingle picker = new PickerSingle().setThings(activity, activity.getSupportFragmentManager(), type, 8).showPicker();
            idle();
            RecyclerView groups = picker.getDialog().findViewById(R.id.id_recycler_view);
            assertEquals(3 - type, list(groups.getChildAt(0)).getAdapter().getItemCount());
        }
    }

    /**
     * The same PickerMulti and PickerSingle objects are each shown twice, and every show must hand
     * its new tap to the listener. Round 0 taps a, the newer image at child 0, and round 1 taps b
     * at child 1, overwriting picked each time.
     */
    @Test
    public void pickersShownAgainHandOnTheNewPick() throws Exception {
        File a = media("a.png", "image/png", 0, 2);
        File b = media("b.png", "image/png", 0, 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final ModelChild[] picked = new ModelChild[1];
        PickerMulti multi = new PickerMulti().setThings(host, host.getSupportFragmentManager(), 0, 7).onClickListener(value -> picked[0] = value);
        PickerSingle single = new PickerSingle().setThings(host, host.getSupportFragmentManager(), 0, 7).onClickListener(value -> picked[0] = value);
        for (int i = 0; i < 2; i++) {
            String path = (i == 0 ? a : b).getPath();
            multi.showPicker();
            idle();
            page(multi.getChildFragmentManager(), true, 0).getChildAt(i).performClick();
            idle();
            assertEquals(path, picked[0].getFilePath());
            single.showPicker();
            idle();
            ((RecyclerView) single.getDialog().findViewById(R.id.id_recycler_view)).getChildAt(i).performClick();
            idle();
            assertEquals(path, picked[0].getFilePath());
        }
    }

    /**
     * Both sheets are shown with the Host as their listener, and then the activity is recreated.
     * The fragment manager brings the sheets back, and picks made on them reach the recreated
     * Host, image then PDF, while the first Host receives none.
     */
    @Test
    public void pickersComeBackWhenTheHostIsRecreated() throws Exception {
        File image = media("a.png", "image/png", 0, 1);
        File pdf = media("a.pdf", "application/pdf", 0, 2);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        new PickerMulti().setThings(host, host.getSupportFragmentManager(), 0, 8).setColumnCount(2).onSubmitClickListener(host).showPicker();
        new PickerSingle().setThings(host, host.getSupportFragmentManager(), 2, 7).onClickListener(host).showPicker();
        idle();
        Host recreated = controller.recreate().get();
        // The list is read before idling; the sheets are found by index, 0 for PickerMulti and 1
        // for PickerSingle, the order they were shown in.
        List<Fragment> sheets = recreated.getSupportFragmentManager().getFragments();
        idle();
        PickerMulti multi = (PickerMulti) sheets.get(0);
        page(multi.getChildFragmentManager(), true, 0).getChildAt(0).performClick();
        assertEquals("1", multi.getTextViewCount().getText().toString());
        multi.getView().findViewById(R.id.id_button_submit).performClick();
        RecyclerView groups = ((PickerSingle) sheets.get(1)).getDialog().findViewById(R.id.id_recycler_view);
        // The rebuilt single sheet must still use the grouped adapter, so row(groups, 0, 0)
        // reaches the PDF.
        assertTrue(groups.getAdapter() instanceof RecyclerAdapterParent);
        row(groups, 0, 0).performClick();
        idle();
        assertEquals(Arrays.asList(image.getPath(), pdf.getPath()), recreated.picks);
        assertTrue(host.picks.isEmpty());
    }

    /** A host that implements the sheets' listeners, so a sheet rebuilt with it hands the picks on. */
    public static class Host extends AppCompatActivity implements InterfaceGallery.InterfaceSingleModeItemClickListener, InterfaceGallery.InterfaceMultiModeItemClickListener {
        /**
         * Each instance keeps its own list, which is how the test tells the first Host from the
         * recreated one.
         */
        final List<String> picks = new ArrayList<>();
        @Override public void getResponse(ModelChild selectedValue) { picks.add(selectedValue.getFilePath()); }
        /**
         * A submitted list is recorded as one path per item, in list order.
         */
        @Override public void getResponse(ArrayList<ModelChild> selectedValue) { for (ModelChild c : selectedValue) getResponse(c); }
    }

    /**
     * Select-all on the group row marks its rows, and clear empties them. The second round checks
     * that select-all still works after a clear, so its state must come from the group rather than
     * from what the row showed before.
     */
    @Test
    public void selectAllTakesItsStateFromTheGroup() throws Exception {
        media("song1.mp3", "audio/mpeg", 0, 1);
        media("song2.mp3", "audio/mpeg", 0, 2);
        ActivityGallery activity = Robolectric.buildActivity(ActivityGallery.class, gallery(1, 8)).setup().get();
        idle();
        RecyclerView audio = list(activity.findViewById(R.id.id_view_pager));
        audio.setItemAnimator(null); // the cleared group is bound again into the row that showed it
        for (int round = 0; round < 2; round++) {
            audio.getChildAt(0).findViewById(R.id.id_text_select_all).performClick();
            idle();
            assertEquals(View.VISIBLE, row(audio, 0, 1).findViewById(R.id.id_linear_selection).getVisibility());
            shadowOf(activity).clickMenuItem(R.id.id_menu_clear);
            idle();
        }
    }

    /**
     * A time one year and one day back is formatted with its full date in the "dd, MMM, yyyy"
     * pattern rather than as yesterday, and half past twelve in the day prints as "12:30 PM".
     */
    @Test
    public void olderDatesAreNotYesterdayAndNoonIsTwelve() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.add(Calendar.YEAR, -1);
        String stamp = new SimpleDateFormat("yyyy-MM-dd 12:30:00", Locale.US).format(day.getTime());
        String date = new SimpleDateFormat("dd, MMM, yyyy", Locale.US).format(day.getTime());
        assertEquals(date + " 12:30 PM", HelperTime.getInstance().getDateFormatWithTodayWithAMPM(stamp));
    }
}
