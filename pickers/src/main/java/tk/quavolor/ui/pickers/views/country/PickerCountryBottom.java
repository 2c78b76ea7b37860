/*
 * Shows the country list in a bottom sheet with a search box. Callers configure it through chained
 * setters before showPicker. setThings must come first: it sets up the Volley and database
 * singletons, creates dbCountry and loads the stored countries into arrayList.
 * setSelectionModeMulti must also come before showing, because the view wiring reads the flag.
 * When the view is built, an empty arrayList leads to getCountry, which either rereads the
 * database or fetches a JSON array from the configured URL, parses it into arrayList and refreshes
 * the adapter. Picks reach the bound listener either one at a time or, in multi mode, as a copied
 * list from the floating button.
 */
package tk.quavolor.ui.pickers.views.country;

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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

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

public class PickerCountryBottom extends BottomSheetDialogFragment {
    /**
     * Outlives each rebuilt view, so initializeView puts the last query back into the search box.
     * The text watcher keeps it in step with every edit.
     */
    private String searchData = "";

    private InterfaceCountryListener  pickerListener;
    private RecyclerAdapterCountry    recyclerAdapterCountry;
    private VolleyJsonArrayRequest    jsonArrayRequest;
    private UtilityClassCountry       utilityClass;
    /**
     * The master list. Search results go to the adapter as a separate list, so filtering never
     * shrinks this one.
     */
    private ArrayList<ModelCountry>   arrayList;
    /**
     * Created by setSelectionModeMulti(true). The multi-mode handlers use it directly, so that
     * call must come before the sheet is shown.
     */
    private ArrayList<ModelCountry>   arrayListSelectedCountry;
    private DBCountry                 dbCountry;
    private EditText                  editText;
    private ModelCountryDetails       modelCountryDetails;

    private String  editTextHint;
    private boolean selectionModeMulti;

    /**
     * Starts with an empty list and a details object filled by initializeData; setTags later
     * passes this object together with the caller's details to validateData.
     */
    public PickerCountryBottom() {
        arrayList           = new ArrayList<>();
        utilityClass        = new UtilityClassCountry();
        modelCountryDetails = new ModelCountryDetails();
        utilityClass.initializeData(modelCountryDetails);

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
     * Each call with true creates a fresh selection list and drops any earlier picks. With false,
     * an existing list is left as it is.
     */
    public PickerCountryBottom setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;
        if (this.selectionModeMulti) {
            arrayListSelectedCountry = new ArrayList<>();
        }
        return this;
    }

    @SuppressWarnings("unused")
    public PickerCountryBottom setTags(ModelCountryDetails modelCountryDetails) {
        utilityClass.validateData(this.modelCountryDetails, modelCountryDetails);
        return this;
    }

    @SuppressWarnings("unused")
    public PickerCountryBottom setEditTextHint(String editHint) {
        this.editTextHint = editHint;
        return this;
    }

    /**
     * Must run before showing and before the finders, because it creates dbCountry, which
     * getCountry, refreshDatabase and every finder use. getAllCountry receives arrayList, and its
     * return value replaces it.
     */
    public PickerCountryBottom setThings(Context context) {
        VolleySingleton.setInstance(context);
        DatabaseHandler.setInstance(context.getApplicationContext());
        dbCountry = new DBCountry();
        arrayList = dbCountry.getAllCountry(arrayList);
        return this;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        // Each setup inflates a new view with no parent, since the dialog owns it, and wires that
        // view from scratch, so handlers never hold an old view.
        super.setupDialog(dialog, style);
        @SuppressLint({"InflateParams", "RestrictedApi"})
        final View view = View.inflate(getContext(), R.layout.library_country_bottom, null);

        dialog.setContentView(view);
        initializeView(view);
    }

    private void initializeView(final View view) {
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
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);

        // The adapter gets arrayList itself, the image URL from modelCountryDetails, and the mode.
        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList,
                modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelCountry modelCountry) {
                super.singleModeData(modelCountry);
                if (PickerCountryBottom.this.selectionModeMulti) {
                    // Same toggle as the full-screen picker: an entry already present is removed.
                    // The floating button shows only while at least one country is picked.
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
                    // Closes the sheet first, then reports the single pick.
                    dismiss();
                    if (pickerListener != null) {
                        pickerListener.singleModeData(modelCountry);
                    }
                }
            }

            @Override
            public void apiError(int statusCode, String errorMessage) {
            }
        }, selectionModeMulti);

        recyclerView.setAdapter(recyclerAdapterCountry);
        editText = view.findViewById(R.id.id_edit_search);
        if (editTextHint != null) {
            editText.setHint(editTextHint);
        }
        // One result list reused by every keystroke. It is cleared each time, so each search is
        // rebuilt from the full arrayList.
        final ArrayList<ModelCountry> newArrayList = new ArrayList<>();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full list and hides the clear icon.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayList.clear();
                    for (ModelCountry modelCountry : arrayList) {
                        // Case-insensitive substring match on the name. For example, the query
                        // "an" keeps both "France" and "Japan".
                        if (modelCountry.getCountryName().toLowerCase()
                                .contains(s.toString().toLowerCase())) {
                            newArrayList.add(modelCountry);
                        }
                    }
                    recyclerAdapterCountry.setDataChanged(newArrayList);
                }
                // Recorded after filtering, so the query survives the next rebuild of the view.
                searchData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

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

        // setText fires onTextChanged, so a restored non-empty query is filtered again at once,
        // and empty text shows the full list.
        editText.setText(searchData);
        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first clears a query; only a press with an empty box closes the sheet.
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
                // Clearing the text runs the watcher, which restores the full list and hides this
                // icon.
                editText.setText("");
            }
        });

        // Loads only when nothing is held yet. Otherwise the held list is pushed to the adapter,
        // unless a query is active, in which case the filter set above stays.
        if (arrayList.isEmpty()) {
            getCountry();
        } else if (TextUtils.isEmpty(searchData)) {
            // A query restored by setText above keeps its filter.
            recyclerAdapterCountry.update(arrayList);
        }
    }

    @SuppressWarnings("unused")
    public PickerCountryBottom bindListener(InterfaceCountryListener pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    @SuppressWarnings("unused")
    public void clearSelectedList() {
        if (arrayListSelectedCountry != null) {
            // The rows are unticked too; the sheet binds them again when it is next shown.
            for (ModelCountry modelCountry : arrayListSelectedCountry)
                modelCountry.setSelected(false);
            arrayListSelectedCountry.clear();
        }
    }

    /**
     * Meant as the last call on an instance: it cancels any pending request and drops arrayList
     * and the listener, which the finders and the view setup both read.
     */
    public void clear() {
        VolleyCancel.closeVolleyObject(jsonArrayRequest);
        if (arrayList != null) {
            // Emptying the list before nulling the field also empties it for any other holder of
            // the same object, such as the adapter.
            arrayList.clear();
        }
        arrayList      = null;
        pickerListener = null;
    }

    @SuppressWarnings("unused")
    public void showPicker(FragmentManager fragmentManager) {
        // Uses the fragment's own tag, which stays null until a tag has been assigned.
        show(fragmentManager, getTag());
    }

    /**
     * This overload matches the ISO string exactly and case-sensitively; the int overload matches
     * the numeric code. Each finder returns the first match, or null when the database is empty or
     * nothing matches.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public ModelCountry findByCode(String code) {
        // Checks the database, not arrayList, so a result depends on arrayList having been loaded
        // from that database.
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryISO().equals(code)) {
                    return modelCountry;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public ModelCountry findByCode(int code) {
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryCode() == code) {
                    return modelCountry;
                }
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on the full name, unlike the search box.
     */
    @SuppressWarnings("unused")
    public ModelCountry findByName(String name) {
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryName().equals(name)) {
                    return modelCountry;
                }
            }
        }
        return null;
    }

    /**
     * With stored countries it rereads them instead of using the network; only an empty database
     * shows the progress bar and starts the request.
     */
    private void getCountry() {
        if (dbCountry.IsEmpty()) {
            utilityClass.startProgressBar();
            startCountryApi();
        } else {
            arrayList = dbCountry.getAllCountry(arrayList);
            recyclerAdapterCountry.update(arrayList);
        }
    }

    private void startCountryApi() {
        // Search stays disabled while loading, and only a JSON array response turns it back on.
        editText.setEnabled(false);
        jsonArrayRequest = new VolleyJsonArrayRequest(Request.Method.GET,
                modelCountryDetails.getUrlGetCountry(), new VolleyResponses() {
            @Override
            public void onResponse(Object response, String body) {
                super.onResponse(response, body);
                if (response instanceof JSONArray) {
                    editText.setEnabled(true);
                    // parseJsonResponse fills arrayList and is handed dbCountry along with the
                    // details; the adapter is refreshed afterwards.
                    utilityClass.parseJsonResponse(arrayList, (JSONArray) response,
                            dbCountry, modelCountryDetails);
                    recyclerAdapterCountry.update(arrayList);
                    utilityClass.closeProgressBar();
                }
            }

            @Override
            public void onErrorResponse(int statusCode, String errorMessage) {
                // On failure the progress bar closes, the listener gets the status and message,
                // and the sheet closes.
                super.onErrorResponse(statusCode, errorMessage);
                utilityClass.closeProgressBar();
                if (pickerListener != null) {
                    pickerListener.apiError(statusCode, errorMessage);
                }
                dismiss();
            }
        });
        // The request is only queued here; the callbacks above run when Volley delivers a result.
        VolleyNeeds.get().addCalls(jsonArrayRequest);
    }

    /**
     * Empties the DB and arrayList, then reloads, so getCountry fetches the list afresh from the
     * network.
     */
    @SuppressWarnings("unused")
    public void refreshDatabase() {
        // Needs setThings and a built view: with the database now empty, getCountry takes the
        // network path, which uses the search box and the adapter.
        dbCountry.deleteAll();
        arrayList.clear();
        getCountry();
    }
}
