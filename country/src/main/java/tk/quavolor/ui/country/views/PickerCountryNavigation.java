/*
 * Shows a searchable country list and reports picks to an InterfaceCountryListener, either as the
 * whole screen of an activity (arguments present, as getInstance sets them) or inside a navigation
 * drawer after setUpDrawer. onCreate reads the stored countries from DBCountry into arrayList.
 * initializeView builds the adapter and the search filter on that list, and fetches countries over
 * Volley when the list is empty. Taps come back through the adapter's PickerListenerCountry:
 * single mode reports each tap at once, while multi mode collects picks in arrayListSelected. In
 * the drawer, multi mode delivers that list from the floating button. In drawer use, setUpDrawer
 * must run after onViewCreated because it reads views from the inflated layout.
 */
package tk.quavolor.ui.country.views;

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

public class PickerCountryNavigation extends Fragment {

    private VolleyJsonArrayRequest jsonArrayRequest;
    private DBCountry dbCountry;
    /**
     * Full country list held in memory. find* methods search it, and the filter copies from it, so
     * it is never handed to the adapter filtered.
     */
    private ArrayList<ModelCountry> arrayList;
    private RecyclerAdapterCountry recyclerAdapterCountry;
    private View view;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Side that closeDrawer closes. START until setUpDrawer passes another gravity.
     */
    private int closeDrawerGravity = Gravity.START;
    private boolean selectionModeMulti, lockMode;
    private InterfaceCountryListener pickerListener;
    /**
     * Null in single mode. In multi mode it holds the picks in tap order and is what
     * onSaveInstanceState stores.
     */
    private ArrayList<ModelCountry> arrayListSelected;
    /**
     * Last search text. initializeView writes it back into the search field, so a rebuilt list
     * starts filtered the same way.
     */
    private String searchData = "";
    private EditText editText;
    private ModelCountryDetails modelCountryDetails;
    private UtilityClassCountry utilityClass;

    /**
     * The listener is bound straight onto the instance, not the bundle, so it is lost if the
     * system recreates the fragment (the activity binds it again); the details and the selection
     * mode survive through the arguments, a multi selection through the saved state.
     */
    public static PickerCountryNavigation getInstance(InterfaceCountryListener pickerListener, ModelCountryDetails modelCountryDetails, boolean selectionModeMulti) {
        PickerCountryNavigation pickerCountryNavigation = new PickerCountryNavigation();
        Bundle bundle = new Bundle();
        bundle.putParcelable(InterfaceCountryListener.INTENT_COUNTRY_DATA, modelCountryDetails);
        bundle.putBoolean(InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE, selectionModeMulti);
        pickerCountryNavigation.setArguments(bundle);
        pickerCountryNavigation.bindListener(pickerListener);
        return pickerCountryNavigation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayList = new ArrayList<>();
        dbCountry = new DBCountry();

        // Both singletons are set before the database read below, on the first use of each
        // fragment instance.
        VolleySingleton.setInstance(getContext());
        DatabaseHandler.setInstance(getContext().getApplicationContext());
        arrayList = dbCountry.getAllCountry(arrayList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An instance with arguments is a full screen, so it gets the other layout.
        if (getArguments() != null)
            return inflater.inflate(R.layout.library_country_frag, container, false);
        else
            return inflater.inflate(R.layout.library_country, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        utilityClass = new UtilityClassCountry(view);
        initializeData();
        // A picker the system recreated ticks its saved multi selection again, in the order it was
        // made, and hands each country on as a tap would; rows are matched by their unique name.
        ArrayList<ModelCountry> saved = savedInstanceState == null ? null : savedInstanceState.<ModelCountry>getParcelableArrayList("selected");
        // A selection list exists at this point only for an instance with arguments in multi mode,
        // so drawer pickers and single mode skip the restore.
        if (saved != null && arrayListSelected != null)
            for (ModelCountry savedCountry : saved)
                for (ModelCountry modelCountry : arrayList)
                    if (modelCountry.getCountryName().equals(savedCountry.getCountryName())) {
                        modelCountry.setSelected(true);
                        arrayListSelected.add(modelCountry);
                        if (pickerListener != null) pickerListener.singleModeData(modelCountry);
                    }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved in single mode, where the list is null.
        if (arrayListSelected != null) outState.putParcelableArrayList("selected", arrayListSelected);
    }

    private void initializeData() {
        // Fresh details go through the utility first. Details passed in the arguments are then
        // applied on top of them through setTags.
        modelCountryDetails = new ModelCountryDetails();
        utilityClass.initializeData(modelCountryDetails);
        if (getArguments() != null) {
            ModelCountryDetails modelCountryDetailsNew = getArguments().getParcelable(InterfaceCountryListener.INTENT_COUNTRY_DATA);
            if (modelCountryDetailsNew != null) {
                setTags(modelCountryDetailsNew);
            }

            selectionModeMulti = getArguments().getBoolean(InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE);
            // A new, empty list. The saved picks are added back by onViewCreated after this
            // returns.
            if (selectionModeMulti) arrayListSelected = new ArrayList<>();

            // Only the argument path builds its list here. A drawer picker waits for setUpDrawer,
            // which calls initializeView(false).
            initializeView(true);
        }
    }

    /**
     * For drawer use, call this before setUpDrawer, because initializeView reads the image URL
     * from these details when it builds the adapter.
     */
    public void setTags(ModelCountryDetails modelCountryDetailsNew) {
        utilityClass.validateData(modelCountryDetails, modelCountryDetailsNew);
    }

    public void setUpDrawer(final DrawerLayout drawerLayout, Toolbar toolbar, boolean enableLockMode, InterfaceCountryListener pickerListener, int drawerGravity) {
        this.drawerLayout = drawerLayout;

        // With lock mode on, an opened drawer is locked open and a closed one locked closed, so
        // only the picker's own buttons move it.
        actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.library_drawer_open, R.string.library_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (enableLockMode)
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (enableLockMode)
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        };

        // The hamburger indicator is off, so the toolbar shows no drawer icon for this toggle.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // syncState is posted so it runs after the drawer layout has been laid out.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });

        // Starts locked closed whatever enableLockMode is, so a swipe never opens it and only code
        // can.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        closeDrawerGravity = drawerGravity;

        // An END drawer opens from the other side, so the back icon is swapped for a forward
        // arrow.
        if (drawerGravity == Gravity.END) {
            AppCompatImageView appCompatImageViewArrow = view.findViewById(R.id.id_image_back);
            appCompatImageViewArrow.setImageResource(R.drawable.library_icon_vd_arrow_forword);
        }

        lockMode = enableLockMode;
        bindListener(pickerListener);
        // false marks the drawer path: the floating button is wired, and single picks close the
        // drawer.
        initializeView(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle exists only after setUpDrawer, so an activity-hosted picker skips this.
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Must run before initializeView, since the adapter takes the mode when it is built. Calling
     * it again with true throws away the current picks.
     */
    public void setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;
        if (selectionModeMulti) arrayListSelected = new ArrayList<>();
    }

    private void initializeView(final boolean comeFromActivity) {
        // The floating button only delivers a multi selection in the drawer. An activity-hosted
        // picker reports each tap instead.
        if (!comeFromActivity)
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A copy, so later taps in the drawer leave what the listener got.
                    if (pickerListener != null)
                        pickerListener.multiModeData(new ArrayList<>(arrayListSelected));
                    // Same steps as closeDrawer, except there is no finish() fallback when no
                    // drawer is set.
                    if (drawerLayout != null) {
                        if (lockMode)
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        drawerLayout.closeDrawer(closeDrawerGravity);
                    }
                }
            });

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        utilityClass.setRecyclerViewCache(recyclerView, 20, true);

        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList, modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelCountry modelCountry) {
                super.singleModeData(modelCountry);
                if (selectionModeMulti) {
                    // Tapping a country again takes it back out. Membership is tested with
                    // indexOf, so it follows ModelCountry.equals.
                    if (arrayListSelected.indexOf(modelCountry) == -1)
                        arrayListSelected.add(modelCountry);
                    else
                        arrayListSelected.remove(modelCountry);
                    // In the activity, each toggle is passed on at once, both adding and removing,
                    // and the listener must track state itself.
                    if (comeFromActivity && pickerListener != null)
                        pickerListener.singleModeData(modelCountry);

                    if (!comeFromActivity) {
                        // The button shows only while at least one country is picked. For example,
                        // pick A, then unpick A, and it hides again.
                        if (arrayListSelected.isEmpty())
                            view.findViewById(R.id.id_float).setVisibility(View.GONE);
                        else
                            view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pickerListener != null)
                        pickerListener.singleModeData(modelCountry);
                    // An activity-hosted single picker stays open here. The listener decides what
                    // happens next.
                    if (!comeFromActivity) closeDrawer();
                }
            }

            @Override
            public void apiError(int errorCode, String message) {

            }
        }, selectionModeMulti);
        recyclerView.setAdapter(recyclerAdapterCountry);

        editText = view.findViewById(R.id.id_edit_search);

        // One list reused for every keystroke and cleared before each pass, so the adapter is
        // always given the latest matches.
        final ArrayList<ModelCountry> newArrayList = new ArrayList<>();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query hands back the full list and hides the clear icon.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);

                    newArrayList.clear();
                    for (ModelCountry modelCountry : arrayList) {
                        // Case-insensitive substring match anywhere in the name: "an" matches
                        // "Japan" and "Canada".
                        if (modelCountry.getCountryName().toLowerCase().contains(s.toString().toLowerCase())) {
                            newArrayList.add(modelCountry);
                        }
                    }

                    recyclerAdapterCountry.setDataChanged(newArrayList);
                }
                searchData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Writing the kept query back fires onTextChanged, which filters again before the first
        // frame.
        editText.setText(searchData);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A view tied to the keyboard is shown only while the search field has focus.
                if (hasFocus)
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first back press only clears the search. A second press closes the picker.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    // Closing with picks made in multi mode asks for confirmation first, since
                    // closeDrawer delivers nothing.
                    if (selectionModeMulti && arrayListSelected != null && !arrayListSelected.isEmpty()) {
                        new AlertDialog.Builder(getContext()).setMessage(R.string.library_string_are_you_sure)
                                .setCancelable(true).setPositiveButton(R.string.library_string_button_name_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                closeDrawer();
                            }
                        }).setNegativeButton(R.string.library_string_button_name_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else
                        closeDrawer();
                }
            }
        });

        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        // An empty list goes through getCountry, which decides between the database and the
        // network. Otherwise the adapter gets the list loaded in onCreate.
        if (arrayList.isEmpty())
            getCountry();
        else
            recyclerAdapterCountry.update(arrayList);
    }

    private void closeDrawer() {
        // The lock mode is lifted first, and onDrawerClosed then locks it closed again.
        if (drawerLayout != null) {
            if (lockMode)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.closeDrawer(closeDrawerGravity);
        } else {
            // With no drawer, the picker is the activity's screen, so leaving it finishes the
            // activity.
            getActivity().finish();
        }
    }

    public void bindListener(InterfaceCountryListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    public void clear() {
        // Cancels any country request still in flight, so its response does not reach this
        // fragment. Use the picker no more after this, as arrayList is null.
        VolleyCancel.closeVolleyObject(jsonArrayRequest);
        if (arrayList != null) arrayList.clear();
        arrayList = null;
        pickerListener = null;
    }

    public ModelCountry findByCode(String isoCode) {
        // Returns null while the database is empty, even if arrayList holds countries. Otherwise
        // it scans arrayList and returns the first ISO match.
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryISO().equals(isoCode)) {
                    return modelCountry;
                }
            }
        }
        return null;
    }

    public ModelCountry findByCode(int countryCode) {
        // Linear scan returning the first country whose numeric code equals countryCode, or null.
        if (!dbCountry.IsEmpty()) {
            for (ModelCountry modelCountry : arrayList) {
                if (modelCountry.getCountryCode() == countryCode) {
                    return modelCountry;
                }
            }
        }
        return null;
    }

    public ModelCountry findByName(String countryName) {
        // Exact, case-sensitive name match, unlike the search filter.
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
        // An empty database means a first fetch over the network. Otherwise the list is reloaded
        // from the database and pushed to the adapter.
        if (dbCountry.IsEmpty()) {
            utilityClass.startProgressBar();
            startCountryApi();
        } else {
            arrayList = dbCountry.getAllCountry(arrayList);
            recyclerAdapterCountry.update(arrayList);
        }
    }

    private void startCountryApi() {
        // Search is off while the list is loading, and only the success path turns it back on.
        editText.setEnabled(false);
        jsonArrayRequest = new VolleyJsonArrayRequest(Request.Method.GET, modelCountryDetails.getUrlGetCountry(),
                null, new VolleyResponse.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                editText.setEnabled(true);
                // The utility fills arrayList from the response and is given dbCountry as well as
                // the list.
                utilityClass.parseJsonResponse(arrayList, response, dbCountry, modelCountryDetails);
                recyclerAdapterCountry.update(arrayList);
                utilityClass.closeProgressBar();
            }
        }, new VolleyResponse.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, int errorCode, String message) {
                // On failure the spinner closes and the listener gets the error code and message.
                // The list stays as it was.
                utilityClass.closeProgressBar();
                if (pickerListener != null) {
                    pickerListener.apiError(errorCode, message);
                }
            }
        });
        // The request is kept in jsonArrayRequest so clear() can cancel it.
        VolleyNeeds.get().addCalls(jsonArrayRequest);
    }

    /**
     * Needs initializeView to have run, since getCountry uses the adapter, and the fetch uses the
     * search field. Emptying the database makes getCountry fetch from the network again.
     */
    public void refreshDatabase(){
        dbCountry.deleteAll();
        arrayList.clear();
        getCountry();
    }
}
