/*
 * Hosts the country picker as a full-screen activity. A static entry method stores the caller's
 * listener, then starts the activity with the picker details and the selection mode as extras.
 * onCreate reads those extras and places a navigation fragment, giving it an inner listener that
 * sits between the fragment and the stored one. In single mode the first pick is forwarded and the
 * screen closes. In multi mode picks toggle in a list, a floating button shows while the list is
 * non-empty and sends a copy of it, and Back asks before throwing away a non-empty selection.
 */
package tk.quavolor.ui.pickers.views.country;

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
import tk.quavolor.ui.country.extras.PickerListenerCountry;
import tk.quavolor.ui.country.models.ModelCountry;
import tk.quavolor.ui.country.models.ModelCountryDetails;

import static tk.quavolor.ui.country.extras.InterfaceCountryListener.INTENT_COUNTRY_DATA;
import static tk.quavolor.ui.country.extras.InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE;

public class PickerCountryActivity extends AppCompatActivity {

    /**
     * Static because a listener cannot go into an Intent extra. It is shared by every instance and
     * outlives them, so each setThings call replaces the listener an earlier picker used.
     */
    private static PickerListenerCountry pickerListener;
    /**
     * Created only in multi mode and null otherwise, which is why onBackPressed checks it.
     */
    private ArrayList<ModelCountry> arrayListSelected;
    private boolean                 selectionModeMulti;
    private ExtendedFloatingActionButton floatingActionButton;

    /**
     * Stores the listener before starting the activity, so it is already in place when onCreate
     * forwards results. The mode travels as a boolean extra.
     */
    public static void setThings(Context context, PickerListenerCountry pickerListenerCountry,
                                 ModelCountryDetails modelCountryDetails, boolean selectionModeMulti) {
        pickerListener = pickerListenerCountry;
        context.startActivity(new Intent(context, PickerCountryActivity.class)
                .putExtra(INTENT_COUNTRY_DATA, modelCountryDetails).putExtra(INTENT_COUNTRY_SELECTION_MODE, selectionModeMulti));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_country_activity);

        // A missing extra means single mode.
        selectionModeMulti = getIntent().getBooleanExtra(INTENT_COUNTRY_SELECTION_MODE, false);
        if (selectionModeMulti) {
            arrayListSelected    = new ArrayList<>();
            floatingActionButton = findViewById(R.id.id_float);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over a copy of the list, so a later clear leaves what the caller got,
                    // and closes the picker.
                    if (pickerListener != null) {
                        pickerListener.multiModeData(new ArrayList<>(arrayListSelected));
                    }
                    finish();
                }
            });
        }

        // Fragment events come here first, so multi-mode toggling stays in the activity and only
        // final results reach pickerListener. Replace drops a fragment restored on recreation,
        // which has no listener.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_frag,
                PickerCountryNavigation.getInstance(new PickerListenerCountry() {
                    @Override
                    public void singleModeData(ModelCountry modelCountry) {
                        super.singleModeData(modelCountry);
                        if (selectionModeMulti) {
                            // indexOf relies on ModelCountry's equals. An entry already in the
                            // list is removed, so a second tap on the same country undoes the
                            // first.
                            if (arrayListSelected.indexOf(modelCountry) == -1) {
                                arrayListSelected.add(modelCountry);
                            } else {
                                arrayListSelected.remove(modelCountry);
                            }

                            // Button visibility follows the list size. Pick two countries and
                            // unpick one, and the button stays; unpick both, and it hides.
                            if (arrayListSelected.isEmpty()) {
                                floatingActionButton.setVisibility(View.GONE);
                            } else {
                                floatingActionButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (pickerListener != null) {
                                pickerListener.singleModeData(modelCountry);
                            }
                            // In single mode arrayListSelected is null, so this goes straight to
                            // super.onBackPressed and closes the screen after the pick is
                            // reported.
                            onBackPressed();
                        }
                    }

                    @Override
                    public void apiError(int statusCode, String errorMessage) {
                        if (pickerListener != null) {
                            pickerListener.apiError(statusCode, errorMessage);
                        }
                    }
                }, getIntent().getParcelableExtra(INTENT_COUNTRY_DATA), selectionModeMulti),
                "FragNav").commit();
    }


    @Override
    public void onBackPressed() {
        // Asks only when picks would be lost. In single mode, or with an empty list, Back behaves
        // normally.
        if (selectionModeMulti && arrayListSelected != null && !arrayListSelected.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.library_string_are_you_sure).setCancelable(true)
                    .setPositiveButton(R.string.library_string_button_name_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Yes discards the picks without calling the listener, then closes the
                            // screen.
                            arrayListSelected.clear();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.library_string_button_name_no, new DialogInterface.OnClickListener() {
                        // No only closes the dialog; the selection and the screen stay as they
                        // were.
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }
}
