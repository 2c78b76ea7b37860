/*
 * Shows a searchable, grouped list of languages and reports taps to an InterfaceLanguageListener,
 * either as a screen built from arguments (getInstance) or inside a navigation drawer
 * (setUpDrawer). On the arguments path, onViewCreated calls initializeData, which fills arrayList
 * and calls initializeView(true). On the drawer path the fragment has no arguments, so
 * initializeData does nothing; the host then calls setUpDrawer, which fills arrayList and calls
 * initializeView(false). setUpDrawer reads the view and utilityClass set in onViewCreated, so it
 * must come after that. Taps flow from RecyclerAdapterLanguage through a PickerListenerLanguage
 * back to pickerListener, and search text filters arrayList into copies handed to the same
 * adapter.
 */
package tk.quavolor.ui.language.views;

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

import tk.quavolor.ui.language.R;
import tk.quavolor.ui.language.adapters.RecyclerAdapterLanguage;
import tk.quavolor.ui.pickers.extras.InterfaceLanguageListener;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.extras.UtilityClassLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

public class PickerLanguageNavigation extends Fragment {


    /**
     * Receives picks; set through bindListener by getInstance or setUpDrawer, and checked for null
     * before single-pick calls.
     */
    private InterfaceLanguageListener pickerListener;
    /**
     * Root view kept from onViewCreated; initializeView and setUpDrawer look up child views in it.
     */
    private View view;


    private UtilityClassLanguage utilityClass;

    /**
     * Full, unfiltered group list; the search reads from it, the adapter returns to it when the
     * query empties, and onDestroy clears it.
     */
    private ArrayList<ModelLanguageParent> arrayList;


    private RecyclerAdapterLanguage recyclerAdapterLanguage;

    /**
     * Created only when multi mode is switched on, so it stays null in single mode; the back
     * button tests for null before using it.
     */
    private ArrayList<ModelLanguage> arrayListSelected;
    private boolean selectionModeMulti;

    /**
     * Per-group match flag during a search, set on the first match and reset to false once that
     * group is added.
     */
    private boolean found;
    /**
     * Current query after fixText; written back into the search box each time initializeView runs.
     */
    private String searchData = "";


    private EditText editText;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Edge that closeDrawer closes; START until setUpDrawer stores the drawer's gravity.
     */
    private int closeDrawerGravity = Gravity.START;
    /**
     * Mirrors setUpDrawer's enableLockMode; when true the drawer is held locked, so closing first
     * unlocks it.
     */
    private boolean lockMode;

    /**
     * Packs list, multi flag and mode into the arguments, where a null list makes initializeData
     * build the default list from mode instead. The listener lives only in a field, so it is not
     * part of the arguments.
     */
    public static PickerLanguageNavigation getInstance(InterfaceLanguageListener pickerListener, ArrayList<ModelLanguageParent> arrayList, int mode, boolean selectionModeMulti) {
        PickerLanguageNavigation pickerLanguageNavigation = new PickerLanguageNavigation();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(InterfaceLanguageListener.INTENT_LANG_DATA, arrayList);
        bundle.putBoolean(InterfaceLanguageListener.INTENT_LANG_SELECTION_MODE, selectionModeMulti);
        bundle.putInt(InterfaceLanguageListener.INTENT_LANG_MODE, mode);
        pickerLanguageNavigation.setArguments(bundle);
        pickerLanguageNavigation.bindListener(pickerListener);
        return pickerLanguageNavigation;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so that the drawer path's utilityClass.initializeData and setData both have
        // a list to work with.
        arrayList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments exist only on the getInstance path, which gets library_language_frag; the
        // drawer path gets library_language.
        if (getArguments() != null) {
            return inflater.inflate(R.layout.library_language_frag, container, false);
        } else {
            return inflater.inflate(R.layout.library_language, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both fields are needed by initializeView and setUpDrawer, so they are set before
        // initializeData runs.
        this.view = view;
        utilityClass = new UtilityClassLanguage();
        initializeData();
    }


    private void initializeData() {
        if (getArguments() != null) {
            // A null "data" list means the caller supplied nothing, so the default list is built
            // instead; otherwise a copy of the passed list replaces the empty one made in
            // onCreate, so onDestroy clears neither the caller's list nor the arguments.
            if (getArguments().getParcelableArrayList(InterfaceLanguageListener.INTENT_LANG_DATA) == null) {
                utilityClass.initializeData(arrayList, getContext(), getArguments().getInt(InterfaceLanguageListener.INTENT_LANG_MODE));
            } else {
                arrayList = new ArrayList<>(getArguments().<ModelLanguageParent>getParcelableArrayList(InterfaceLanguageListener.INTENT_LANG_DATA));

            }
            // The multi flag comes from the arguments here; the drawer path relies on
            // setSelectionModeMulti instead.
            this.selectionModeMulti = getArguments().getBoolean(InterfaceLanguageListener.INTENT_LANG_SELECTION_MODE);
            if (selectionModeMulti)
                arrayListSelected = new ArrayList<>();
            // true marks the arguments path, so the float button gets no listener and picks are
            // not followed by closeDrawer.
            initializeView(true);
        }
    }


    /**
     * comeFromActivity is true on the arguments path and false on the drawer path. The multi flag
     * is read when the adapter is built, so it must be set before this runs.
     */
    private void initializeView(boolean comeFromActivity) {
        if (!comeFromActivity) {
            // Drawer path only: hands the whole selection over at once, then unlocks if needed and
            // closes the drawer.
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerListener.multiModeData(arrayListSelected);
                    if (drawerLayout != null) {
                        if (lockMode)
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        drawerLayout.closeDrawer(closeDrawerGravity);
                    }
                }
            });
        }




        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);


        recyclerAdapterLanguage = new RecyclerAdapterLanguage(arrayList, new PickerListenerLanguage() {
            @Override
            public void singleModeData(ModelLanguage modelLanguage) {
                super.singleModeData(modelLanguage);
                // The tapped item is replaced by the result of findSource, given the full list and
                // the multi flag, before it is stored or reported.
                modelLanguage = utilityClass.findSource(arrayList, modelLanguage, selectionModeMulti);


                // In multi mode a tap toggles membership: a language absent is added, one present is
                // removed. On the drawer path the float button is hidden while the selection is empty.
                if (selectionModeMulti) {
                    if (arrayListSelected.indexOf(modelLanguage) == -1) {
                        arrayListSelected.add(modelLanguage);
                    } else {
                        arrayListSelected.remove(modelLanguage);
                    }
                    // The hosting activity keeps its own selection, so each tap is handed on to it.
                    if (comeFromActivity && pickerListener != null)
                        pickerListener.singleModeData(modelLanguage);
                    if (!comeFromActivity) {
                        if (arrayListSelected.isEmpty()) {
                            view.findViewById(R.id.id_float).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Single mode reports the pick at once; on the drawer path the drawer then
                    // closes.
                    if (pickerListener != null)
                        pickerListener.singleModeData(modelLanguage);
                    if (!comeFromActivity) {
                        closeDrawer();
                    }
                }
            }
        }, getContext(), selectionModeMulti);

        recyclerView.setAdapter(recyclerAdapterLanguage);


        editText = view.findViewById(R.id.id_edit_search);

        // One list reused for every keystroke: cleared and refilled, then handed to the adapter
        // while a query is active.
        final ArrayList<ModelLanguageParent> newArrayListParent = new ArrayList<>();
        // Set before the watcher is attached, so restoring the query here does not run the filter.
        editText.setText(searchData);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty query shows the full list again and hides the clear icon.
                if (TextUtils.isEmpty(s)) {
                    searchData = "";
                    recyclerAdapterLanguage.updateAdapter(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);


                } else {
                    // Matching below uses this fixed query with String.contains, which is
                    // case-sensitive.
                    searchData = utilityClass.fixText(s.toString());


                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayListParent.clear();
                    // Each group keeps only its matching languages. With the query fixed to "en",
                    // "French" matches and "English" does not, so that group keeps only French,
                    // and a group with no match is left out.
                    for (ModelLanguageParent modelLanguageParent : arrayList) {
                        ArrayList<ModelLanguage> newArrayList = new ArrayList<>();


                        for (ModelLanguage modelLanguage : modelLanguageParent.getArrayList()) {
                            if (modelLanguage.getTitle().contains(searchData)) {
                                // A copy is made because its title is replaced by
                                // implementThingsForSearch's result, which leaves the titles in
                                // arrayList unchanged; id, language and selected state are carried
                                // over.
                                ModelLanguage modelLanguageNew = new ModelLanguage();


                                modelLanguageNew.setId(modelLanguage.getId());
                                modelLanguageNew.setLanguage(modelLanguage.getLanguage());
                                modelLanguageNew.setSelected(modelLanguage.isSelected());

                                found = true;
                                modelLanguageNew.setTitle(utilityClass.implementThingsForSearch(searchData, modelLanguage.getTitle()));
                                newArrayList.add(modelLanguageNew);

                            }
                        }
                        // Only groups with at least one match are shown; resetting found keeps the
                        // next group from inheriting this one's result.
                        if (found) {
                            newArrayListParent.add(new ModelLanguageParent(newArrayList, modelLanguageParent.getTitle()));
                            found = false;
                        }


                    }
                    recyclerAdapterLanguage.updateAdapter(newArrayListParent);


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // With text present, back clears the search. Otherwise, in multi mode with a nonempty
        // selection, it asks for confirmation before closing; in any other case it closes at once.
        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    if (selectionModeMulti && (arrayListSelected != null && !arrayListSelected.isEmpty())) {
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
                                }).show();

                    } else {


                        closeDrawer();


                    }
                }
            }
        });


        // Emptying the text triggers the watcher, which restores the full list and hides this
        // icon.
        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });


        // Shows the full list to start with, even when a restored query sits in the search box.
        recyclerAdapterLanguage.updateAdapter(arrayList);

    }

    /**
     * Gives the drawer path its mode, since it has no arguments. Each call with true replaces the
     * selection with a new empty list, and it must come before setUpDrawer for the adapter to get
     * the flag.
     */
    public void setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;

        if (selectionModeMulti)
            arrayListSelected = new ArrayList<>();
    }

    /**
     * On the drawer path, unlocks if lock mode is on, then closes the stored edge; with no drawer,
     * it finishes the hosting activity.
     */
    private void closeDrawer() {
        if (drawerLayout != null) {
            if (lockMode)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.closeDrawer(closeDrawerGravity);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Clears only the fragment's own list, which is either a copy or the one built in onCreate.
     */
    private void closeEverything() {
        if (arrayList != null)
            arrayList.clear();
    }

    /**
     * Swaps in a copy of the list (onDestroy clears it) and hands it to the adapter, so the new
     * list is shown.
     */
    public void setData(ArrayList<ModelLanguageParent> arrayList) {
        this.arrayList = new ArrayList<>(arrayList);
        if (recyclerAdapterLanguage != null) {
            recyclerAdapterLanguage.updateAdapter(this.arrayList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeEverything();
    }


    /**
     * Must run after onViewCreated, since it uses view and utilityClass. With enableLockMode, the
     * toggle locks the drawer open once opened and closed once closed; the drawer indicator is
     * turned off and syncState is posted to run later on the drawer's message queue.
     */
    public void setUpDrawer(final DrawerLayout drawerLayout, Toolbar toolbar, final boolean enableLockMode, InterfaceLanguageListener pickerListener, int mode, int drawerGravity) {
        this.drawerLayout = drawerLayout;
        actionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), drawerLayout, toolbar,
                R.string.library_drawer_open, R.string.library_drawer_close) {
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

        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });
        // Starts locked closed whatever enableLockMode is, so a swipe cannot open it; lockMode
        // affects only the later callbacks and closing.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        closeDrawerGravity = drawerGravity;
        // On an END drawer the back icon is swapped for the forward arrow.
        if (drawerGravity == Gravity.END) {
            AppCompatImageView appCompatImageViewArrow = view.findViewById(R.id.id_image_back);
            appCompatImageViewArrow.setImageResource(R.drawable.library_icon_vd_arrow_forword);
        }
        lockMode = enableLockMode;
        bindListener(pickerListener);
        // Fills the empty list from onCreate with the default data for mode, then builds the view
        // for the drawer path.
        utilityClass.initializeData(arrayList, getContext(), mode);
        initializeView(false);
    }

    /**
     * Passes configuration changes to the toggle once setUpDrawer has created it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }


    /**
     * Replaces any earlier listener; getInstance and setUpDrawer both call it.
     */
    public void bindListener(InterfaceLanguageListener pickerListener) {
        this.pickerListener = pickerListener;
    }


}
