/*
 * Shows a searchable list of countries, either as a standalone screen built by getInstance or
 * inside a navigation drawer wired through setUpDrawer, and reports picks to an
 * InterfaceCountryListener. The list comes from the local DBCountry store, and a Volley GET
 * request fills it when the store is empty. onViewCreated must run before setUpDrawer, setTags or
 * refreshDatabase, since they use the view, the utility object, the search box or the adapter it
 * sets up. In multi mode a tap toggles the country in a selection list, and in single mode it
 * reports the country at once and closes the picker.
 */
package tk.quavolor.ui.pickers.views.country;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import static tk.quavolor.ui.country.extras.InterfaceCountryListener.INTENT_COUNTRY_DATA;
import static tk.quavolor.ui.country.extras.InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE;

/**
 * Country picker fragment, shown either standalone or inside a navigation drawer.
 *
 * Volley is used for networking; countries are cached in a local database.
 */

public class PickerCountryNavigation extends Fragment {

    /**
     * Edge passed to closeDrawer; starts at START and is replaced by the gravity given to
     * setUpDrawer.
     */
    private int closeDrawerGravity = Gravity.START;
    /**
     * Root view saved in onViewCreated; every later findViewById goes through it.
     */
    private View view;
    private UtilityClassCountry utilityClass;
    private RecyclerAdapterCountry recyclerAdapterCountry;
    private ArrayList<ModelCountry> arrayList;
    /**
     * Created only when multi mode is switched on, by the arguments or by setSelectionModeMulti,
     * and null otherwise.
     */
    private ArrayList<ModelCountry> arrayListSelected;
    private InterfaceCountryListener pickerListener;
    /**
     * When true, the drawer is locked open while shown and locked closed after closing, so only
     * this code opens or closes it.
     */
    private boolean lockMode;
    private boolean selectionModeMulti;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private EditText editText;
    /**
     * Last search text, written on every text change and put back into the box by initializeView,
     * so a rebuilt list keeps its filter.
     */
    private String searchData = "";
    private DBCountry dbCountry;
    /**
     * Kept so that clear can cancel the request while it is in flight.
     */
    private VolleyJsonArrayRequest jsonArrayRequest;
    /**
     * Replaced in initializeData by fresh defaults, which setTags then merges with caller values.
     */
    private ModelCountryDetails modelCountryDetails;

    //    Create instance of fragment with data
    public static PickerCountryNavigation getInstance(InterfaceCountryListener pickerListener, ModelCountryDetails modelCountryDetails, boolean selectionModeMulti) {

        // Non-null arguments mark this instance as standalone: onCreateView picks the fragment
        // layout and initializeData builds the list at once.
        PickerCountryNavigation pickerCountryNavigation = new PickerCountryNavigation();

        Bundle bundle = new Bundle();

        bundle.putParcelable(INTENT_COUNTRY_DATA, modelCountryDetails);
        bundle.putBoolean(INTENT_COUNTRY_SELECTION_MODE, selectionModeMulti);

        pickerCountryNavigation.setArguments(bundle);
        // The listener is bound directly rather than put in the bundle, so a fragment rebuilt by
        // the system has no listener until bindListener is called again.
        pickerCountryNavigation.bindListener(pickerListener);

        return pickerCountryNavigation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both singletons are set before the first getAllCountry call below, using the application
        // context for the database.
        super.onCreate(savedInstanceState);

        arrayList = new ArrayList<>();
        dbCountry = new DBCountry();

        VolleySingleton.setInstance(getContext());
        DatabaseHandler.setInstance(getContext().getApplicationContext());

        // The list is loaded here, before any view exists; initializeView calls getCountry when it
        // is still empty.
        arrayList = dbCountry.getAllCountry(arrayList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The arguments set only by getInstance choose between the standalone layout and the
        // drawer layout.
        if (getArguments() != null) {
            return inflater.inflate(R.layout.library_country_frag, container, false);
        } else {
            return inflater.inflate(R.layout.library_country, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        utilityClass = new UtilityClassCountry(view);

        initializeData();
    }

    private void initializeData() {

        // Defaults are applied first; caller details passed through the arguments or setTags then
        // override them through validateData.
        modelCountryDetails = new ModelCountryDetails();

        utilityClass.initializeData(modelCountryDetails);

//        for standalone picker created with getInstance
        if (getArguments() != null) {

//            Get Data
            ModelCountryDetails modelCountryDetailsNew = getArguments().getParcelable(INTENT_COUNTRY_DATA);

//            Set Tags
            if (modelCountryDetailsNew != null) {
                // Only the standalone path reads details here; a drawer host applies its own by
                // calling setTags after the view exists.
                setTags(modelCountryDetailsNew);
            }

            selectionModeMulti = getArguments().getBoolean(INTENT_COUNTRY_SELECTION_MODE);

            if (selectionModeMulti) {
                arrayListSelected = new ArrayList<>();
            }

            // true marks the standalone path: no floating button listener is set, selection taps
            // are also sent to the listener, and single mode never closes a drawer.
            initializeView(true);
        }
    }

    /**
     * Passes the current and the new details to validateData; utilityClass exists only after
     * onViewCreated, so this must not be called earlier.
     */
    public void setTags(ModelCountryDetails modelCountryDetailsNew) {
        utilityClass.validateData(modelCountryDetails, modelCountryDetailsNew);
    }


//    for fragment / Activity
    public void setUpDrawer(DrawerLayout drawerLayout, Toolbar toolbar, boolean enableLockMode, InterfaceCountryListener pickerListener, final int drawerGravity) {

//        init drawer
        this.drawerLayout = drawerLayout;

        // A subclass of the toggle adds lock handling to the open and close callbacks;
        // enableLockMode is read inside them, so it keeps the value passed to this call.
        actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.library_drawer_open, R.string.library_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (enableLockMode) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                if (enableLockMode) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        };

        // Hides the toolbar drawer icon; the toggle still gets drawer events through the listener
        // added next.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState is posted so it runs after the drawer layout has handled pending work, instead
        // of during this call.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });
        // Starts locked closed so the user cannot swipe it open; the host opens it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        closeDrawerGravity = drawerGravity;


        // For a drawer on the end edge the back arrow is swapped for a forward arrow; view must
        // already be set by onViewCreated here.
        if (drawerGravity == Gravity.END) {

            AppCompatImageView appCompatImageViewArrow = view.findViewById(R.id.id_image_back);
            appCompatImageViewArrow.setImageResource(R.drawable.library_icon_vd_arrow_forword);
        }

        lockMode = enableLockMode;

        bindListener(pickerListener);

        // false marks the drawer path: the floating button sends the multi selection and single
        // mode closes the drawer.
        initializeView(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

//        keep drawer toggle in sync with the new configuration
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Must be called before setUpDrawer, since initializeView passes selectionModeMulti to the
     * adapter when it creates it; switching to multi starts an empty selection each time.
     */
    public void setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;

        if (selectionModeMulti) {
            this.arrayListSelected = new ArrayList<>();
        }
    }

    /**
     * Builds the adapter, search box and buttons; called once, from initializeData for standalone
     * use or from setUpDrawer for drawer use.
     */
    private void initializeView(final boolean comeFromActivity) {

        if (!comeFromActivity) {

//            Set Listener to floating button
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

//                   deliver a copy of the selected countries, so later taps in the drawer leave it
                    if (pickerListener != null) {
                        pickerListener.multiModeData(new ArrayList<>(arrayListSelected));
                    }

//                   close drawer
                    if (drawerLayout != null) {
                        // The lock is released before closing, and onDrawerClosed locks it closed
                        // again once the drawer has shut.
                        if (lockMode) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        }
                        drawerLayout.closeDrawer(closeDrawerGravity);

                    }

                }
            });
        }

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);

//        set layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

//        set view cache
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);


//        initialize object
        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList, modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelCountry modelCountry) {
                super.singleModeData(modelCountry);

//                    toggle selection in multi mode
                if (selectionModeMulti) {
                    // Tapping the same country twice removes it, so the selection holds no
                    // duplicates under the list's equals lookup.
                    if (arrayListSelected.indexOf(modelCountry) == -1) {
                        arrayListSelected.add(modelCountry);
                    } else {
                        arrayListSelected.remove(modelCountry);
                    }
                    // Standalone screens have no floating button, so each toggle is reported at
                    // once.
                    if (comeFromActivity && pickerListener != null) {
                        pickerListener.singleModeData(modelCountry);
                    }

                    if (!comeFromActivity) {
                        // In the drawer the floating button shows only while at least one country
                        // is selected.
                        if (arrayListSelected.isEmpty()) {
                            view.findViewById(R.id.id_float).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                        }
                    }
                } else {

//                   deliver selected country
                    if (pickerListener != null) {
                        pickerListener.singleModeData(modelCountry);
                    }

//                   close drawer
                    if (!comeFromActivity) {
                        closeDrawer();
                    }
                }
            }

            @Override
            public void apiError(int errorCode, String errorMessage) {

            }
        }, selectionModeMulti);

        recyclerView.setAdapter(recyclerAdapterCountry);

        editText = view.findViewById(R.id.id_edit_search);

        // One filter list reused for every keystroke: it is cleared and refilled, and the adapter
        // is handed the same instance each time.
        final ArrayList<ModelCountry> newArrayList = new ArrayList<>();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //  Method not needed for now
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text restores the full list and hides the clear icon.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {

                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);

//                        filter data from existing list
                    newArrayList.clear();

                    for (ModelCountry modelCountry : arrayList) {
                        // Case-insensitive substring match on the name; typing "an" keeps every
                        // country whose name contains "an", "AN" or "An".
                        if (modelCountry.getCountryName().toLowerCase().contains(s.toString().toLowerCase())) {
                            newArrayList.add(modelCountry);
                        }
                    }

//                        adding new list to adapter
                    recyclerAdapterCountry.setDataChanged(newArrayList);
                }

                searchData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                //  Method not needed for now
            }
        });

        // setText fires onTextChanged, so a saved query is filtered again against the current
        // list.
        editText.setText(searchData);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The keyboard view is shown only while the search box has focus.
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

                // The back button first clears a non-empty search and closes nothing; only a
                // second press with an empty box closes the picker.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    if (selectionModeMulti) {

                        // With countries selected in multi mode, closing asks for confirmation
                        // first; with none selected it closes at once.
                        if (arrayListSelected != null && !arrayListSelected.isEmpty()) {

                            new AlertDialog.Builder(getContext())
                                    .setMessage(R.string.library_string_are_you_sure)
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.library_string_button_name_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            closeDrawer();
                                        }
                                    })
                                    .setNegativeButton(R.string.library_string_button_name_no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            closeDrawer();
                        }
                    } else {
                        closeDrawer();
                    }
                }
            }
        });

        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher, which restores the full list, hides this
                // icon and resets searchData.
                editText.setText("");
            }
        });

//            if list is empty
        if (arrayList.isEmpty()) {
            // An empty list goes through getCountry, which reads the database again or calls the
            // network.
            getCountry();
        } else if (TextUtils.isEmpty(searchData)) {
            // A query restored by setText above keeps its filter.
            recyclerAdapterCountry.update(arrayList);
        }
    }

    public void bindListener(InterfaceCountryListener pickerListener) {
//       Bind A Listener to Picker
        this.pickerListener = pickerListener;
    }

    /**
     * Cancels the request, empties and drops the list, and drops the listener so no later callback
     * reaches the caller.
     */
    public void clear() {
//       Cancel pending request and clear resources
        VolleyCancel.closeVolleyObject(jsonArrayRequest);

        if (arrayList != null) {
            arrayList.clear();
        }
        arrayList = null;
        pickerListener = null;
    }

    /**
     * Linear scan of the in-memory list that returns the first case-sensitive ISO match, or null
     * when none matches or the database is empty.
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
     * Same scan matched on the numeric code; the first match wins and null means none or an empty
     * database.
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
     * Without a drawer the picker is its own screen, so closing finishes the host activity.
     */
    private void closeDrawer() {
        if (drawerLayout != null) {
            if (lockMode) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            drawerLayout.closeDrawer(closeDrawerGravity);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Exact, case-sensitive name match against the in-memory list, returning the first hit or
     * null.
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

        // Only an empty database triggers the network call, with the progress bar shown until a
        // response arrives.
        if (dbCountry.IsEmpty()) {

            utilityClass.startProgressBar();

            startCountryApi();
        } else {
            // A filled database is reloaded into the list and handed to the adapter.
            arrayList = dbCountry.getAllCountry(arrayList);
            recyclerAdapterCountry.update(arrayList);
        }
    }

    private void startCountryApi() {

        // Search stays disabled until a JSON array response arrives, so filtering never runs on a
        // half-built list.
        editText.setEnabled(false);

        jsonArrayRequest = new VolleyJsonArrayRequest(com.android.volley.Request.Method.GET, modelCountryDetails.getUrlGetCountry(), new VolleyResponses() {
            @Override
            public void onResponse(Object response, String message) {
                super.onResponse(response, message);

                if (response instanceof JSONArray) {

                    editText.setEnabled(true);

                    // Parsing is given the list, the database and the details, after which the
                    // adapter is refreshed from arrayList.
                    utilityClass.parseJsonResponse(arrayList, (JSONArray) response, dbCountry, modelCountryDetails);
                    recyclerAdapterCountry.update(arrayList);

                    utilityClass.closeProgressBar();
                }
            }

            @Override
            public void onErrorResponse(int statusCode, String errorMessage) {
                super.onErrorResponse(statusCode, errorMessage);
                // The progress bar is closed before the error is sent on, and the error goes only
                // to a bound listener.
                utilityClass.closeProgressBar();

                if (pickerListener != null) {
                    pickerListener.apiError(statusCode, errorMessage);
                }
            }
        });

        // The request is queued through VolleyNeeds and runs asynchronously; the fields above keep
        // it for cancellation.
        VolleyNeeds.get().addCalls(jsonArrayRequest);
    }


    /**
     * Empties the database and the list, so getCountry always takes the network path; the view
     * must already be initialized.
     */
    public void refreshDatabase() {

        dbCountry.deleteAll();
        arrayList.clear();

        getCountry();
    }
}
