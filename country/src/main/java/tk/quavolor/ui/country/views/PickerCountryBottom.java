package tk.quavolor.ui.country.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import org.json.JSONArray;

import tk.jamun.volley.classes.VolleyJsonArrayRequest;
import tk.jamun.volley.helpers.VolleyCancel;
import tk.jamun.volley.helpers.VolleyNeeds;
import tk.quavolor.ui.pickers.volley.VolleySingleton;
import tk.jamun.volley.variables.VolleyResponse;
import tk.quavolor.ui.country.R;
import tk.quavolor.ui.country.adapters.RecyclerAdapterCountry;
import tk.quavolor.ui.country.database.DBCountry;
import tk.quavolor.ui.country.database.DatabaseHandler;
import tk.quavolor.ui.country.extras.InterfaceCountryListener;
import tk.quavolor.ui.country.extras.PickerListenerCountry;
import tk.quavolor.ui.country.extras.UtilityClassCountry;
import tk.quavolor.ui.country.models.ModelCountry;
import tk.quavolor.ui.country.models.ModelCountryDetails;

/**
 * Picker Country Bottom Sheet class
 */

public class PickerCountryBottom extends BottomSheetDialogFragment {

    /**
     * Kept so that clear() can cancel an in-flight country request.
     */
    private VolleyJsonArrayRequest jsonArrayRequest;
    private UtilityClassCountry utilityClass;

    private ArrayList<ModelCountry> arrayList;
    private RecyclerAdapterCountry recyclerAdapterCountry;
    private DBCountry dbCountry;
    private InterfaceCountryListener pickerListener;
    private ModelCountryDetails modelCountryDetails;
    private boolean selectionModeMulti;
    private String editTextHint;
    private ArrayList<ModelCountry> arrayListSelectedCountry;
    private EditText editText;
    /**
     * Survives view recreation: setupDialog restores the last query from it by calling setText.
     */
    private String searchData = "";

    public PickerCountryBottom() {
        arrayList = new ArrayList<>();
        utilityClass = new UtilityClassCountry();
        modelCountryDetails = new ModelCountryDetails();
        // Defaults are filled first, so setTags only needs to pass the values it changes.
        utilityClass.initializeData(modelCountryDetails);

        // Applied in the constructor so the theme is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.LibraryBottomSheetDialogTheme);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet the system recreates, after a rotation say, lacks the database, listener and
        // settings that only the setters give, so it closes instead of showing.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * @param selectionModeMulti Boolean saying the checkbox to be shown or not i.e. for Multi Select
     *                           mode
     * @return Instance of PickerCountryBottom
     */
    public PickerCountryBottom setSelectionModeMulti(boolean selectionModeMulti) {

        this.selectionModeMulti = selectionModeMulti;

        if (selectionModeMulti) {
            // Created only in multi mode; the single-mode paths never touch it.
            arrayListSelectedCountry = new ArrayList<>();
        }

        return this;
    }

    /**
     * @param editTextHint String saying the search editText hint
     * @return Instance of PickerCountryBottom
     */
    public PickerCountryBottom setEditTextHint(String editTextHint) {

        this.editTextHint = editTextHint;

        return this;
    }

    /**
     * @param modelCountryDetailsNew Model Country Details that holds Api Tags
     * @return Instance of PickerCountryBottom
     */
    public PickerCountryBottom setTags(ModelCountryDetails modelCountryDetailsNew) {

        // The new values are merged into the existing defaults object, not swapped in for it.
        utilityClass.validateData(modelCountryDetails, modelCountryDetailsNew);

        return this;
    }

    /**
     * @param context from Hosting activity
     * @return Instance of PickerCountryBottom
     */
    public PickerCountryBottom setThings(Context context) {

        // Must be called before showPicker. It creates dbCountry, which getCountry and the findBy
        // methods use without a null check.
        VolleySingleton.setInstance(context);
        DatabaseHandler.setInstance(context.getApplicationContext());

        // Initialize Database
        dbCountry = new DBCountry();

        // The list is loaded from the local database first, so findBy methods work before the
        // sheet is shown.
        arrayList = dbCountry.getAllCountry(arrayList);

        return this;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(getContext(), R.layout.library_country_bottom, null);

        dialog.setContentView(view);

        initializeView(view);
    }

    private void initializeView(View view) {

        utilityClass.setView(view);

        if (selectionModeMulti) {

            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A copy, so a later clearSelectedList leaves what the listener got.
                    if (pickerListener != null) {
                        pickerListener.multiModeData(new ArrayList<>(arrayListSelectedCountry));
                    }
                    dismiss();
                }
            });
        }

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Caches 20 item views for smoother scrolling through the country list.
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);

        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList, modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelCountry modelCountry) {
                super.singleModeData(modelCountry);

                if (selectionModeMulti) {

                    // Each tap toggles the country in or out of the selection; matching is by
                    // instance, since equals is not overridden.
                    if (arrayListSelectedCountry.indexOf(modelCountry) == -1) {
                        arrayListSelectedCountry.add(modelCountry);
                    } else {
                        arrayListSelectedCountry.remove(modelCountry);
                    }

                    if (arrayListSelectedCountry.isEmpty()) {
                        view.findViewById(R.id.id_float).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }

                } else {
                    // The sheet is dismissed before the callback runs, so the listener sees a
                    // closed picker.
                    dismiss();
                    if (pickerListener != null) {
                        pickerListener.singleModeData(modelCountry);
                    }
                }
            }

            @Override
            public void apiError(int errorCode, String errorMessage) {
            }
        }, selectionModeMulti);

        recyclerView.setAdapter(recyclerAdapterCountry);

        editText = view.findViewById(R.id.id_edit_search);
        // One reusable buffer is cleared on each keystroke, so the adapter never holds a stale
        // filter result.
        final ArrayList<ModelCountry> newArrayList = new ArrayList<>();

        if (editTextHint != null) {
            editText.setHint(editTextHint);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty query shows the full list again instead of an empty filter result.
                if (TextUtils.isEmpty(s)) {

                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);

                } else {

                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);

                    newArrayList.clear();
                    for (ModelCountry modelCountry : arrayList) {
                        // Case-insensitive substring match, for example "ind" matches "India". A
                        // null country name would throw here.
                        if (modelCountry.getCountryName().toLowerCase().contains(s.toString().toLowerCase())) {
                            newArrayList.add(modelCountry);
                        }
                    }

                    recyclerAdapterCountry.setDataChanged(newArrayList);

                }

                // Stored on every change, including clears, so the query can be restored later.
                searchData = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called after the watcher is attached, so restoring a query also reapplies the filter.
        editText.setText(searchData);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.GONE);
                }
            }
        });

        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back clears an active search first; a second press closes the sheet.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    dismiss();
                }

            }
        });

        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        // An empty list triggers the database check and then the network fetch.
        if (arrayList.isEmpty()) {
            getCountry();
        } else {
            recyclerAdapterCountry.update(arrayList);
        }

    }

    /**
     * Binds Listener to the class
     *
     * @param pickerListener InterfaceCountryListener
     * @return Instance of PickerCountryBottom
     */
    public PickerCountryBottom bindListener(InterfaceCountryListener pickerListener) {

        this.pickerListener = pickerListener;

        return this;
    }

    /**
     * Clear the selection list from memory
     */
    public void clearSelectedList() {

        if (arrayListSelectedCountry != null) {
            // The rows are unticked too; the sheet binds them again when it is next shown.
            for (ModelCountry modelCountry : arrayListSelectedCountry)
                modelCountry.setSelected(false);
            arrayListSelectedCountry.clear();
        }

    }

    /**
     * Clear the whole operation
     */
    public void clear() {

        // The request is cancelled before the list is nulled, so a late response does not find it
        // gone. Any later use of arrayList, such as the findBy methods, would then throw.
        VolleyCancel.closeVolleyObject(jsonArrayRequest);

        if (arrayList != null) {
            arrayList.clear();
        }

        arrayList = null;

        pickerListener = null;
    }

    /**
     * Shows the Picker {@link PickerCountryBottom}
     *
     * @param fragmentManager -> Fragment Manager
     */
    public void showPicker(FragmentManager fragmentManager) {
        show(fragmentManager, getTag());
    }

    /**
     * @param isoCode -> Country Shortcode - 'IN'/'US'
     * @return Country Picker Model Class {@link ModelCountry}
     */
    public ModelCountry findByCode(String isoCode) {

        // An empty database returns null without scanning the list; the first match wins.
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryISO().equals(isoCode)) {
                    return modelCountry;
                }
            }
        }

        return null;
    }

    /**
     * @param countryCode -> Country Code i.e. 91/1
     * @return Country Picker Model Class {@link ModelCountry}
     */
    public ModelCountry findByCode(int countryCode) {

        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryCode() == countryCode) {
                    return modelCountry;
                }
            }
        }

        return null;
    }

    /**
     * @param countryName -> Country Name
     * @return Country Picker Model Class {@link ModelCountry}
     */
    public ModelCountry findByName(String countryName) {

        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryName().equals(countryName)) {
                    return modelCountry;
                }
            }
        }

        return null;
    }

    private void getCountry() {

        // The network is hit only when nothing is cached locally.
        if (dbCountry.IsEmpty()) {

            // Show the progress Bar for api country request
            utilityClass.startProgressBar();

            startCountryApi();

        } else {

            arrayList = dbCountry.getAllCountry(arrayList);

            recyclerAdapterCountry.update(arrayList);

        }

    }

    private void startCountryApi() {

        // Disable the editText
        editText.setEnabled(false);

        // Volley get jsonArray request
        jsonArrayRequest = new VolleyJsonArrayRequest(Request.Method.GET, modelCountryDetails.getUrlGetCountry(), null, new VolleyResponse.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Enable the editText
                editText.setEnabled(true);

                // Parse the api response to model
                utilityClass.parseJsonResponse(arrayList, response, dbCountry, modelCountryDetails);

                // update the recyclerView to show the list of available countries
                recyclerAdapterCountry.update(arrayList);

                // Close the ProgressBar to disable api request progress
                utilityClass.closeProgressBar();

            }
        }, new VolleyResponse.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, int statusCode, String errorMessage) {

                // Close the progress bar to indicate that the ongoing api request has stopped
                utilityClass.closeProgressBar();

                // The error is reported only if a listener is bound; the sheet then closes either
                // way.
                if (pickerListener != null) {
                    pickerListener.apiError(statusCode, errorMessage);
                }

                dismiss();

            }
        });

        // Add the api request to the Queue
        VolleyNeeds.get().addCalls(jsonArrayRequest);
    }

    /**
     * If any changes happens to the api for country details and have to be redownloaded again even if
     * previous data are present offline then this method will delete all the previously stored rows
     * and will redownload the country details from api
     */
    public void refreshDatabase() {
        // Empty the database, delete all the locally stored values
        dbCountry.deleteAll();
        arrayList.clear();
        // Reload or redownload the data from api
        getCountry();
    }

}
