/*
 * A fragment that shows a grouped, searchable list of languages and reports the one or several the
 * user picks. It runs either inside an activity, when built by getInstance with arguments, or
 * inside a navigation drawer, when setUpDrawer is called after its view exists. The list comes
 * from the arguments or is filled by mode through UtilityClassLanguage, and is handed to
 * RecyclerAdapterLanguage. Taps come back through an inner listener that keeps the multi-mode
 * selection and forwards results to pickerListener. Search text filters copies of the items into a
 * separate list that replaces the adapter's data until the text is cleared.
 */
package tk.quavolor.ui.pickers.views.language;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.language.adapters.RecyclerAdapterLanguage;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.extras.UtilityClassLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.INTENT_LANG_DATA;
import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.INTENT_LANG_MODE;
import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.INTENT_LANG_SELECTION_MODE;

public class PickerLanguageNavigation extends Fragment {

    /**
     * Last search text after fixText; written back into the search box each time initializeView
     * builds the view.
     */
    private String searchData = "";
    /**
     * Created only when multi mode is on, so it stays null in single mode.
     */
    private ArrayList<ModelLanguage> arrayListSelected;
    private boolean selectionModeMulti;
    private View view;
    private boolean lockMode;
    private ArrayList<ModelLanguageParent> arrayList;
    private RecyclerAdapterLanguage recyclerAdapterLanguage;
    private PickerListenerLanguage pickerListener;
    private EditText editText;
    private UtilityClassLanguage utilityClass;
    /**
     * Set when a group has at least one match during filtering, and reset after that group is
     * added.
     */
    private boolean found;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private int closeDrawerGravity = GravityCompat.START;

    /**
     * The listener is bound directly rather than put in the bundle, and the arguments make
     * onCreateView pick the fragment layout.
     */
    public static PickerLanguageNavigation getInstance(PickerListenerLanguage pickerListener, ArrayList<ModelLanguageParent> arrayList, int mode ,boolean selectionModeMulti) {
        PickerLanguageNavigation pickerLanguageNavigation = new PickerLanguageNavigation();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(INTENT_LANG_DATA, arrayList);
        bundle.putBoolean(INTENT_LANG_SELECTION_MODE, selectionModeMulti);
        bundle.putInt(INTENT_LANG_MODE,mode);
        pickerLanguageNavigation.setArguments(bundle);
        pickerLanguageNavigation.bindListener(pickerListener);
        return pickerLanguageNavigation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that initializeData by mode and setUpDrawer can fill it in place.
        arrayList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only getInstance sets arguments, so their presence separates the activity-hosted layout
        // from the drawer layout.
        if (getArguments() != null) {
            return inflater.inflate(R.layout.library_language_frag, container, false);
        } else {
            return inflater.inflate(R.layout.library_language, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        utilityClass = new UtilityClassLanguage();
        initializeData();
    }

    private void initializeData() {
        if (getArguments() != null) {
            // With no list passed in, the list is built from the mode argument. Otherwise a copy of
            // the passed list replaces the one created in onCreate.
            if (getArguments().getParcelableArrayList(INTENT_LANG_DATA) == null)
                utilityClass.initializeData(arrayList,getContext(),getArguments().getInt(INTENT_LANG_MODE));
            else
                arrayList = new ArrayList<>(getArguments().<ModelLanguageParent>getParcelableArrayList(INTENT_LANG_DATA));
            selectionModeMulti = getArguments().getBoolean(INTENT_LANG_SELECTION_MODE);
            if (selectionModeMulti)
                arrayListSelected = new ArrayList<>();
            // true marks the activity-hosted path, which skips wiring the floating confirm button.
            initializeView(true);
        }
    }

    private void initializeView(boolean comeFromActivity) {
        if (!comeFromActivity) {
            // The floating button confirms a multi-mode pick by handing the whole selected list to
            // the listener, then closes the drawer.
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerListener != null)
                        pickerListener.multiModeData(arrayListSelected);
                    if (drawerLayout != null) {
                        // With lock mode on, the drawer is unlocked before closing; onDrawerClosed
                        // then locks it closed again.
                        if (lockMode)
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        drawerLayout.closeDrawer(closeDrawerGravity);
                    }
                }
            });
        }

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tunes the recycler's view caching with the values 20 and true.
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);
        recyclerAdapterLanguage = new RecyclerAdapterLanguage(arrayList, new PickerListenerLanguage() {
            @Override
            public void singleModeData(ModelLanguage modelLanguage) {
                super.singleModeData(modelLanguage);
                // The tapped item is first passed through findSource with the full list, so the
                // selection and the listener get what that call returns rather than the adapter's
                // item, which may be a search copy.
                modelLanguage = utilityClass.findSource(arrayList, modelLanguage, selectionModeMulti);
                if (selectionModeMulti) {
                    // Taps toggle: the first tap on an item adds it, a second tap removes it.
                    // indexOf and remove both match by ModelLanguage.equals.
                    if (arrayListSelected.indexOf(modelLanguage) == -1) {
                        arrayListSelected.add(modelLanguage);
                    } else {
                        arrayListSelected.remove(modelLanguage);
                    }
                    // The hosting activity keeps its own selection and confirm button, so each
                    // tap is handed on to it.
                    if (comeFromActivity && pickerListener != null)
                        pickerListener.singleModeData(modelLanguage);
                    if (!comeFromActivity) {
                        // The confirm button is visible only while at least one language is
                        // selected.
                        if (arrayListSelected.isEmpty())
                            view.findViewById(R.id.id_float).setVisibility(View.GONE);
                        else
                            view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pickerListener != null)
                        pickerListener.singleModeData(modelLanguage);
                    // In single mode one tap ends the pick. closeDrawer finishes the activity if
                    // no drawer was set.
                    if (!comeFromActivity)
                        closeDrawer();
                }
            }
        }, getContext(),selectionModeMulti);
        recyclerView.setAdapter(recyclerAdapterLanguage);
        editText = view.findViewById(R.id.id_edit_search);
        // Reused across keystrokes and cleared before each search, so the adapter gets the same
        // list object every time.
        final ArrayList<ModelLanguageParent> newArrayListParent = new ArrayList<>();
        editText.setText(searchData);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box restores the full list and hides the clear icon.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterLanguage.updateAdapter(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    searchData = utilityClass.fixText(s.toString());
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayListParent.clear();
                    // Example: a group of three languages where only one title contains the text
                    // becomes a group holding one copy. Groups with no match are left out.
                    for (ModelLanguageParent modelLanguageParent : arrayList) {
                        ArrayList<ModelLanguage> newArrayList = new ArrayList<>();
                        for (ModelLanguage modelLanguage : modelLanguageParent.getArrayList()) {
                            if (modelLanguage.getTitle().contains(searchData)) {
                                // A copy is made because implementThingsForSearch changes the
                                // title for display, and the original in arrayList must keep its
                                // own title.
                                ModelLanguage modelLanguageNew = new ModelLanguage();
                                modelLanguageNew.setId(modelLanguage.getId());
                                modelLanguageNew.setLanguage(modelLanguage.getLanguage());
                                modelLanguageNew.setSelected(modelLanguage.isSelected());
                                found = true;
                                modelLanguageNew.setTitle(utilityClass.implementThingsForSearch(searchData, modelLanguage.getTitle()));
                                newArrayList.add(modelLanguageNew);
                            }
                        }
                        // found must be reset here, or a later group with no matches would be
                        // added as empty.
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
        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button first clears any search; only a second press with an empty box
                // leaves the picker.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    // Leaving with multi-mode picks still pending asks for confirmation first; Yes
                    // closes, No only dismisses the dialog.
                    if (selectionModeMulti && !(arrayListSelected == null || arrayListSelected.isEmpty())) {
                        new AlertDialog.Builder(getContext()).setMessage(R.string.library_string_are_you_sure).setCancelable(true).setPositiveButton(R.string.library_string_button_name_yes, new DialogInterface.OnClickListener() {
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
                // Setting empty text fires onTextChanged, which restores the full list.
                editText.setText("");
            }
        });
        // Shows the full list when the view is first built, since onTextChanged does not fire for
        // the initial setText.
        recyclerAdapterLanguage.updateAdapter(arrayList);
    }

    private void closeDrawer() {
        // Without a drawer the fragment is hosted by an activity, so closing means finishing that
        // activity.
        if (drawerLayout != null) {
            if (lockMode)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.closeDrawer(closeDrawerGravity);
        } else
            getActivity().finish();
    }

    /**
     * The adapter gets the mode when initializeView creates it, so this must run before
     * setUpDrawer to affect the list. Turning multi mode on replaces any earlier selection with an
     * empty list.
     */
    public void setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;
        if (selectionModeMulti)
            arrayListSelected = new ArrayList<>();
    }

    /**
     * This clears the fragment's own copy of the list, not the caller's.
     */
    private void closeEverything() {
        if (arrayList != null)
            arrayList.clear();
    }

    /**
     * This replaces the fragment's list with a copy of the new one and hands it to the adapter.
     */
    public void setData(ArrayList<ModelLanguageParent> arrayList) {
        // The copy means later changes to the caller's list do not reach the adapter. Before the
        // view is built the adapter is null and only the field changes.
        this.arrayList = new ArrayList<>(arrayList);
        if (recyclerAdapterLanguage != null)
            recyclerAdapterLanguage.updateAdapter(this.arrayList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the fragment's list when it is destroyed.
        closeEverything();
    }

    /**
     * Needs onViewCreated to have run, since it uses view and utilityClass. With enableLockMode
     * the drawer locks open once opened and locks closed once closed, so the user can't swipe it
     * either way.
     */
    public void setUpDrawer(DrawerLayout drawerLayout, Toolbar toolbar, final boolean enableLockMode, PickerListenerLanguage pickerListener, int mode, int drawerGravity) {
        this.drawerLayout = drawerLayout;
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
        // Hides the toolbar's drawer indicator.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState is posted so that it runs after the drawer's current layout pass.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });
        // The drawer starts locked closed whatever enableLockMode is, so it has to be opened in
        // code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.closeDrawerGravity = drawerGravity;
        // A drawer on the end side gets the forward arrow instead of the back arrow.
        if (drawerGravity == GravityCompat.END) {
            AppCompatImageView appCompatImageViewArrow = view.findViewById(R.id.id_image_back);
            appCompatImageViewArrow.setImageResource(R.drawable.library_icon_vd_arrow_forword);
        }
        this.lockMode = enableLockMode;
        bindListener(pickerListener);
        // Fills the list created in onCreate in place, based on mode, before the view is wired
        // with false for the drawer path.
        utilityClass.initializeData(arrayList,getContext(),mode);
        initializeView(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle exists only after setUpDrawer, so activity-hosted fragments skip this.
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Replaces any listener bound earlier; taps and confirms are reported only while one is bound.
     */
    public void bindListener(PickerListenerLanguage pickerListener) {
        this.pickerListener = pickerListener;
    }

}
