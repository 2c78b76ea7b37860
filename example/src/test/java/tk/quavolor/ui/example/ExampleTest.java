/*
 * Checks, for each entry of example_pickers, that clicking its button on a freshly built
 * ActivityExample opens something: a started activity, a newly shown dialog or sheet, or an open
 * drawer. One CountryServer runs for the whole loop, and its base URL goes in the launching
 * intent, so the country pickers have a server to ask.
 */
package tk.quavolor.ui.example;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.CountryServer;
import tk.quavolor.ui.R;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    /** Every button of the example opens a picker: an activity, a dialog or sheet, or a drawer. */
    @Test
    public void everyButtonOpensItsPicker() throws Exception {
        CountryServer server = CountryServer.start(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityExample.class)
                .putExtra(ActivityExample.EXTRA_COUNTRY_SERVER, server.getBaseUrl());
        int count = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.example_pickers).length;
        for (int i = 0; i < count; i++) {
            ActivityExample activity = Robolectric.buildActivity(ActivityExample.class, intent).setup().get();
            // Taken before the click so that a dialog left showing from an earlier round is not
            // counted; the check compares references.
            Dialog before = ShadowDialog.getLatestDialog();
            ((ViewGroup) activity.findViewById(R.id.id_buttons)).getChildAt(i).performClick();
            // Runs the main-looper tasks due within the next second, so work the click posts with
            // a short delay happens before the checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            DrawerLayout drawer = activity.findViewById(R.id.id_drawer_layout);
            // A drawer slides on draw, which Robolectric doesn't do: step it by hand.
            drawer.computeScroll();
            shadowOf(getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean opened = shadowOf(activity).getNextStartedActivity() != null
                    || (dialog != before && dialog.isShowing())
                    || drawer.isDrawerOpen(Gravity.START) || drawer.isDrawerOpen(Gravity.END);
            assertTrue("button " + i + " opens its picker", opened);
        }
        server.stop();
    }
}
