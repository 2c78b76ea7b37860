/*
 * Shows the language list in a bottom sheet with a search field. The caller configures it through
 * the chained setters and bindListener, then calls showPicker. setupDialog prepares the data once
 * through UtilityClassLanguage and builds the views in initializeView on every setup. Typing
 * filters the parent groups into copies shown by the adapter. Clicks are resolved against the full
 * list and either reported at once in single mode or toggled into a selection that the floating
 * button delivers in multi mode. clear empties the data and drops it together with the listener.
 */
package tk.quavolor.ui.pickers.views.language;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import tk.quavolor.ui.pickers.R;
import tk.quavolor.ui.language.adapters.RecyclerAdapterLanguage;
import tk.quavolor.ui.pickers.extras.PickerListenerLanguage;
import tk.quavolor.ui.pickers.extras.UtilityClassLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguage;
import tk.quavolor.ui.pickers.models.ModelLanguageParent;

import static tk.quavolor.ui.pickers.extras.InterfaceLanguageListener.LANG_MODE_NORMAL;

public class PickerLanguageBottom extends BottomSheetDialogFragment {

    private ArrayList<ModelLanguageParent> arrayList;
    /**
     * Last processed query. It outlives the views, so a new setup restores it into the search
     * field.
     */
    private String searchData = "";
    private PickerListenerLanguage pickerListener;
    private RecyclerAdapterLanguage recyclerAdapterLanguage;
    private EditText editText;
    private UtilityClassLanguage utilityClass;
    /**
     * Flag for the search loop: it is set when any child of the current parent matches and reset
     * after that parent is added.
     */
    private boolean found;
    private Context context;
    private int mode = LANG_MODE_NORMAL;
    private View view;
    private boolean selectionModeMulti;
    private ArrayList<ModelLanguage> languageArrayListSelected;
    private String editTextHint;

    /**
     * Starts with an empty list so setupDialog can run even if setThings is never called.
     */
    public PickerLanguageBottom() {
        this.arrayList = new ArrayList<>();
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.LibraryBottomSheetDialogTheme);
    }

    /**
     * context is used for the layout manager and adapter, while inflation and initializeData use
     * getContext().
     */
    public PickerLanguageBottom setThings(Context context, ArrayList<ModelLanguageParent> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        return this;
    }

    public PickerLanguageBottom setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * The selection list exists only after multi mode is turned on here, so this must be called
     * before the sheet is shown for multi mode to work.
     */
    public PickerLanguageBottom setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;
        if (selectionModeMulti) {
            languageArrayListSelected = new ArrayList<>();
        }

        return this;
    }

    public PickerLanguageBottom setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
        return this;
    }

    public PickerLanguageBottom bindListener(PickerListenerLanguage pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    public void showPicker(FragmentManager fragmentManager) {
        // getTag() is null until the fragment has been added, so a first show adds it without a
        // tag.
        show(fragmentManager, getTag());
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // view is null only on the first setup, so the data is prepared once. Later setups reuse
        // utilityClass and the prepared list, while still inflating a fresh layout.
        if (view == null) {
            utilityClass = new UtilityClassLanguage();
            utilityClass.initializeData(arrayList, getContext(), mode);
        }
        view = View.inflate(getContext(), R.layout.library_language_bottom, null);
        dialog.setContentView(view);
        initializeView(view);
    }

    private void initializeView(View view) {

        if (selectionModeMulti) {
            // Hands over languageArrayListSelected itself rather than a copy, then dismisses the
            // sheet.
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pickerListener != null)
                        pickerListener.multiModeData(languageArrayListSelected);
                    dismiss();
                }
            });
        }

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);
        recyclerAdapterLanguage = new RecyclerAdapterLanguage(arrayList, new PickerListenerLanguage() {
            @Override
            public void singleModeData(ModelLanguage modelLanguage) {
                super.singleModeData(modelLanguage);
                // Clicks can come from the filtered copies built in the search watcher, so the
                // item is passed through findSource with the full list before it is toggled or
                // reported.
                modelLanguage = utilityClass.findSource(arrayList, modelLanguage, selectionModeMulti);
                if (selectionModeMulti) {
                    // indexOf uses equals, so a second pick of the same item removes it; the
                    // floating button is hidden once nothing remains.
                    if (languageArrayListSelected.indexOf(modelLanguage) == -1) {
                        languageArrayListSelected.add(modelLanguage);
                    } else {
                        languageArrayListSelected.remove(modelLanguage);
                    }
                    if (languageArrayListSelected.isEmpty()) {
                        view.findViewById(R.id.id_float).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }
                } else {
                    // The sheet is dismissed before the listener is called, so the listener runs
                    // while the picker is already closing.
                    dismiss();
                    if (pickerListener != null) {
                        pickerListener.singleModeData(modelLanguage);
                    }
                }
            }
        }, context, selectionModeMulti);
        recyclerView.setAdapter(recyclerAdapterLanguage);

        editText = view.findViewById(R.id.id_edit_search);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The view with id_view_keyboard is shown only while the search field has
                    // focus.
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.GONE);
                }
            }
        });
        // Reused across keystrokes: it is cleared and refilled on each change, and the adapter
        // receives this same list object every time.
        final ArrayList<ModelLanguageParent> newArrayListParent = new ArrayList<>();
        if (editTextHint != null) {
            editText.setHint(editTextHint);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field restores the full list, and this branch leaves searchData as it
                // was.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterLanguage.updateAdapter(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    searchData = utilityClass.fixText(s.toString());
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayListParent.clear();
                    for (ModelLanguageParent modelLanguageParent : arrayList) {
                        ArrayList<ModelLanguage> newArrayList = new ArrayList<>();
                        for (ModelLanguage modelLanguage : modelLanguageParent.getArrayList()) {
                            // A child matches when its title contains the fixText result. The
                            // match is copied, so the title from implementThingsForSearch never
                            // changes the original item, while the id, language and selected state
                            // carry over.
                            if (modelLanguage.getTitle().contains(searchData)) {
                                ModelLanguage modelLanguageNew = new ModelLanguage();
                                modelLanguageNew.setId(modelLanguage.getId());
                                modelLanguageNew.setLanguage(modelLanguage.getLanguage());
                                modelLanguageNew.setSelected(modelLanguage.isSelected());
                                found = true;
                                modelLanguageNew.setTitle(utilityClass.implementThingsForSearch(searchData, modelLanguage.getTitle()));
                                newArrayList.add(modelLanguageNew);
                            }
                        }
                        // Parents with no matching child are left out, so a query matching two
                        // items in one group yields a single group of two.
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

        // Feeds the stored query through the watcher above, which filters the list again when the
        // query is not empty.
        editText.setText(searchData);
        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first clears a non-empty query and closes the sheet only when the field is
                // already empty. Resetting searchData here keeps the next setup from restoring
                // that query.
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
            public void onClick(View view) {
                editText.setText("");
            }
        });

        // Shows the full list unless setText above restored a query, which keeps its filter.
        if (TextUtils.isEmpty(searchData))
            recyclerAdapterLanguage.updateAdapter(arrayList);
    }

    /**
     * arrayList is the same list object that was given to setThings, so clearing it also empties
     * the caller's list before the reference is dropped.
     */
    public void clear() {
        if (arrayList != null) {
            arrayList.clear();
        }
        arrayList = null;
        pickerListener = null;
    }
}
