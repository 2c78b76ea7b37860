package tk.quavolor.ui.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.CountryServer;
import tk.quavolor.ui.country.database.DatabaseHandler;
import tk.quavolor.ui.country.extras.PickerListenerCountry;
import tk.quavolor.ui.country.models.ModelCountry;
import tk.quavolor.ui.country.models.ModelCountryDetails;
import tk.quavolor.ui.pickers.volley.VolleySingleton;

/**
 * Shared by the country picker tests of country and pickers: the stand-in server, waiting for Volley's
 * answers on the main looper, and taps on a picker's views.
 */
public class CountryTesting {

    /**
     * Records what a picker hands to its host.
     */
    public static class Got extends PickerListenerCountry {
        /**
         * Single mode's pick, or null until one is handed on.
         */
        public ModelCountry single;
        public ArrayList<ModelCountry> multi;
        /** The list object itself that was handed on. */
        public ArrayList<ModelCountry> handed;
        public int errorCode;
        public String error;

        @Override
        public void singleModeData(ModelCountry modelCountry) {
            single = modelCountry;
        }

        @Override
        public void multiModeData(ArrayList<ModelCountry> list) {
            // A copy is kept, so the assertions see the picks as they were at the moment of
            // handing on, even if the picker later changes its own list.
            multi = new ArrayList<>(list);
            // The list object itself is kept beside the copy, so a test can tell whether the
            // picker changed what it handed on.
            handed = list;
        }

        @Override
        public void apiError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            error = errorMessage;
        }
    }

    /**
     * Starts the server on a free port. The database and Volley singletons of an earlier test
     * hold that test's context, so they are dropped first (and its queue stopped).
     */
    public static CountryServer startServer() throws Exception {
        // The old queue is stopped before its singleton is dropped, so none of its requests can
        // answer into the new test.
        if (VolleySingleton.get() != null)
            VolleySingleton.get().getRequestQueue().stop();
        // These names must match the private static fields; renaming either field makes every test
        // fail here with NoSuchFieldException.
        for (Field field : new Field[]{DatabaseHandler.class.getDeclaredField("databaseHandler"),
                VolleySingleton.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // Port 0 lets the system pick any free port, so tests never collide over a fixed one.
        return CountryServer.start(0);
    }

    /**
     * Settings that point a picker at the server; listPath is the country list's path.
     */
    public static ModelCountryDetails urls(CountryServer server, String listPath) {
        ModelCountryDetails details = new ModelCountryDetails();
        details.setUrlGetCountry(server.getBaseUrl() + listPath);
        details.setUrlImageDownload(server.getBaseUrl() + CountryServer.FLAG_PATH);
        return details;
    }

    /**
     * Runs the main looper, its clock moving on as real time does (ImageLoader hands images on
     * after a delay), until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds. Each 20 ms step sleeps in real time and moves the looper
        // clock by the same 20 ms, so work posted with a delay comes due.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call())
                return;
        }
        // Reached only when the condition never held within the 10 seconds.
        fail("no answer from the picker");
    }

    public static int rows(View root) {
        return ((RecyclerView) root.findViewById(R.id.id_recycler_view)).getAdapter().getItemCount();
    }

    public static void waitForRows(final View root, final int rows) throws Exception {
        waitFor(() -> rows(root) == rows);
    }

    /**
     * The rows once a download started by refreshDatabase has been answered.
     */
    public static int refreshed(final View root) throws Exception {
        // The wait ends once the search field is enabled again.
        waitFor(() -> root.findViewById(R.id.id_edit_search).isEnabled());
        return rows(root);
    }

    public static void tap(View root, int position) {
        // Pending layout runs first, because findViewHolderForAdapterPosition returns null for a
        // row that is not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) root.findViewById(R.id.id_recycler_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click's posted work runs before the caller checks what was handed on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static EditText search(View root, String text) {
        EditText editText = root.findViewById(R.id.id_edit_search);
        editText.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return editText;
    }

    /** Picks Australia and Brazil, clears, shows the picker again: no row is ticked, and Done hands on just the new picks. */
    public static void pickClearAndPickAgain(Got got, Callable<View> show, Runnable clear) throws Exception {
        View root = show.call();
        // 12 rows means the whole list has come back.
        waitForRows(root, 12);
        // Rows 0 and 1 are Australia and Brazil.
        tap(root, 0);
        tap(root, 1);
        click(root, R.id.id_float);
        clear.run();
        root = show.call();
        tap(root, 2);
        // The rows ticked before the clear must show no check mark.
        for (int row = 0; row < 2; row++)
            assertEquals(View.GONE, ((RecyclerView) root.findViewById(R.id.id_recycler_view)).findViewHolderForAdapterPosition(row)
                    .itemView.findViewById(R.id.id_image_check).getVisibility());
        click(root, R.id.id_float);
        assertEquals(1, got.multi.size());
        assertEquals("Canada", got.multi.get(0).getCountryName());
    }
}
