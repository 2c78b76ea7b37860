/*
 * Shows a searchable list of countries inside an AlertDialog and reports the chosen country or
 * countries to a bound listener. The constructor loads countries from the local database into
 * arrayList, which the adapter, the search filter and the findBy lookups all read. When that list
 * is empty, createSetUp starts a network request whose JSON array is parsed into the list. The
 * setters return this for chaining and must run before createSetUp, because initializeView reads
 * the selection mode, hint and image URL once; show then displays the dialog. Single mode
 * dismisses and reports the tapped country, while multi mode toggles rows into a selection that a
 * floating button hands over.
 */
package tk.quavolor.ui.pickers.views.country;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import java.util.ArrayList;

import org.json.JSONArray;

import tk.jamun.volley.classes.VolleyJsonArrayRequest;
import tk.jamun.volley.helpers.VolleyCancel;
import tk.jamun.volley.helpers.VolleyNeeds;
import tk.quavolor.ui.pickers.volley.VolleySingleton;
import tk.jamun.volley.variables.VolleyResponses;
import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.country.adapters.RecyclerAdapterCountry;
import tk.quavolor.ui.country.database.DBCountry;
import tk.quavolor.ui.country.database.DatabaseHandler;
import tk.quavolor.ui.country.extras.InterfaceCountryListener;
import tk.quavolor.ui.country.extras.PickerListenerCountry;
import tk.quavolor.ui.country.extras.UtilityClassCountry;
import tk.quavolor.ui.country.models.ModelCountry;
import tk.quavolor.ui.country.models.ModelCountryDetails;

public class PickerCountryDialog {
    private Context context;
    /**
     * Only created by setSelectionModeMulti(true), so it stays null in single mode, and every use
     * outside multi mode guards against that.
     */
    private ArrayList<ModelCountry> arrayListSelected;
    private VolleyJsonArrayRequest jsonArrayRequest;
    private UtilityClassCountry utilityClass;
    private EditText editText;
    /**
     * The last query typed; initializeView writes it back into the new search field so a rebuilt
     * view keeps the filter.
     */
    private String searchData = "";
    private ModelCountryDetails modelCountryDetails;
    /**
     * Full country list shared by the adapter, the filter and the lookups; clear sets it to null.
     */
    private ArrayList<ModelCountry> arrayList;
    private AlertDialog alertDialog;
    private InterfaceCountryListener pickerListener;
    private boolean selectionModeMulti;
    private String editTextHint;
    private RecyclerAdapterCountry recyclerAdapterCountry;
    private DBCountry dbCountry;


    public PickerCountryDialog(Context context) {
        this.context = context;

        arrayList = new ArrayList<>();
        dbCountry = new DBCountry();
        utilityClass = new UtilityClassCountry();
        modelCountryDetails = new ModelCountryDetails();
        // Fills modelCountryDetails with its starting values before any setTags call passes newer
        // ones.
        utilityClass.initializeData(modelCountryDetails);
        VolleySingleton.setInstance(context);
        DatabaseHandler.setInstance(context.getApplicationContext());
        // The returned list replaces the field, so later code uses whatever list getAllCountry
        // hands back.
        arrayList = dbCountry.getAllCountry(arrayList);
    }

    public PickerCountryDialog bindListener(InterfaceCountryListener pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    /**
     * Passing false after true leaves the earlier selection list in place; only the flag changes.
     */
    public PickerCountryDialog setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;
        if (selectionModeMulti) {
            arrayListSelected = new ArrayList<>();
        }
        return this;
    }

    public PickerCountryDialog setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
        return this;
    }


    /**
     * The image URL only takes effect if this runs before createSetUp, because the adapter reads
     * getUrlImageDownload once when it is built.
     */
    public PickerCountryDialog setTags(ModelCountryDetails modelCountryDetailsNew) {

        utilityClass.validateData(modelCountryDetails, modelCountryDetailsNew);

        return this;
    }

    /**
     * If no inflater is returned, the dialog has no view and initializeView never runs, so
     * editText and the adapter stay null.
     */
    public PickerCountryDialog createSetUp() {


        alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.library_country, null);
            alertDialog.setView(view);
            initializeView(view);
        }

        return this;
    }

    private void initializeView(final View view) {

        // The floating button gets a click handler only in multi mode, since arrayListSelected
        // exists only then.
        if (selectionModeMulti) {
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over a copy of the selection list, so a later clearSelectedList
                    // leaves what the listener received.
                    if (pickerListener != null) {
                        pickerListener.multiModeData(new ArrayList<>(arrayListSelected));
                    }
                    dismiss();
                }
            });
        }

        utilityClass.setView(view);

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);
        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList,
                modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelCountry modelCountry) {
                super.singleModeData(modelCountry);
                if (selectionModeMulti) {
                    // indexOf and remove use equals, so tapping the same country twice adds it and
                    // then removes it again.
                    if (arrayListSelected.indexOf(modelCountry) == -1) {
                        arrayListSelected.add(modelCountry);
                    } else {
                        arrayListSelected.remove(modelCountry);
                    }
                    // The floating button is visible only while at least one country is selected.
                    if (arrayListSelected.isEmpty()) {
                        view.findViewById(R.id.id_float).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }
                } else {
                    // The dialog closes before the listener is told, so the listener sees it
                    // already dismissed.
                    dismiss();
                    if (pickerListener != null) {
                        pickerListener.singleModeData(modelCountry);
                    }
                }
            }

            @Override
            public void apiError(int statusCode, String message) {
            }
        }, selectionModeMulti);
        recyclerView.setAdapter(recyclerAdapterCountry);
        editText = view.findViewById(R.id.id_edit_search);
        if (editTextHint != null) {
            editText.setHint(editTextHint);
        }
        // One list is reused for every keystroke and cleared first each time, so results from an
        // earlier query never pile up.
        final ArrayList<ModelCountry> newArrayList = new ArrayList<>();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayList.clear();
                    for (ModelCountry modelCountry : arrayList) {
                        // Case-insensitive substring match: typing "ind" keeps "India" and
                        // "Indonesia" but drops "Canada".
                        if (modelCountry.getCountryName().toLowerCase().contains(s.toString().toLowerCase())) {
                            newArrayList.add(modelCountry);
                        }

                    }
                    recyclerAdapterCountry.setDataChanged(newArrayList);
                }
                // Saved on every change, including an empty query, so searchData always mirrors
                // the field.
                searchData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setText fires onTextChanged, which reapplies the saved filter and sets the clear icon's
        // visibility.
        editText.setText(searchData);

        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first clears a non-empty query, then asks for confirmation if countries are
                // selected, and otherwise closes the dialog.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else if (selectionModeMulti && arrayListSelected != null
                        && !arrayListSelected.isEmpty()) {
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.library_string_are_you_sure)
                            .setCancelable(true)
                            .setPositiveButton(R.string.library_string_button_name_yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick
                                                (DialogInterface dialog, int id) {

                                            // Both the confirmation box and the picker close on
                                            // yes; no only closes the box and keeps the selection.
                                            dialog.dismiss();
                                            dismiss();
                                        }
                                    })
                            .setNegativeButton(R.string.library_string_button_name_no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick
                                                (DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    })
                            .show();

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

        // With no countries in memory, getCountry either reloads them from the database or fetches
        // them from the network.
        if (arrayList.isEmpty()) {
            getCountry();
        } else if (TextUtils.isEmpty(searchData)) {
            // A query restored by setText above keeps its filter.
            recyclerAdapterCountry.update(arrayList);
        }
    }


    /**
     * Returns null whenever the database reports empty, even if arrayList still holds rows;
     * otherwise the first country whose ISO code equals isoCode exactly, case included.
     */
    public ModelCountry findByCode(String isoCode) {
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
     * Compares the dial code as an int, returning the first match in list order, or null.
     */
    public ModelCountry findByCode(int dialCode) {
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryCode() == dialCode) {
                    return modelCountry;
                }
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive name match, unlike the search box's lowercase substring match.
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
        // The network is used only when the database is empty; otherwise the rows are reread into
        // arrayList and pushed to the adapter.
        if (dbCountry.IsEmpty()) {
            utilityClass.startProgressBar();
            startCountryApi();
        } else {
            arrayList = dbCountry.getAllCountry(arrayList);
            recyclerAdapterCountry.update(arrayList);
        }
    }

    private void startCountryApi() {
        // Search is locked while loading; only a JSONArray response unlocks it and closes the
        // progress bar, so a response of any other type leaves both as they are.
        editText.setEnabled(false);
        jsonArrayRequest = new VolleyJsonArrayRequest(Request.Method.GET, modelCountryDetails.getUrlGetCountry(), new VolleyResponses() {
            @Override
            public void onResponse(Object response, String message) {
                super.onResponse(response, message);
                if (response instanceof JSONArray) {
                    editText.setEnabled(true);
                    // The parsed countries land in arrayList, the same list the adapter and
                    // lookups read.
                    utilityClass.parseJsonResponse(arrayList, (JSONArray) response, dbCountry, modelCountryDetails);
                    recyclerAdapterCountry.update(arrayList);
                    utilityClass.closeProgressBar();
                }
            }

            @Override
            public void onErrorResponse(int statusCode, String errorMessage) {
                // On failure, the progress bar closes, the listener receives the status code and
                // message, and the dialog closes.
                super.onErrorResponse(statusCode, errorMessage);
                utilityClass.closeProgressBar();
                if (pickerListener != null) {
                    pickerListener.apiError(statusCode, errorMessage);
                }
                dismiss();
            }
        });
        VolleyNeeds.get().addCalls(jsonArrayRequest);
    }

    /**
     * Emptying both the database and the list forces getCountry onto the network path; it needs
     * createSetUp to have run, since that path uses editText and the adapter.
     */
    public void refreshDatabase() {
        dbCountry.deleteAll();
        arrayList.clear();
        getCountry();
    }

    /**
     * Cancels any pending request, closes the dialog and drops the list and the listener;
     * afterwards show does nothing because alertDialog is null.
     */
    public void clear() {
        VolleyCancel.closeVolleyObject(jsonArrayRequest);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (arrayList != null) {
            arrayList.clear();
            arrayList = null;
        }
        pickerListener = null;
        alertDialog = null;
    }

    public boolean isShowing() {
        // Throws if createSetUp has not been called or after clear, since alertDialog is null then.
        return alertDialog.isShowing();
    }

    /**
     * Guarded so that callbacks arriving after clear, or before createSetUp, do nothing.
     */
    private void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * The rows are unticked too; the dialog keeps its view between shows, so it is redrawn.
     */
    public void clearSelectedList() {
        // Does nothing in single mode, where the selection list was never created.
        if (arrayListSelected != null) {
            for (ModelCountry modelCountry : arrayListSelected)
                modelCountry.setSelected(false);
            arrayListSelected.clear();
            if (recyclerAdapterCountry != null)
                recyclerAdapterCountry.notifyDataSetChanged();
        }
    }
}
