/*
 * Shows a searchable country picker inside an AlertDialog and reports the chosen country or
 * countries to an InterfaceCountryListener. The constructor loads stored countries into arrayList,
 * and the chained setters set the listener, hint, selection mode and tags. createSetUp inflates
 * the layout, and initializeView wires the list, the search box and the buttons around that one
 * shared list. If the list is still empty at that point, getCountry falls back to an HTTP GET
 * through Volley, and the response is parsed into the same list. Call the setters before
 * createSetUp, because initializeView reads the mode, hint and details only once.
 */
package tk.quavolor.ui.country.views;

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
import com.android.volley.VolleyError;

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

public class PickerCountryDialog {

    /**
     * The full country list; the adapter and every lookup use this same object, search results go
     * into a separate list, and clear sets it to null.
     */
    private ArrayList<ModelCountry> arrayList;
    private AlertDialog alertDialog;

    /**
     * Read by the adapter callback on each tap, but the floating button listener and the adapter
     * flag are set only when createSetUp runs.
     */
    private boolean selectionModeMulti;

    private Context context;
    private InterfaceCountryListener pickerListener;
    private DBCountry dbCountry;
    private RecyclerAdapterCountry recyclerAdapterCountry;
    private VolleyJsonArrayRequest jsonArrayRequest;
    /**
     * Last query typed; initializeView writes it back into the new search box, so a filter carries
     * over into a rebuilt view.
     */
    private String searchData = "";
    private String editTextHint;
    private UtilityClassCountry utilityClass;
    private EditText editText;
    private ModelCountryDetails modelCountryDetails;
    /**
     * Created only by setSelectionModeMulti(true) and null otherwise, which is why the back button
     * and clearSelectedList test it for null.
     */
    private ArrayList<ModelCountry>  arrayListSelected;

    public PickerCountryDialog(Context context) {
        this.context = context;
        this.arrayList = new ArrayList<>();
        this.dbCountry = new DBCountry();
        this.utilityClass = new UtilityClassCountry();
        this.modelCountryDetails = new ModelCountryDetails();
        // Defaults go into modelCountryDetails first, so that setTags can later merge caller
        // values over them.
        utilityClass.initializeData(modelCountryDetails);
        VolleySingleton.setInstance(context);
        DatabaseHandler.setInstance(context.getApplicationContext());
        // getAllCountry is given the list and its result is assigned back; if it comes back empty,
        // initializeView starts a network fetch.
        this.arrayList = dbCountry.getAllCountry(arrayList);
    }

    public PickerCountryDialog bindListener(InterfaceCountryListener pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    public PickerCountryDialog setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
        return this;
    }

    public PickerCountryDialog setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;
        // Passing false keeps any list already created, and true replaces it with a new empty one.
        if (selectionModeMulti)
            arrayListSelected = new ArrayList<>();
        return this;
    }

    public PickerCountryDialog setTags(ModelCountryDetails modelCountryDetails) {
        // The merged details feed the image URL given to the adapter and the fetch URL, so they
        // take effect only if set before createSetUp.
        utilityClass.validateData(this.modelCountryDetails, modelCountryDetails);
        return this;
    }

    public PickerCountryDialog createSetUp() {
        this.alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater service, the dialog is still created but gets no content view.
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.library_country, null);
            alertDialog.setView(view);
            initializeView(view);
        }
        return this;
    }

    private void initializeView(View view) {

        // The floating button gets a click action only in multi mode; the tap handler below shows
        // or hides it.
        if (selectionModeMulti) {
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // It hands over a copy of the selection list, so a later clearSelectedList
                    // leaves what the listener received.
                    if (pickerListener != null)
                        pickerListener.multiModeData(new ArrayList<>(arrayListSelected));
                    dismiss();
                }
            });
        }
        utilityClass.setView(view);

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        utilityClass.setRecyclerViewCache(recyclerView, 20, true);

        // The adapter starts on the same arrayList object that the search filter reads.
        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList, modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelCountry modelCountry) {
                super.singleModeData(modelCountry);
                if (selectionModeMulti) {
                    // In multi mode a tap toggles the country's selection
                    if (arrayListSelected.indexOf(modelCountry) == -1)
                        arrayListSelected.add(modelCountry);
                    else
                        arrayListSelected.remove(modelCountry);
                    if (arrayListSelected.isEmpty()) {
                        view.findViewById(R.id.id_float).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }
                } else {
                    // The dialog closes before the listener hears of the choice.
                    dismiss();
                    if (pickerListener != null)
                        pickerListener.singleModeData(modelCountry);
                }
            }

            @Override
            public void apiError(int errorCode, String errorMessage) {

            }
        }, selectionModeMulti);

        recyclerView.setAdapter(recyclerAdapterCountry);

        editText = view.findViewById(R.id.id_edit_search);
        // One list is reused for every keystroke: it is cleared and then refilled, so the adapter
        // always receives the same object.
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
                // Empty text brings back the full list and hides the clear icon.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayList.clear();
                    for (ModelCountry modelCountry : arrayList) {
                        // The match is a case-insensitive substring test, so the query "LAND" is
                        // lowered to "land" and would match a name such as "Finland".
                        if (modelCountry.getCountryName().toLowerCase().contains(s.toString().toLowerCase()))
                            newArrayList.add(modelCountry);
                    }
                    recyclerAdapterCountry.setDataChanged(newArrayList);
                }
                // searchData is updated in both branches, including to "" when the box is emptied.
                searchData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Restoring the query fires onTextChanged, which re-filters the list and sets the clear
        // icon for the new view.
        editText.setText(searchData);

        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press clears the query and a second press closes the dialog; in multi
                // mode with selections made, it asks for confirmation first.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    if (selectionModeMulti && arrayListSelected != null && !arrayListSelected.isEmpty())
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.library_string_are_you_sure).setCancelable(true)
                                .setPositiveButton(R.string.library_string_button_name_yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                                // This closes the picker itself after the
                                                // confirmation box has been dismissed.
                                                dismiss();
                                            }
                                        }
                                )
                                .setNegativeButton(R.string.library_string_button_name_no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    else
                        dismiss();
                }
            }
        });
        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher, which restores the full list and resets
                // searchData.
                editText.setText("");
            }
        });
        // getCountry checks the database again before it turns to the network.
        if (arrayList.isEmpty())
            getCountry();
        else
            recyclerAdapterCountry.update(arrayList);
    }

    public ModelCountry findByCode(String countryIso) {
        // A lookup returns null whenever the database reports empty, even if arrayList holds
        // entries; otherwise it is a linear scan that returns the first match. A null countryIso
        // matches nothing.
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryISO().equals(countryIso))
                    return modelCountry;
            }
        }
        return null;
    }

    public ModelCountry findByCode(int countryCode) {
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                // Compared as a primitive int, so no null case arises.
                if (modelCountry.getCountryCode() == countryCode)
                    return modelCountry;
            }
        }
        return null;
    }

    public ModelCountry findByName(String countryName) {
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                // This is an exact, case-sensitive match, unlike the search box filter.
                if (modelCountry.getCountryName().equals(countryName))
                    return modelCountry;
            }
        }
        return null;
    }

    private void getCountry() {
        // getCountry uses the adapter and the search box, so createSetUp must have run before it
        // is called.
        if (dbCountry.IsEmpty()) {
            utilityClass.startProgressBar();
            startCountryApi();
        } else {
            arrayList = dbCountry.getAllCountry(arrayList);
            recyclerAdapterCountry.update(arrayList);
        }
    }

    private void startCountryApi() {

        // Search is disabled while the request runs; onResponse turns it back on.
        editText.setEnabled(false);

        jsonArrayRequest = new VolleyJsonArrayRequest(Request.Method.GET, modelCountryDetails.getUrlGetCountry(), null, new VolleyResponse.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                editText.setEnabled(true);
                // The response is parsed into the existing arrayList object, so the adapter update
                // below shows the new entries.
                utilityClass.parseJsonResponse(arrayList, response, dbCountry, modelCountryDetails);

                recyclerAdapterCountry.update(arrayList);

                utilityClass.closeProgressBar();
            }
        }, new VolleyResponse.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, int errorCode, String errorMessage) {
                // On failure the spinner stops, the listener gets the code and message, and the
                // picker closes.
                utilityClass.closeProgressBar();
                if (pickerListener != null)
                    pickerListener.apiError(errorCode, errorMessage);
                dismiss();

            }
        });

        // The request is kept in jsonArrayRequest so that clear can cancel it.
        VolleyNeeds.get().addCalls(jsonArrayRequest);
    }

    public void refreshDatabase() {
        // The database and the list are emptied before getCountry, which then decides whether to
        // read the database or call the network. Like getCountry, this requires createSetUp first.
        dbCountry.deleteAll();
        arrayList.clear();
        getCountry();
    }

    public void clear() {
        // Cancels any fetch still in flight before the references are dropped.
        VolleyCancel.closeVolleyObject(jsonArrayRequest);
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        if (arrayList != null) {
            arrayList.clear();
            arrayList = null;
        }
        pickerListener = null;
        // Once alertDialog is null, show and dismiss do nothing.
        alertDialog = null;
    }

    /**
     * Requires createSetUp to have run first, since alertDialog is null until then.
     */
    public boolean isShowing() {
        return alertDialog.isShowing();
    }

    private void dismiss() {
        // The guard lets callbacks call dismiss before the dialog is shown or after clear.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    public void show() {
        // Does nothing until createSetUp has built the dialog.
        if (alertDialog != null)
            alertDialog.show();
    }

    /**
     * The rows are unticked too; the dialog keeps its view between shows, so it is redrawn.
     */
    public void clearSelectedList()
    {
        if(arrayListSelected!= null) {
            for (ModelCountry modelCountry : arrayListSelected)
                modelCountry.setSelected(false);
            arrayListSelected.clear();
            if (recyclerAdapterCountry != null)
                recyclerAdapterCountry.notifyDataSetChanged();
        }
    }
}
