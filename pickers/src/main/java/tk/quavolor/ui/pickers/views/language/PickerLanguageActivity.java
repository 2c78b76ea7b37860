/*
 * Hosts a full-screen language picker. A caller goes through setThings, which keeps the listener
 * in a static field and starts this activity with the list, display mode and selection mode as
 * extras. onCreate reads these back and hands them to a PickerLanguageNavigation fragment,
 * together with a callback of its own. In single mode a pick is forwarded and the screen closes.
 * In multi mode picks are toggled into a list that the floating button delivers, and back asks for
 * confirmation while any are chosen.
 */
package tk.quavolor.ui.pickers.views.language;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.INTENT_LANG_DATA;
import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.INTENT_LANG_MODE;
import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.INTENT_LANG_SELECTION_MODE;
import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.LANG_MODE_NORMAL;

public class PickerLanguageActivity extends AppCompatActivity {

    /**
     * Static because the listener cannot travel in the Intent. Every instance shares it, so a
     * later call to setThings replaces it for any picker already open.
     */
    private static PickerListenerLanguage pickerListener;
    private boolean selectionModeMulti;
    /**
     * Created only in multi mode, so each use of it sits behind a selectionModeMulti check or a
     * null test.
     */
    private ArrayList<ModelLanguage> arrayListSelected;
    private ExtendedFloatingActionButton floatingActionButton;

    public static void setThings(Context context, PickerListenerLanguage pickerListener, ArrayList<ModelLanguageParent> arrayList,
                                 int mode, boolean selectionModeMulti) {
        // Stored before startActivity so the listener is in place by the time the new activity's
        // callbacks run.
        PickerLanguageActivity.pickerListener = pickerListener;
        context.startActivity(new Intent(context, PickerLanguageActivity.class)
                .putParcelableArrayListExtra(INTENT_LANG_DATA, arrayList)
                .putExtra(INTENT_LANG_MODE, mode)
                .putExtra(INTENT_LANG_SELECTION_MODE, selectionModeMulti));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ModelLanguageParent> arrayList = getIntent().getParcelableArrayListExtra(INTENT_LANG_DATA);
        setContentView(R.layout.library_language_activity);
        // Falls back to single mode when the extra is absent, as when the activity is started
        // without setThings.
        selectionModeMulti = getIntent().getBooleanExtra(INTENT_LANG_SELECTION_MODE, false);
        if (selectionModeMulti) {
            arrayListSelected = new ArrayList<>();
            floatingActionButton =  findViewById(R.id.id_float);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A copy, so a later clear leaves what the caller got.
                    if (pickerListener != null)
                        pickerListener.multiModeData(new ArrayList<>(arrayListSelected));
                    finish();
                }
            });
        }
        // Replace drops a fragment restored on recreation, which has no listener.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.id_frag, PickerLanguageNavigation.getInstance(new PickerListenerLanguage() {
                    @Override
                    public void singleModeData(ModelLanguage modelLanguage) {
                        super.singleModeData(modelLanguage);
                        if (selectionModeMulti) {
                            // Toggles membership through indexOf, which compares with equals, so
                            // picking an item already chosen removes it; taps on A, B, A leave
                            // [B].
                            if (arrayListSelected.indexOf(modelLanguage) == -1) {
                                arrayListSelected.add(modelLanguage);
                            } else {
                                arrayListSelected.remove(modelLanguage);
                            }
                            // The floating button follows the list: it is hidden once the list
                            // becomes empty and shown while it holds at least one item.
                            if (arrayListSelected.isEmpty()) {
                                floatingActionButton.setVisibility(View.GONE);
                            } else {
                                floatingActionButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (pickerListener != null) {
                                pickerListener.singleModeData(modelLanguage);
                            }
                            // selectionModeMulti is false here, so onBackPressed below skips the
                            // confirmation and takes the default back path.
                            onBackPressed();
                        }
                    }
                }, arrayList, getIntent().getIntExtra(INTENT_LANG_MODE, LANG_MODE_NORMAL), selectionModeMulti), "FragNav")
                .commit();
    }

    @Override
    public void onBackPressed() {

        // Asks before discarding a non-empty multi selection; in single mode or with nothing
        // chosen, back behaves as usual.
        if (selectionModeMulti && arrayListSelected != null && !arrayListSelected.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.library_string_are_you_sure)
                    .setCancelable(true)
                    .setPositiveButton(R.string.library_string_button_name_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The selection is dropped without calling multiModeData, so leaving
                            // this way reports nothing to the listener.
                            arrayListSelected.clear();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.library_string_button_name_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();

        } else {
            super.onBackPressed();
        }
    }
}
