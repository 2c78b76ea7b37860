/*
 * A Robolectric test shows PickerIntent as a dialog fragment over a plain activity with two
 * options supplied by the host. It checks the title, that the grid has two cells in the order
 * given, that each tap reaches the OnClickListener without closing the picker, and that the cancel
 * button removes it.
 */
package tk.quavolor.ui.pickers.views.intents;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.pickers.models.ModelIntentPicker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tk.quavolor.ui.language.LanguageRows.lay;

@RunWith(RobolectricTestRunner.class)
public class PickerIntentTest {

    @Test
    public void gridShowsHostOptionsTapsReachListenerAndCancelCloses() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<ModelIntentPicker> options = new ArrayList<>(Arrays.asList(
                new ModelIntentPicker(R.drawable.library_icon_check, 0, "Camera"),
                new ModelIntentPicker(R.drawable.library_icon_clear, 0, "Gallery")));
        final List<String> tapped = new ArrayList<>();
        PickerIntent picker = new PickerIntent().setThings(host).setPicker("Pick from", options, new PickerIntent.OnClickListener() {
            @Override
            public void onClick(ModelIntentPicker intentPicker) {
                tapped.add(intentPicker.getName());
            }
        });
        picker.showPicker(host.getSupportFragmentManager());
        // Idling the main looper lets the show transaction and the first layout run before the
        // views are read.
        shadowOf(getMainLooper()).idle();
        View view = lay(picker.getDialog().getWindow().getDecorView());
        assertEquals("Pick from", ((TextView) view.findViewById(R.id.id_text_title)).getText().toString());
        RecyclerView grid = view.findViewById(R.id.id_recycler_view);
        assertEquals(2, grid.getChildCount());
        // Cell 1 shows Gallery, the second option in the list, so the cells follow the list order.
        assertEquals("Gallery", ((TextView) grid.getChildAt(1).findViewById(R.id.id_text)).getText().toString());

        // Cells tapped in the order 1 then 0 reach the listener in that order, and the picker is
        // still added after both taps.
        grid.getChildAt(1).performClick();
        grid.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Gallery", "Camera"), tapped);
        assertTrue(picker.isAdded());
        // Cancel removes the fragment once the looper has run.
        view.findViewById(R.id.id_button_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(picker.isAdded());
    }
}
