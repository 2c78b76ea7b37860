/*
 * A full-screen country picker started through the static setThings. setThings stores the caller's
 * listener in a static field and passes the details and the selection mode as Intent extras.
 * onCreate builds an inner listener that the list fragment tagged "FragNav" calls. In single mode
 * a tap is passed to the caller and closes the screen. In multi mode a tap toggles the country in
 * a local list, and the floating button sends a copy of that list. Back asks for confirmation only
 * while a multi-mode selection is not empty.
 */
package tk.quavolor.ui.country.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;

import tk.quavolor.ui.country.R;
import tk.quavolor.ui.country.extras.InterfaceCountryListener;
import tk.quavolor.ui.country.extras.PickerListenerCountry;
import tk.quavolor.ui.country.models.ModelCountry;
import tk.quavolor.ui.country.models.ModelCountryDetails;

/**
 * Country Picker Activity
 */

public class PickerCountryActivity extends AppCompatActivity {

    /**
     * Static so setThings can hand it to the instance Android creates later. It outlives the
     * activity and is replaced on every setThings call; after process death it is null.
     */
    private static PickerListenerCountry pickerListener;
    /**
     * This comes from the Intent and falls back to false, which means single mode, when the extra
     * is missing.
     */
    private boolean selectionModeMulti;
    /**
     * This list is created only in multi mode and stays null otherwise. onBackPressed relies on
     * the null to skip the confirmation dialog.
     */
    private ArrayList<ModelCountry> arrayListSelectedCountry;
    private ExtendedFloatingActionButton floatingActionButton;

    /**
     * Static method with which the extras are passet to Activity
     */
    public static void setThings(Context context,
                                 PickerListenerCountry pickerListenerCountry,
                                 ModelCountryDetails modelCountryDetails,
                                 boolean selectionModeMulti) {

        // The listener is stored before startActivity, so the instance Android creates afterwards
        // can read it.
        pickerListener = pickerListenerCountry;

        // ModelCountryDetails can be an Intent extra because it is Parcelable; onCreate later
        // reads both extras back under the same keys.
        context.startActivity(new Intent(context, PickerCountryActivity.class)
                .putExtra(InterfaceCountryListener.INTENT_COUNTRY_DATA, modelCountryDetails)
                .putExtra(InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE, selectionModeMulti));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_country_activity);

        // Every later multi-mode branch depends on this value, so it has to be read before the
        // button and the fragment are set up.
        selectionModeMulti = getIntent().getBooleanExtra(InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE, false);

        if (selectionModeMulti) {

            arrayListSelectedCountry = new ArrayList<>();

            // The button is looked up only in multi mode, and singleModeData touches it only under
            // the same check, so single mode never uses the field.
            floatingActionButton = findViewById(R.id.id_float);

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This delivers a copy of the selection and closes the picker, so a later
                    // clear of the list leaves what the caller got.
                    if (pickerListener != null)
                        pickerListener.multiModeData(new ArrayList<>(arrayListSelectedCountry));
                    finish();
                }
            });

        }

        // The fragment calls this listener for taps and API errors. It either acts on the local
        // selection or forwards the call to the static pickerListener.
        PickerListenerCountry listener = new PickerListenerCountry() {
                    @Override
                    public void singleModeData(ModelCountry modelCountry) {
                        super.singleModeData(modelCountry);

                        if (selectionModeMulti) {

                            // ModelCountry does not override equals, so indexOf and remove match
                            // by reference. Tapping the same object twice adds it and then removes
                            // it, but a separate object with the same country data counts as a new
                            // entry.
                            if (arrayListSelectedCountry.indexOf(modelCountry) == -1) {
                                arrayListSelectedCountry.add(modelCountry);
                            } else {
                                arrayListSelectedCountry.remove(modelCountry);
                            }

                            // The button shows only while at least one country is selected. For
                            // example, one tap makes it visible, and a second tap on the same row
                            // hides it again.
                            if (arrayListSelectedCountry.isEmpty()) {
                                floatingActionButton.setVisibility(View.GONE);
                            } else {
                                floatingActionButton.setVisibility(View.VISIBLE);
                            }

                        } else {

                            // pickerListener is null after process death, so each path checks it.
                            if (pickerListener != null) {
                                pickerListener.singleModeData(modelCountry);
                            }
                            // In single mode the selection list is null, so this goes straight to
                            // the default back behaviour and closes the screen with no dialog.
                            onBackPressed();

                        }

                    }

                    @Override
                    public void apiError(int errorCode, String errorMessage) {
                        // Errors pass straight through; this listener adds no handling of its own.
                        if (pickerListener != null)
                            pickerListener.apiError(errorCode, errorMessage);
                    }
                };

        // A recreated activity keeps the fragment the system restored (it ticks its saved
        // selection again and hands it on) and binds it to this instance.
        if (savedInstanceState != null)
            ((PickerCountryNavigation) getSupportFragmentManager().findFragmentByTag("FragNav")).bindListener(listener);
        else
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.id_frag, PickerCountryNavigation.getInstance(listener, getIntent().getParcelableExtra(InterfaceCountryListener.INTENT_COUNTRY_DATA), selectionModeMulti), "FragNav")
                    .commit();

    }

    /**
     * Hardware back and the single-mode tap path both come through here.
     */
    @Override
    public void onBackPressed() {

        // The dialog appears only in multi mode with at least one selected country; in every other
        // case back works as normal.
        if (arrayListSelectedCountry != null && !arrayListSelectedCountry.isEmpty()) {

            new AlertDialog.Builder(PickerCountryActivity.this)
                    .setMessage("Are you sure want to Go back, You will loose all your selection")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            // The selection is discarded without going to the caller, since only
                            // the floating button delivers it.
                            arrayListSelectedCountry.clear();

                            finish();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            // With nothing selected, or in single mode, back behaves as normal and the activity
            // finishes.
            super.onBackPressed();
        }

    }

}
